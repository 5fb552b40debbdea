/*
 * Collects a new user's profile (nickname, gender, place, signature, optional inviter id and a
 * head photo) and sends it as the registration request. Dialogs and the results from
 * SelectPlaceActivity, the gallery, the camera and the cropper fill the shared fields. Each change
 * re-runs setRegisterBtnState, which makes the register text clickable only once nickname, both
 * place codes and gender are set. The head photo lives in one staging file under
 * FusionCode.SDCARD_FILE_PATH: it is deleted in init, written by the camera or after cropping,
 * sent with the request, and deleted again in onDestroy. On a "T" reply the uid and phone are
 * stored through LoginManager, the login screen is finished and MainActivity is started.
 */
package com.sybemex.snailCommune.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.fusion.FusionCode;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.service.request.LoginRequest;
import com.sybemex.snailCommune.util.FileUtils;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.CircularImage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 完善个人资料
 */
public class CompleteDataActivity extends BaseActivity
{
    /**
     * Single file name shared by the camera output, the crop save, the upload path and the
     * deletes, so all of them must use this same constant.
     */
    public static final String USER_HEAD_IMG = "user_head.jpg";

    @Bind(R.id.head_img)
    CircularImage headImg;

    @Bind(R.id.nickname_edt)
    EditText nicknameEdt;

    @Bind(R.id.sex_img)
    ImageView sexImg;

    @Bind(R.id.place_txt)
    TextView placeTxt;

    @Bind(R.id.sign_edt)
    EditText signEdt;

    @Bind(R.id.invitor_id_edt)
    EditText invitorIdEdt;

    @Bind(R.id.register_txt)
    TextView registerTxt;

    @Bind(R.id.sex_ll)
    LinearLayout sexLl;

    @Bind(R.id.place_ll)
    LinearLayout placeLl;

    Bitmap bitmap;

    Context mContext;

    /**
     * The four place strings start empty, meaning no place chosen; setRegisterBtnState only checks
     * the two codes, not the names.
     */
    String province = "";

    String city = "";

    String cityCode = "";

    String provinceCode = "";

    /**
     * -1 means no gender chosen yet; after a choice it holds the dialog's getIndex() value, and
     * registration needs it to be 0 or more.
     */
    int sex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_data);
        ButterKnife.bind(this);
        mContext = this;
        // init runs after ButterKnife.bind because it uses the bound views.
        init();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }
    
    private void init()
    {
        //初始化界面
        clearHeadImg();
        headImg.setImageResource(R.drawable.login_camera);
        // The location in Variable is copied only when its city code is non-empty, and all four
        // values are copied together so names and codes match.
        if(!Util.isStringEmpty(Variable.cityCode))//初始化位置
        {
            province = Variable.province;
            city = Variable.city;
            cityCode = Variable.cityCode;
            provinceCode = Variable.provinceCode;
            placeTxt.setText(province + " " + city);
        }
        nicknameEdt.addTextChangedListener( new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after every edit, so clearing the nickname disables the register text
                // again.
                setRegisterBtnState();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if(v == headImg)
        {
            // Both choices dismiss the dialog first, then start an activity whose result comes
            // back to onActivityResult.
            PhotoDialog photoDialog = new PhotoDialog(mContext,R.style.menuDialog);
            photoDialog.show();
            photoDialog.setAlbumListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    photoDialog.dismiss();
                    // Request 98: the gallery returns a content Uri, which onActivityResult passes
                    // on to the cropper.
                    Intent intent = new Intent(Intent.ACTION_PICK,null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    ((Activity)mContext).startActivityForResult(intent,
                            98);
                }
            });
            photoDialog.setTakePhotoListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    photoDialog.dismiss();
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full photo into the staging file, and the code-99
                    // branch reads that same file instead of the returned intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FusionCode.SDCARD_FILE_PATH,USER_HEAD_IMG)));
                    ((Activity)mContext).startActivityForResult(intent,
                            99);
                }
            });
        }
        else if (v == sexLl)
        {
            final GenderDialog genderDialog = new GenderDialog(mContext, R.style.menuDialog);
            genderDialog.show();
            // Preselects a gender only for 1 or 2; any other value, including -1, leaves the
            // dialog's default.
            if(sex == 1 || sex == 2)
            {
                genderDialog.setGender(sex);
            }
            genderDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // Null when the dialog closes without a choice; sex and the icon then keep
                    // their earlier values, but the button state is still re-checked.
                    if(genderDialog.getCheckedGender() != null)
                    {
                        sex =  genderDialog.getCheckedGender().getIndex();
                        sexImg.setImageDrawable(getResources().getDrawable(genderDialog.getCheckedGender().drawerId));
                    }
                    setRegisterBtnState();
                }
            });
        }
        else if (v == placeLl)
        {
            // Mode 2 and the current place values go to the picker; its reply comes back under
            // request code 2.
            Intent i = new Intent(mContext,SelectPlaceActivity.class);
            i.putExtra("mode",2);
            i.putExtra("province",province);
            i.putExtra("city",city);
            i.putExtra("provinceCode",provinceCode);
            i.putExtra("cityCode",cityCode);
            startActivityForResult(i,2);
        }
        else if(v == registerTxt)
        {
            LoginRequest loginRequest = new LoginRequest();
            // The progress dialog is closed from sendFinishMessage or sendResponseMessage.
            showNetDialog();
            // A blank inviter field is sent as -1. The head path is always passed, whether or not
            // a photo was taken.
            loginRequest.doRegUserMsg(mContext,
                    nicknameEdt.getText().toString().trim(),
                    getIntent().getStringExtra("phone"),
                    sex,
                    signEdt.getText().toString().trim(),
                    provinceCode,
                    cityCode,
                    new LoginManager(mContext).getDevId(),
                    TextUtils.isEmpty(invitorIdEdt.getText().toString().trim())?-1:Integer.parseInt(invitorIdEdt.getText().toString().trim()),
                    FusionCode.SDCARD_FILE_PATH+USER_HEAD_IMG,

                    new ResponseHandlerInterface()
                    {
                        @Override
                        public void sendProgressMessage(int bytesWritten, int totalSize)
                        {}

                        @Override
                        public void sendCancelMessage()
                        {}

                        @Override
                        public void sendFinishMessage()
                        {
                            closeNetDialog();
                        }

                        @Override
                        public void sendStartMessage()
                        {}

                        @Override
                        public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                        {
                            // Only shows a toast; the reply body is not read here.
                            showToast(mContext,"注册失败");
                        }

                        @Override
                        public void sendResponseMessage(HttpResponse response) throws IOException
                        {
                            closeNetDialog();
                            HttpEntity entity = response.getEntity();
                            ObjectMapper mapper = new ObjectMapper();
                            try
                            {
                                // The whole body is read into a Map. If "isSuccess" is missing,
                                // toString on null throws, and the catch below only prints it.
                                String content = EntityUtils.toString(entity);
                                Map<String, Object> map = mapper.readValue(content, Map.class);
                                String success = map.get("isSuccess").toString();
                                if ("T".equals(success))//注册成功
                                {
                                    // The uid is nested inside the "data" object of the reply.
                                    String uid = Util.toString(((Map) map.get("data")).get("uid"));
                                    LoginManager loginManager = new LoginManager(mContext);
                                    loginManager.setUid(uid);
                                    loginManager.setMobile(getIntent().getStringExtra("phone"));
                                    showToast(mContext, "注册成功");
                                    // Finishes the login screen through its static instance before
                                    // the app moves on to the main screen.
                                    LoginActivity.getInstance().finish();// 退出登录界面
                                    Intent it = new Intent();
                                    it.setClass(mContext, MainActivity.class);
                                    it.setAction("reload_home_fragment_data");
                                    // CLEAR_TOP brings an existing MainActivity to the front and
                                    // drops the activities above it; the action string goes along
                                    // with the intent.
                                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(it);
                                    finish();//退出注册界面
                                }
                                else
                                {
                                    String errorMsg =Util.toString(map.get("error"));
                                    // Server error codes map to their own messages; any other code
                                    // falls through to the generic retry message.
                                    if(errorMsg.equals("ILLEGAL_MOBILE"))
                                    {
                                        showToast(mContext,"手机号错误");
                                    }
                                    else if(errorMsg.equals("NICK_NAME_REPEAT"))
                                    {
                                        showToast(mContext,"昵称已被使用，请重新输入");
                                    }
                                    else if(errorMsg.equals("UID_NOT_EXIST"))
                                    {
                                        showToast(mContext, "邀请人不存在，请重新输入");
                                    }
                                    else
                                    {
                                        showToast(mContext,"注册失败，请稍后重试");
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        // The reply is handled entirely in sendResponseMessage; this and the
                        // callbacks below are empty or return fixed defaults.
                        @Override
                        public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody)
                        {}

                        @Override
                        public void sendRetryMessage(int retryNo)
                        {}

                        @Override
                        public URI getRequestURI()
                        {
                            return null;
                        }

                        @Override
                        public Header[] getRequestHeaders()
                        {
                            return new Header[0];
                        }

                        @Override
                        public void setRequestURI(URI requestURI)
                        {}

                        @Override
                        public void setRequestHeaders(Header[] requestHeaders)
                        {}

                        @Override
                        public void setUseSynchronousMode(boolean useSynchronousMode)
                        {}

                        @Override
                        public boolean getUseSynchronousMode()
                        {
                            return false;
                        }

                        @Override
                        public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response)
                        {}

                        @Override
                        public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response)
                        {}
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A new PicManager is made for each result, but only the photo branches use it.
        PicManager manager = new PicManager();
        // The place picker returns names and codes under these keys, including "arg_city_nam",
        // which must match what the picker puts in.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK)
        {
            province = data.getStringExtra("arg_province_name");
            city = data.getStringExtra("arg_city_nam");
            provinceCode = data.getStringExtra("arg_province_code");
            cityCode = data.getStringExtra("arg_city_code");
            placeTxt.setText(province + " " + city);
            setRegisterBtnState();
        }
        else if(requestCode == 99)
        {
            // A cancelled camera leaves the current head image unchanged.
            if(resultCode == Activity.RESULT_CANCELED)
            {
                return;
            }
            File picture = new File(FusionCode.SDCARD_FILE_PATH,USER_HEAD_IMG);
            // Sends the staging file to the cropper with request code 97.
            manager.startPhotoZoom(this,Uri.fromFile(picture),1,1,300,300,97);
        }
        else if(requestCode == 98)
        {
            if(resultCode == Activity.RESULT_CANCELED)
            {
                return;
            }
            // The gallery Uri goes to the same cropper with the same arguments as the camera
            // branch.
            manager.startPhotoZoom(this,data.getData(),1,1,300,300,97);
        }
        else if(requestCode == 97)
        {
            if(resultCode == Activity.RESULT_CANCELED)
            {
                return;
            }
            // The cropped bitmap is saved over the staging file, so the upload sends the cropped
            // version rather than the raw camera shot.
            if(data != null)
            {
                Bundle extra = data.getExtras();
                if(extra != null)
                {
                    Bitmap photo = extra.getParcelable("data");
                    manager.saveBitmap(photo,USER_HEAD_IMG,FusionCode.SDCARD_FILE_PATH);
                    headImg.setImageBitmap(photo);
                }
            }
        }
        // Cancelled camera, gallery and crop results return earlier and never reach this call.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Enabling is done with both a colour and setClickable, and the same check runs after each
     * field change.
     */
    private void setRegisterBtnState()
    {
        // 昵称、地区、性别均已填写时才可注册
        if(!TextUtils.isEmpty(nicknameEdt.getText().toString())
                &&!TextUtils.isEmpty(provinceCode)
                &&!TextUtils.isEmpty(cityCode)
                && sex >=0)
        {
            // Every condition holds: the register text is coloured active and accepts clicks.
            registerTxt.setTextColor(getResources().getColor(R.color.login_txt_color));
            registerTxt.setClickable(true);
        }
        else
        {
            // A field is still missing: the text is greyed and ignores clicks.
            registerTxt.setTextColor(getResources().getColor(R.color.unclickable_gray));
            registerTxt.setClickable(false);
        }
    }

    private void clearHeadImg()
    {
        // The existence check skips the delete when there is no staged photo.
        if (new File(FusionCode.SDCARD_FILE_PATH, USER_HEAD_IMG).exists()) {
            FileUtils.RecursionDeleteFile(new File(FusionCode.SDCARD_FILE_PATH, USER_HEAD_IMG));
        }
    }

    @Override
    protected void onDestroy()
    {
        // The bitmap is recycled only if it is set. The staging file is deleted so the head photo
        // does not stay on storage after this screen closes.
        if(bitmap != null)
        {
            bitmap.recycle();
        }
        clearHeadImg();
        super.onDestroy();
    }
}
