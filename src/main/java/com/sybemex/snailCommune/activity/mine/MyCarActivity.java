/*
 * Shows the signed-in user's single car record, lets them add one, attach a licence photo for
 * authentication, or delete it. Each onResume, initData parses the car JSON cached by LoginManager
 * into carMap and showCarInfo picks one of three layouts: no car (type the plate, pick a model,
 * submit), a car with no recognised auth status (edit it or upload a licence photo), or a car with
 * status 1, 2 or 3 (show the status, delete, or re-authenticate). Adding a car and uploading a
 * photo both call addUserVehicle; on success queryUserVehicle fetches the record, its handler
 * rewrites the cache and re-runs initData. The licence image always passes through the one file
 * LICENCE_IMG under FusionCode.SDCARD_FILE_PATH, which onDestroy deletes.
 */
package com.sybemex.snailCommune.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.PhotoDialog;
import com.sybemex.snailCommune.activity.login.SelectCarModelActivity;
import com.sybemex.snailCommune.fusion.FusionCode;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.FileUtils;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.ConfirmCancelDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 我的爱车
 */
public class MyCarActivity extends BaseActivity {

    /**
     * The activity itself, set in onCreate; used for toasts, dialogs and intents, and cast back to
     * Activity to start the photo pickers for a result.
     */
    Context mContext;
    TextView model_txt;
    EditText licence_edt;
    TextView auth_status_txt;
    LinearLayout btn_ll;
    LoginManager loginManager;
    /**
     * Parsed car record; an empty map is what showCarInfo reads as "no car yet". initData replaces
     * it only when the cached string is non-empty, so it starts empty and otherwise keeps its last
     * contents.
     */
    Map<String, Object> carMap = new HashMap<>();
    TextView btn_txt;
    /**
     * Last scaled licence image, kept in a field so onDestroy can recycle it.
     */
    Bitmap  bitmap;
    /** 提交到服务器保存的车辆型号 */
    String modelId = "";
    /**
     * Model row; clickable only in the no-car layout, where it opens the model picker.
     */
    LinearLayout model_ll;
    /**
     * Row holding the authentication status text, hidden unless the status is one of the three
     * known codes.
     */
    LinearLayout auth_status_ll;

    /**
     * Builds the views once; the car data is loaded in onResume instead, so the layout is set and
     * initView has run before the first initData.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        mContext = this;
        loginManager = new LoginManager(mContext);
        initView();
    }

    /**
     * initData runs on every resume, so returning from ModifyCarActivity or the model picker
     * re-reads the cached car info and redraws the screen. The two analytics resume calls pair
     * with the pause calls in onPause.
     */
    @Override
    protected void onResume () {

        super.onResume();
        initData();
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause () {

        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    /**
     * Only looks up views and registers this activity as the model row's click listener; the other
     * click handlers depend on the car state and are set in showCarInfo.
     */
    private void initView () {

        showTop("我的爱车");
        model_ll = (LinearLayout) findViewById(R.id.model_ll);
        model_ll.setOnClickListener(this);
        btn_ll = (LinearLayout) findViewById(R.id.btn_ll);
        licence_edt = (EditText) findViewById(R.id.licence_edt);
        model_txt = (TextView) findViewById(R.id.model_txt);
        auth_status_txt = (TextView) findViewById(R.id.auth_status_txt);
        auth_status_ll = (LinearLayout) findViewById(R.id.auth_status_ll);
        btn_txt = (TextView) findViewById(R.id.btn_txt);
    }

    /**
     * Reads the car JSON string from LoginManager, and if it is non-empty parses it into carMap; a
     * parse error is only printed and carMap keeps its previous value. showCarInfo is then called
     * either way to redraw.
     */
    private void initData () {

        ObjectMapper mapper = new ObjectMapper();
        // 是否有车状况
        if (!Util.isStringEmpty(loginManager.getCarInfo())) {
            try {
                // Parsing into a raw Map yields plain JSON values (strings, numbers, nested maps),
                // which is why later code reads them through toString or Util.toString.
                carMap = mapper.readValue(loginManager.getCarInfo(), Map.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showCarInfo();
    }

    /**
     * @name 显示车辆信息
     * @return void
     */
    private void showCarInfo () {

        // No car record: the plate field becomes editable, the title button submits a new car, and
        // the model row opens the model picker.
        if (carMap.isEmpty()) {// 未添加爱车，可提交车牌号和型号
            licence_edt.setInputType(InputType.TYPE_CLASS_TEXT);
            // The keyboard is only raised when the plate field is blank, after a 500 ms delay so
            // the field is laid out and focusable; 2 is the value of
            // InputMethodManager.SHOW_FORCED.
            if (Util.isStringEmpty(licence_edt.getText().toString().trim())) {
                licence_edt.postDelayed(new Runnable() {

                    @Override
                    public void run () {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(licence_edt, 2);
                    }
                }, 500);
            }
            // Title button "完成" validates then submits. Checks run in order: trimmed plate must be
            // exactly 7 characters (e.g. a province character, a letter and five digits), then a
            // model must have been chosen through onActivityResult; only then is the plate sent
            // upper-cased with an empty image path.
            showTop("我的爱车", "完成", new OnClickListener() {

                @Override
                public void onClick (View arg0) {
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the window token of the title's right-hand view,
                    // the view that was just tapped.
                    imm.hideSoftInputFromWindow(findViewById(R.id.rightTV).getWindowToken(), 0);
                    if (licence_edt.getText().toString().trim().length() != 7) {
                        showToast(mContext, "请输入正确的车牌号");
                    } else if (Util.isStringEmpty(modelId)) {
                        showToast(mContext, "请选择车辆型号");
                    } else {
                        MineRequest request = new MineRequest();
                        showNetDialog();
                        // The empty fourth argument is the image path; uploadImg makes the same
                        // call with the licence file path instead.
                        request.addUserVehicle(mContext, loginManager.getUid(),
                                                licence_edt.getText().toString().trim().toUpperCase(),
                                                modelId, "", new ResponseHandlerInterface() {

                                                    // Of these callbacks only sendResponseMessage,
                                                    // sendFinishMessage and sendFailureMessage do
                                                    // anything; the rest are empty and the getters
                                                    // report asynchronous mode with no URI or headers.
                                                    @Override
                                                    public void setUseSynchronousMode (
                                                                                       boolean arg0) {

                                                    }

                                                    @Override
                                                    public void setRequestURI (URI arg0) {

                                                    }

                                                    @Override
                                                    public void setRequestHeaders (
                                                                                   Header[] arg0) {

                                                    }

                                                    @Override
                                                    public void sendSuccessMessage (int arg0,
                                                                                    Header[] arg1,
                                                                                    byte[] arg2) {

                                                    }

                                                    @Override
                                                    public void sendStartMessage () {

                                                    }

                                                    @Override
                                                    public void sendRetryMessage (int arg0) {

                                                    }

                                                    // Reads the response body as a string, parses it as
                                                    // JSON and checks its "isSuccess" field. Only "T"
                                                    // counts as success: it toasts and calls
                                                    // queryUserVehicle, whose handler refreshes the
                                                    // cache and redraws. An empty or unreadable body, or
                                                    // any other flag value, toasts failure; an
                                                    // IOException from readValue propagates out of this
                                                    // method.
                                                    @Override
                                                    public void sendResponseMessage (
                                                                                     HttpResponse response)
                                                                                                           throws IOException {

                                                        // The progress dialog is closed here and again in
                                                        // sendFinishMessage, so it goes away on both the
                                                        // response and the finish callback.
                                                        closeNetDialog();
                                                        HttpEntity entity = response.getEntity();
                                                        System.out.println("response status: "
                                                                                 + String.valueOf(response
                                                                                                      .getStatusLine()));
                                                        EntityUtils.getContentCharSet(entity);
                                                        String str_response = null;
                                                        try {
                                                            str_response = EntityUtils
                                                                                      .toString(entity);
                                                        } catch (ParseException e1) {
                                                            e1.printStackTrace();
                                                        } catch (IOException e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        // Util.isStringEmpty covers the null left behind
                                                        // when reading the body threw.
                                                        if (!Util.isStringEmpty(str_response)) {
                                                            ObjectMapper mapper = new ObjectMapper();
                                                            Map<String, Object> map = mapper
                                                                                            .readValue(str_response,
                                                                                                        Map.class);
                                                            String isSuccess = map.get("isSuccess")
                                                                                                  .toString();
                                                            if ("T".equals(isSuccess)) {
                                                                showToast(mContext, "新增车辆成功");
                                                                // 获取爱车信息
                                                                queryUserVehicle();

                                                            } else {
                                                                showToast(mContext, "新增车辆失败");
                                                            }
                                                        } else {
                                                            showToast(mContext, "新增车辆失败");
                                                        }

                                                    }

                                                    @Override
                                                    public void sendProgressMessage (int arg0,
                                                                                     int arg1) {

                                                    }

                                                    @Override
                                                    public void sendFinishMessage () {

                                                        closeNetDialog();
                                                    }

                                                    // Transport-level failure; only a toast is shown,
                                                    // the progress dialog is left to sendFinishMessage.
                                                    @Override
                                                    public void sendFailureMessage (int arg0,
                                                                                    Header[] arg1,
                                                                                    byte[] arg2,
                                                                                    Throwable arg3) {

                                                        showToast(mContext, "新增车辆失败");

                                                    }

                                                    @Override
                                                    public void sendCancelMessage () {

                                                    }

                                                    @Override
                                                    public void onPreProcessResponse (
                                                                                      ResponseHandlerInterface arg0,
                                                                                      HttpResponse arg1) {

                                                    }

                                                    @Override
                                                    public void onPostProcessResponse (
                                                                                       ResponseHandlerInterface arg0,
                                                                                       HttpResponse arg1) {

                                                    }

                                                    @Override
                                                    public boolean getUseSynchronousMode () {

                                                        return false;
                                                    }

                                                    @Override
                                                    public URI getRequestURI () {

                                                        return null;
                                                    }

                                                    @Override
                                                    public Header[] getRequestHeaders () {

                                                        return null;
                                                    }
                                                });
                    }

                }
            });
            // Arrows mark the editable rows: in this state only the model can be changed, the
            // plate is typed directly and there is no auth row.
            findViewById(R.id.model_arrow).setVisibility(View.VISIBLE);
            findViewById(R.id.licence_arrow).setVisibility(View.INVISIBLE);
            findViewById(R.id.auth_arrow).setVisibility(View.INVISIBLE);
            model_ll.setClickable(true);
            // No auth row, divider or bottom button, because there is no stored car to
            // authenticate yet.
            auth_status_ll.setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
            btn_ll.setVisibility(View.GONE);

        } else {
            // 1 认证中 2已经认证 3 认证失败
            String authStatus = Util.toString(carMap.get("authStatus"));

            // TYPE_NULL stops the keyboard from editing the stored plate once a car exists.
            licence_edt.setInputType(InputType.TYPE_NULL);
            // vehicleNum, modelName and modelId must be present in the record, or toString throws
            // NullPointerException here.
            licence_edt.setText(carMap.get("vehicleNum").toString());
            model_txt.setText(carMap.get("modelName").toString());

            // Copying the stored model into modelId lets uploadImg resend the same model with the
            // photo.
            modelId = carMap.get("modelId").toString();
            findViewById(R.id.model_arrow).setVisibility(View.GONE);
            findViewById(R.id.licence_arrow).setVisibility(View.GONE);
            findViewById(R.id.auth_arrow).setVisibility(View.GONE);
            model_ll.setClickable(false);
            btn_ll.setVisibility(View.VISIBLE);
            // Any status outside the known codes, such as an empty one when the key is absent,
            // means no licence has been submitted; this layout offers editing and a licence
            // upload.
            if (!authStatus.equals("1") && !authStatus.equals("2") && !authStatus.endsWith("3")) {
                // 未提交行驶证

                auth_status_ll.setVisibility(View.GONE);
                findViewById(R.id.divider).setVisibility(View.GONE);

                // "修改" opens ModifyCarActivity with the whole record under the "map" extra; the
                // cast needs carMap's runtime class to be Serializable.
                showTop("我的爱车", "修改", new OnClickListener() {

                    @Override
                    public void onClick (View arg0) {

                        Intent intent = new Intent();
                        intent.setClass(mContext, ModifyCarActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("map", (Serializable) carMap);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                // The bottom button opens the album/camera chooser; the chosen picture reaches
                // uploadImg through onActivityResult.
                btn_txt.setText("上传行驶证照片 认证车辆信息");
                btn_txt.setTextColor(getResources().getColor(R.color.font_dark_blue));
                btn_ll.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick (View arg0) {

                        showPhotoDialog();
                    }
                });

            } else {

                // Statuses 1, 2 and 3 replace the edit button with "删除", which asks for
                // confirmation before calling deleteUserVehicle; the result arrives in
                // deleteUserVehicleHandler.
                showTop("我的爱车", "删除", new OnClickListener() {

                    @Override
                    public void onClick (View arg0) {

                        final ConfirmCancelDialog dialog = new ConfirmCancelDialog(mContext,
                                                                             R.style.menuDialog);
                        dialog.setTitle("确定删除吗?");
                        dialog.setConfirmText("确定");
                        dialog.setCancelText("取消");
                        
                        // The confirm listener is attached after show; that still works because a
                        // click can only be handled later on the UI thread.
                        dialog.show();
                        dialog.setConfirmListener(new OnClickListener() {
                            public void onClick (View v) {
                                // 删除
                                dialog.dismiss();
                                showNetDialog();
                                MineRequest request = new MineRequest();
                                // The uid is parsed as an int, so a non-numeric uid throws
                                // NumberFormatException here before any request is made.
                                request.deleteUserVehicle(
                                                          Integer.parseInt(loginManager.getUid()),
                                                          deleteUserVehicleHandler);
                            };
                        });
                    }
                });
                auth_status_ll.setVisibility(View.VISIBLE);
                // Status codes map to text: "1" in progress, "2" authenticated, "3" failed.
                if (authStatus.equals("1")) {
                    auth_status_txt.setText("认证中");
                } else if (authStatus.equals("2")) {
                    auth_status_txt.setText("已认证");
                } else if (authStatus.equals("3")) {
                    auth_status_txt.setText("认证失败");
                }
                findViewById(R.id.divider).setVisibility(View.VISIBLE);
                // "重新认证" opens ModifyCarActivity without passing the record, unlike the "修改"
                // button.
                btn_txt.setText("重新认证");
                btn_txt.setTextColor(getResources().getColor(R.color.red));
                btn_ll.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick (View arg0) {

                        Intent intent = new Intent();
                        intent.setClass(mContext, ModifyCarActivity.class);
                        startActivity(intent);
                    }
                });

            }
        }
    }

    /**
     * Clicks not handled here still reach BaseActivity through super. The model row hides the
     * keyboard and opens SelectCarModelActivity with request code 4; its choice comes back in
     * onActivityResult.
     */
    @Override
    public void onClick (View v) {

        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {

        case R.id.model_ll:
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(model_ll.getWindowToken(), 0);
            intent.setClass(mContext, SelectCarModelActivity.class);
            startActivityForResult(intent, 4);
            break;

        }
    }

    /**
     * Offers two sources for the licence photo: the album (request code 98) or the camera (99).
     * Each button dismisses the dialog before starting the picker, and both results are funnelled
     * by onActivityResult into the LICENCE_IMG file.
     */
    private void showPhotoDialog () {

        final PhotoDialog photoDialog = new PhotoDialog(mContext, R.style.menuDialog);
        photoDialog.show();
        photoDialog.setAlbumListener(new OnClickListener() {

            @Override
            public void onClick (View arg0) {

                photoDialog.dismiss();
                // 开启本地相册
                Intent picture = new Intent(Intent.ACTION_PICK, null);
                picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                ((Activity) mContext).startActivityForResult(picture, 98);
            }
        });
        photoDialog.setTakePhotoListener(new OnClickListener() {

            @Override
            public void onClick (View arg0) {

                photoDialog.dismiss();
                // 开启相机
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full photo straight to LICENCE_IMG, so
                // onActivityResult reads the file rather than the returned intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                      Uri.fromFile(new File(FusionCode.SDCARD_FILE_PATH,
                                                            LICENCE_IMG)));
                ((Activity) mContext).startActivityForResult(cameraIntent, 99);
            }
        });
    }

    /**
     * One file name shared by the camera output, the scaled copy, the upload path and the cleanup
     * in onDestroy.
     */
    public static final String LICENCE_IMG = "licence.jpg";

    /**
     * Request code 99 rotates and scales the camera file, 98 scales the album picture; both save
     * the bitmap over LICENCE_IMG and upload it, so uploadImg always reads the same path. Code 4
     * with result 4 stores the picked model. A result code of 0 (RESULT_CANCELED) or an
     * unresolvable album path returns early, skipping the super call at the end.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {

        PicManager picManager = new PicManager();
        if (requestCode == 99) {
            if (resultCode == 0)
                return;
            // The path here is built by concatenation while the camera intent used new File(dir,
            // name); they name the same file only when SDCARD_FILE_PATH ends with a separator.
            bitmap = picManager.resetCamareImageDegree(FusionCode.SDCARD_FILE_PATH + LICENCE_IMG,
                                                       300,
                                                       300);
            picManager.saveBitmap(bitmap, LICENCE_IMG, FusionCode.SDCARD_FILE_PATH);
            uploadImg();
        } // 相册图片
        else if (requestCode == 98) {
            if (resultCode == 0)
                return;
            Uri v_uri;

            v_uri = data.getData();
            // PicManager turns the content Uri into a file path; null means no readable file, so
            // nothing is uploaded.
            String path = picManager.getPath(this, v_uri);
            if (path == null)
                return;
            bitmap = picManager.getBitmapFromFile(new File(path),
                                                  300,
                                                  300);
            picManager.saveBitmap(bitmap, LICENCE_IMG, FusionCode.SDCARD_FILE_PATH);
            uploadImg();
        } else if (requestCode == 4 && resultCode == 4) {
            // The model picker returns both id and display name; the id is what the "完成" button
            // checks and what addUserVehicle sends.
            modelId = data.getStringExtra("modelId");
            model_txt.setText(data.getStringExtra("modelName"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-submits the current plate (trimmed, upper-cased) and modelId together with the
     * LICENCE_IMG path, using addUserVehicle again. modelId holds the stored model here because
     * showCarInfo copied it from carMap before the upload button could be pressed.
     */
    @SuppressWarnings("rawtypes")
    private void uploadImg () {

        showNetDialog();
        // 执行http请求，上传图片
        MineRequest request = new MineRequest();
        request.addUserVehicle(mContext, loginManager.getUid(),
                               licence_edt.getText().toString().trim().toUpperCase(), modelId,
                               FusionCode.SDCARD_FILE_PATH + LICENCE_IMG,
                               new ResponseHandlerInterface() {

                                   @Override
                                   public void setUseSynchronousMode (
                                                                      boolean arg0) {

                                   }

                                   @Override
                                   public void setRequestURI (URI arg0) {

                                   }

                                   @Override
                                   public void setRequestHeaders (
                                                                  Header[] arg0) {

                                   }

                                   @Override
                                   public void sendSuccessMessage (int arg0,
                                                                   Header[] arg1,
                                                                   byte[] arg2) {

                                   }

                                   @Override
                                   public void sendStartMessage () {

                                   }

                                   @Override
                                   public void sendRetryMessage (int arg0) {

                                   }

                                   // Same handling as the add-car callback: "isSuccess" equal to
                                   // "T" toasts success and calls queryUserVehicle to refresh the
                                   // cached record; anything else, including an empty body, toasts
                                   // an upload failure.
                                   @Override
                                   public void sendResponseMessage (
                                                                    HttpResponse response)
                                                                                          throws IOException {

                                       closeNetDialog();
                                       HttpEntity entity = response.getEntity();
                                       System.out.println("response status: "
                                                                + String.valueOf(response
                                                                                     .getStatusLine()));
                                       EntityUtils.getContentCharSet(entity);
                                       String str_response = null;
                                       try {
                                           str_response = EntityUtils.toString(entity);
                                       } catch (ParseException e1) {
                                           e1.printStackTrace();
                                       } catch (IOException e1) {
                                           e1.printStackTrace();
                                       }

                                       if (!Util.isStringEmpty(str_response)) {
                                           ObjectMapper mapper = new ObjectMapper();
                                           Map<String, Object> map = mapper.readValue(str_response,
                                                                                      Map.class);
                                           String isSuccess = map.get("isSuccess").toString();
                                           if ("T".equals(isSuccess)) {
                                               showToast(mContext, "行驶证图片上传成功");
                                               // 获取爱车信息
                                               queryUserVehicle();

                                           } else {
                                               showToast(mContext, "行驶证图片上传失败");
                                           }
                                       } else {
                                           showToast(mContext, "行驶证图片上传失败");
                                       }

                                   }

                                   @Override
                                   public void sendProgressMessage (int arg0,
                                                                    int arg1) {

                                   }

                                   @Override
                                   public void sendFinishMessage () {

                                       closeNetDialog();
                                   }

                                   @Override
                                   public void sendFailureMessage (int arg0,
                                                                   Header[] arg1,
                                                                   byte[] arg2,
                                                                   Throwable arg3) {

                                       showToast(mContext, "行驶证图片上传失败");

                                   }

                                   @Override
                                   public void sendCancelMessage () {

                                   }

                                   @Override
                                   public void onPreProcessResponse (
                                                                     ResponseHandlerInterface arg0,
                                                                     HttpResponse arg1) {

                                   }

                                   @Override
                                   public void onPostProcessResponse (
                                                                      ResponseHandlerInterface arg0,
                                                                      HttpResponse arg1) {

                                   }

                                   @Override
                                   public boolean getUseSynchronousMode () {

                                       return false;
                                   }

                                   @Override
                                   public URI getRequestURI () {

                                       return null;
                                   }

                                   @Override
                                   public Header[] getRequestHeaders () {

                                       return null;
                                   }
                               });

    }

    /**
     * Handles the queryUserVehicle result. Message 300 carries the JSON string in obj; 310 and 311
     * toast a network error; other codes are ignored. The progress dialog is closed first,
     * whatever the code.
     */
    Handler queryUserVehicleHandler = new Handler() {

        public void handleMessage (android.os.Message msg) {

            super.handleMessage(msg);

            int what = msg.what;
            Object object = msg.obj;
            closeNetDialog();
            switch (what) {
            case 300:
                try {

                    ObjectMapper mapper = new ObjectMapper();
                    Map<String, Object> map = mapper.readValue((String) object, Map.class);
                    String isSuccess = map.get("isSuccess").toString();
                    // On success a non-empty "data" map is cached as JSON and an empty one as "",
                    // then initData redraws. A flag other than "T", or any exception such as a
                    // missing "data" field or a failed parse, toasts and finishes the activity.
                    if ("T".equals(isSuccess)) {

                        @SuppressWarnings("unchecked")
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        if (!data.isEmpty()) {
                            loginManager.setCarInfo(mapper.writeValueAsString(data));
                        } else {
                            // 空串代表未加爱车
                            loginManager.setCarInfo("");
                        }
                        initData();
                    } else {
                        showToast(mContext, "车辆信息同步失败，请稍后重试");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(mContext, "车辆信息同步失败，请稍后重试");
                    finish();
                }
                break;
            case 310:
            case 311:
                showToast(mContext, "网络错误");
                break;
            default:
                break;
            }
        }
    };
    /**
     * Handles the delete result with the same message codes as the query handler. Only "isSuccess"
     * "T" together with data.result "true" clears the cached car and finishes the screen. A false
     * result only toasts and stays; a flag other than "T" toasts and finishes; an exception only
     * toasts.
     */
    Handler deleteUserVehicleHandler = new Handler() {

        public void handleMessage (android.os.Message msg) {

            super.handleMessage(msg);

            int what = msg.what;
            Object object = msg.obj;
            closeNetDialog();
            switch (what) {
            case 300:
                try {

                    ObjectMapper mapper = new ObjectMapper();
                    Map<String, Object> map = mapper.readValue((String) object, Map.class);
                    String isSuccess = map.get("isSuccess").toString();
                    if ("T".equals(isSuccess)) {

                        @SuppressWarnings("unchecked")
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        // 删除结果在 data.result 中
                        String isDeleteSuc = Util.toString(data.get("result"));
                        if ("true".equals(isDeleteSuc)) {
                            showToast(mContext, "删除成功");
                            loginManager.setCarInfo("");
                            finish();
                        } else {
                            showToast(mContext, "删除失败，请稍后重试");
                        }
                    } else {
                        showToast(mContext, "删除失败，请稍后重试");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(mContext, "删除失败，请稍后重试");
                }
                break;
            case 310:
            case 311:
                showToast(mContext, "网络错误");
                break;
            default:
                break;
            }
        }
    };

    /**
     * @name 获取爱车信息
     * @return void
     */
    private void queryUserVehicle () {

        MineRequest request = new MineRequest();
        showNetDialog();
        request.queryUserVehicle(Integer.parseInt(loginManager.getUid()), queryUserVehicleHandler);
    }

    /**
     * Recycles the last bitmap, deletes the temporary licence image and drops pending messages for
     * both handlers, so none of them toasts, finishes or calls initData after the activity is
     * gone.
     */
    @Override
    protected void onDestroy () {

        if (bitmap != null)
            bitmap.recycle();
        if (new File(FusionCode.SDCARD_FILE_PATH, LICENCE_IMG).exists()) {
            FileUtils.RecursionDeleteFile(new File(FusionCode.SDCARD_FILE_PATH, LICENCE_IMG));
        }
        if (queryUserVehicleHandler != null)
            queryUserVehicleHandler.removeCallbacksAndMessages(null);
        if (deleteUserVehicleHandler != null)
            deleteUserVehicleHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
