/*
 * Lets the signed-in user edit their profile. onCreate fills every row from the values stored in
 * LoginManager, and onResume re-reads the phone number and car info. Tapping a row opens a dialog,
 * the birthday popup or another screen, and onActivityResult routes each result by request code
 * into the local fields (gender, place codes, labelList, the gallery). Avatar and gallery pictures
 * go through two steps: an album pick or camera shot, then a crop whose output is saved under the
 * SD card path. Save packs everything into a UserInfoVo and posts it; on success the stored
 * home-page info is refreshed and the screen closes, and onDestroy deletes the temp gallery folder
 * and the head image.
 */
package com.sybemex.snailCommune.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.address.AddressListActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.GenderDialog;
import com.sybemex.snailCommune.activity.login.ModifyPhoneActivity;
import com.sybemex.snailCommune.activity.login.PhotoDialog;
import com.sybemex.snailCommune.activity.login.SelectPlaceActivity;
import com.sybemex.snailCommune.activity.mine.withdrawAccount.WithdrawAccountActivity;
import com.sybemex.snailCommune.fusion.FusionCode;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.model.address.CommonInfo;
import com.sybemex.snailCommune.model.profile.UserInfoVo;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.DateTimeUtil;
import com.sybemex.snailCommune.util.FileUtils;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.util.Utility;
import com.sybemex.snailCommune.widget.ActivityCommentConfirmDialog;
import com.sybemex.snailCommune.widget.ConfirmCancelDialog;
import com.sybemex.snailCommune.widget.DraggableGridView.model.GalleryItem;
import com.sybemex.snailCommune.widget.DraggableGridView.view.CustomAboveView;
import com.sybemex.snailCommune.widget.DraggableGridView.view.CustomGroup;
import com.sybemex.snailCommune.widget.TagView;
import com.sybemex.snailCommune.widget.TextDrawerView;
import com.sybemex.snailCommune.widget.pickerview.TimePopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 编辑个人档案
 */
public class EditProfileActivity extends BaseActivity implements TimePopupWindow.OnTimeSelectListener {

    /**
     * Maximum number of lines for the frequent-address editor (mRegular).
     */
    public static final int MAXLINES = 8;
    /**
     * Intent extra key; only the hometown request (code 7) sends it, with value 2.
     */
    public static final String MODE = "mode";
    /**
     * Maximum input length of the nickname editor.
     */
    public static final int NICKNAMELENGTH = 14;
    //个性签名最大输入长度
    public static final int SIGNATURELENGTH = 18;
    //工作,学校,公司最大输入长度
    public static final int OTHERLENGTH = 30;
    //常用地址最大输入长度
    public static final int REGULARLENGTH = 100;
    /**
     * Source of every stored profile value; created in onCreate before initialize() and
     * showContent() read from it.
     */
    private LoginManager loginManager;
    /**
     * Birthday picker created in initialize(); back() checks whether it is open before showing the
     * cancel dialog.
     */
    private TimePopupWindow mTimePopupWindow;


    /**
     * Anchor view that the birthday popup is shown over, at the bottom.
     */
    @Bind(R.id.edit_profile_root_layout)
    LinearLayout mRootLayout;
    @Bind(R.id.edit_profile_textdrawer_avatar)
    TextDrawerView mHeadPic;
    @Bind(R.id.edit_profile_textdrawer_nickname)
    TextDrawerView mNickName;
    @Bind(R.id.edit_profile_textdrawer_gender)
    TextDrawerView mGender;
    @Bind(R.id.edit_profile_textdrawer_birthday)
    TextDrawerView mBirthday;
    @Bind(R.id.edit_profile_textdrawer_signature)
    TextDrawerView mSignature;
    /**
     * Filled in onResume rather than once in showContent, so the mobile number is re-read from
     * LoginManager every time this screen returns to the front.
     */
    @Bind(R.id.edit_profile_textdrawer_account)
    TextDrawerView mPhoneNum;
    /**
     * Car row, also refreshed on every resume by showMyCarInfo.
     */
    @Bind(R.id.edit_profile_textdrawer_car)
    TextDrawerView mCar;
    @Bind(R.id.edit_profile_textdrawer_job)
    TextDrawerView mJob;
    @Bind(R.id.edit_profile_textdrawer_company)
    TextDrawerView mCompany;
    @Bind(R.id.edit_profile_textdrawer_school)
    TextDrawerView mSchool;
    @Bind(R.id.edit_profile_textdrawer_living_space)
    TextDrawerView mLivingSpace;
    @Bind(R.id.edit_profile_textdrawer_hometown)
    TextDrawerView mHomeTown;
    @Bind(R.id.edit_profile_textdrawer_regular)
    TextDrawerView mRegular;
    /**
     * Hint shown only while labelList is empty; showContent and updateTags toggle it.
     */
    @Bind(R.id.edit_profile_tag_hint)
    TextView mTagHint;
    @Bind(R.id.edit_profile_tag_view)
    TagView mTagView;


    /**
     * Draggable gallery grid; its items are sent as the gallery images on save, and its change
     * listener sets editGalleryStatus.
     */
    @Bind(R.id.gallery_gridview)
    CustomGroup galleryGridview;

    //判断用户是否改变画廊中的图片
    String editGalleryStatus = "1";
    /**
     * Temp folder for gallery camera shots and cropped gallery bitmaps; created in initialize()
     * and deleted recursively in onDestroy.
     */
    private final String GALLERY_TEMP_PATH = FusionCode.SDCARD_FILE_PATH + "user_gallery_temp/";
    //拍照添加画廊图片的文件名
    private String addGalleryPicName = "add_gallery_pic.jpg";

    //居住地
    String province = "";
    /**
     * Living-place names are only shown; of this group, only cityCode goes into the saved VO. All
     * four start from LoginManager and are replaced by the result of request 8.
     */
    String city = "";

    //居住地code
    String cityCode = "";
    /**
     * Only passed to SelectPlaceActivity as the current selection; a request-8 result does not
     * overwrite it.
     */
    String provinceCode = "";


    //家乡
    String homeProvince = "";
    /**
     * Hometown names are only displayed; homeCityCode, set by the request-7 result, is the
     * hometown value that is saved.
     */
    String homeCity = "";

    //家乡code
    String homeCityCode = "";
    String homeProvinceCode = "";

    /**
     * Tag names. parserLabel fills it without duplicates and updateTags replaces its contents; the
     * same instance is given to the TagView, the tag-list intent and the saved VO.
     */
    private ArrayList<String> labelList = new ArrayList<String>();

    /**
     * Order matters: views must be bound before use, loginManager must exist before initialize()
     * reads it, and setUpView() sets input limits before showContent() fills the text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        loginManager = new LoginManager(this);
        initialize();
        initActionBar();
        setUpView();
        showContent();
    }


    @Override
    protected void onResume() {
        // The car and phone rows are re-read here on every resume, including the first.
        super.onResume();
        showMyCarInfo(loginManager);
        showPhoneNum(loginManager);
    }

    /**
     * 1 is shown as 男 and any other value as 女; it starts from the stored sex and changes only
     * when GenderDialog is dismissed with a choice.
     */
    private int gender;

    /**
     * 初始化
     */
    private void initialize() {
        gender = loginManager.getSex();
        mTimePopupWindow = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        mTimePopupWindow.setOnTimeSelectListener(this);

        // The folder must exist before the camera writes into it (request 96) and before
        // updateUserGallery saves into it.
        if (!new File(GALLERY_TEMP_PATH).exists()) {
            new File(GALLERY_TEMP_PATH).mkdirs();
        }

        city = loginManager.getCity();
        cityCode = loginManager.getCityCode();
        province = loginManager.getProvince();
        provinceCode = loginManager.getProvinceCode();
        homeCity = loginManager.getHomeCity();
        homeCityCode = loginManager.getHomeCityCode();
        homeProvince = loginManager.getHomeProvince();
        homeProvinceCode = loginManager.getHomeProvinceCode();
    }

    /**
     * Sets the title and a save button in the top bar; the button goes to onComplete, which calls
     * updateUserInfo.
     */
    private void initActionBar() {
        showTop(getString(R.string.edit_profile), getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComplete();
            }
        });
    }


    @Override
    protected void goBack() {
        back();
    }

    /**
     * Both the top-bar back (goBack) and the system back key come here. If the birthday popup is
     * open, back only closes it; otherwise the discard dialog appears.
     */
    public void back() {
        if (mTimePopupWindow == null || !mTimePopupWindow.isShowing()) {
            //当生日筛选并未处于展开状态时，显示取消编辑的对话框。
            showCancelEditDialog();
        } else {
            //当生日筛选处于展开状态时，按返回键退出生日筛选。
            mTimePopupWindow.dismiss();
        }
    }


    /**
     * 按返回键时交给back()处理
     */
    @Override
    public void onBackPressed() {

        back();
    }

    /**
     * 完成按钮的点击事件
     */
    private void onComplete() {
        updateUserInfo();
    }


    /**
     * 修改用户档案内容
     */
    public void updateUserInfo() {

        // The VO is built first so the nickname can be checked; an empty nickname only shows a
        // toast, and no request is sent.
        UserInfoVo userInfoVo = generateUserInfoVo();
        if (TextUtils.isEmpty(userInfoVo.getNickName())) {

            showToast(this, "昵称不能为空");

        } else {

            MineRequest request = new MineRequest();
            // The progress dialog is closed in onFinish, so it closes after both success and
            // failure.
            showNetDialog();
            request.updateUserInfo(this, userInfoVo, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // An empty body does nothing except let onFinish close the dialog, and the
                    // screen stays open.
                    String rConnect = new String(responseBody);
                    if (!Util.isStringEmpty(rConnect)) {
                        CommonInfo commonInfo = Utility.getObject(rConnect, CommonInfo.class);

                        if (commonInfo != null && commonInfo.isSuccess()) {

                            // Refreshes the stored profile from the server before closing, so
                            // values read later from LoginManager reflect the saved edit.
                            loginManager.getMyHomePageInfo();
                            finish();

                        } else {

                            if (commonInfo != null) {
                                // The server's error code is read from the "error" additional
                                // property. The four known codes get specific messages; any other
                                // code, or a body that cannot be parsed, gets the generic
                                // save-failure text.
                                String error = Util.toString(commonInfo.getAdditionalProperties().get("error"));
                                if ("PIC_UPLOAD_FAIL".equals(error)) {
                                    showToast(EditProfileActivity.this, "图片上传失败");
                                } else if ("NICK_NAME_REPEAT".equals(error)) {
                                    showToast(EditProfileActivity.this, "昵称已被使用，请重新输入");
                                } else if ("ILLEGAL_MOBILE".equals(error)) {

                                    showToast(EditProfileActivity.this, "手机号错误，请核实后保存");

                                } else if ("MOBILE_REPEAT".equals(error)) {
                                    showToast(EditProfileActivity.this, "手机号已被注册，请重新输入");

                                } else {

                                    showToast(EditProfileActivity.this, getString(R.string.edit_profile_save_failure));

                                }

                            } else {
                                showToast(EditProfileActivity.this, getString(R.string.edit_profile_save_failure));
                            }

                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable throwable) {
                    // Transport or HTTP failure: logs the error and shows the network-error toast,
                    // and the screen stays open.
                    throwable.printStackTrace();
                    showToast(EditProfileActivity.this, getString(R.string.net_error));
                }

                @Override
                public void onFinish() {
                    closeNetDialog();
                }
            });

        }

    }


    /**
     * 封装VO
     *
     * @return
     */
    @NonNull
    private UserInfoVo generateUserInfoVo() {
        // Collects the current field values plus the locally held codes, gender, tags and gallery
        // state into one request object.
        UserInfoVo userInfoVo = new UserInfoVo();

        userInfoVo.setUid(Integer.valueOf(loginManager.getUid()));
        userInfoVo.setGender(gender);

        // Converts the displayed birthday to the server format, e.g. "1990.01.01" becomes
        // "1990-01-01".
        userInfoVo.setBirthday(mBirthday.getTextContent().replace(".", "-"));

        userInfoVo.setNickName(mNickName.getEditTextContent());
        userInfoVo.setCompany(mCompany.getEditTextContent());

        userInfoVo.setSchool(mSchool.getEditTextContent());

        userInfoVo.setProfession(mJob.getEditTextContent());

        userInfoVo.setCityCode(cityCode);
        userInfoVo.setFrequentAddress(mRegular.getEditTextContent());

        userInfoVo.setHomeCityCode(homeCityCode);

        userInfoVo.setSignature(mSignature.getEditTextContent());

        // "1" means the gallery was not touched; the gallery change listener sets it to "0".
        userInfoVo.setEditGalleryStatus(editGalleryStatus);
        userInfoVo.setGalleryImgs(galleryGridview.getData());

        userInfoVo.setLabelList(labelList);

        // This path is sent on every save. The file there is written only by the avatar camera
        // shot (request 99) or updateAvatar, so it may be absent when the avatar was not changed.
        userInfoVo.setHeadLocalPath(FusionCode.SDCARD_FILE_PATH + "user_head.jpg");
        return userInfoVo;
    }

    /**
     * 显示账号
     *
     * @param loginManager
     */
    private void showPhoneNum(LoginManager loginManager) {
        mPhoneNum.setTextViewContent(loginManager.getMobile());
    }


    /**
     * Sets length limits on the editable rows and wires the frequent-address alignment and the
     * gallery listeners.
     */
    private void setUpView() {
        mNickName.setUpEditText(NICKNAMELENGTH);
        mSignature.setUpEditText(SIGNATURELENGTH);
        mJob.setUpEditText(OTHERLENGTH);
        mCompany.setUpEditText(OTHERLENGTH);
        mSchool.setUpEditText(OTHERLENGTH);
        // The frequent address allows up to 100 characters over 8 lines, with its layout gravity
        // set to the top.
        mRegular.setUpEditText(REGULARLENGTH, MAXLINES);
        mRegular.setLayoutGravity(Gravity.TOP);
        mRegular.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that wraps is left-aligned and a single line is right-aligned; this runs
                // after every edit.
                if (mRegular.getLineCount() > 1) {
                    mRegular.setGravity(Gravity.LEFT);
                } else {
                    mRegular.setGravity(Gravity.RIGHT);
                }
            }
        });

        // A click on any gallery cell, including the add cell, goes to dispatchSingle.
        galleryGridview.setCustomViewClickListener(new CustomAboveView.CustomAboveViewClickListener() {
            @Override
            public void onSingleClicked(GalleryItem iconInfo) {
                dispatchSingle(iconInfo);
            }
        });
        //只要画廊数据发生变化，表示用户修改过画廊
        galleryGridview.setGalleryChangeLister(new CustomGroup.GalleryChangeLister() {
            @Override
            public void onGalleryChanged() {
                // Any change (add, delete, drag) marks the gallery as edited. Nothing in this
                // screen resets it to "1".
                editGalleryStatus = "0";
            }
        });

    }

    /**
     * 显示内容
     */
    public void showContent() {

        // The stored gallery is a JSON list of maps with picUrl, uuid and galleryId. Each entry
        // gets its list position as its GalleryItem id (0, 1, 2, ...). A parse error is logged and
        // the grid is left without data.
        if (!TextUtils.isEmpty(loginManager.getUserGallery())) {
            ObjectMapper mapper = new ObjectMapper();
            List<Map<String, Object>> list = null;
            try {
                list = mapper.readValue(loginManager.getUserGallery(), List.class);

                int index = 0;
                ArrayList<GalleryItem> tmpList = new ArrayList<GalleryItem>();

                for (Map<String, Object> item : list) {
                    tmpList.add(new GalleryItem(index, Util.toString(item.get("picUrl")), Util.toString(item.get("uuid")), Util.toString(item.get("galleryId"))));
                    index++;
                }

                galleryGridview.initData(tmpList);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The labels must be parsed before mTagView.setData and the hint check below use
        // labelList.
        parserLabel();
        mHeadPic.setImageResource(loginManager.getHeadImgUrl());
        mNickName.setEditTextContent(loginManager.getNickName());
        // Sex 1 shows 男; every other value, including 0 or 2, shows 女.
        mGender.setTextViewContent(loginManager.getSex() == 1 ? "男" : "女");
        if (!TextUtils.isEmpty(loginManager.getBirthday())) {
            // The stored yyyy-MM-dd birthday is shown as yyyy.MM.dd; generateUserInfoVo reverses
            // this on save.
            mBirthday.setTextViewContent(loginManager.getBirthday().replace("-", "."));
        }
        mSignature.setEditTextContent(loginManager.getSign());
        mJob.setEditTextContent(loginManager.getProfession());
        mCompany.setEditTextContent(loginManager.getCompany());
        mSchool.setEditTextContent(loginManager.getSchool());

        // Province and city names are joined with no separator.
        mHomeTown.setTextViewContent(loginManager.getHomeProvince() + loginManager.getHomeCity());
        mLivingSpace.setTextViewContent(loginManager.getProvince() + loginManager.getCity());
        mRegular.setEditTextContent(loginManager.getFrequentAddress());
        // The line count is only known after layout, so the alignment check is posted to run after
        // the text is set and measured.
        mRegular.post(new Runnable() {
            @Override
            public void run() {
                if (mRegular.getLineCount() > 1) {
                    mRegular.setGravity(Gravity.LEFT);
                } else {
                    mRegular.setGravity(Gravity.RIGHT);
                }
            }
        });
        mTagView.setData(labelList);
        mTagHint.setVisibility((labelList.size() == 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the stored JSON labels into labelList, keeping each labelName once. The list is
     * cleared only after the JSON parses, so a parse error leaves it as it was.
     */
    private void parserLabel() {
        if (!Util.isStringEmpty(loginManager.getLabels())) {
            ObjectMapper objectMapper = new ObjectMapper();
            List<Map<String, Object>> list = null;
            try {
                list = objectMapper.readValue(loginManager.getLabels(), List.class);
                labelList.clear();
                for (Map<String, Object> item : list) {
                    String labelName = item.get("labelName").toString();

                    if (!labelList.contains(labelName)) {
                        labelList.add(labelName);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * "Continue editing" (confirm) only closes the dialog; "cancel editing" closes it and finishes
     * the screen without saving.
     */
    private void showCancelEditDialog() {
        final ConfirmCancelDialog dialog = new ConfirmCancelDialog(EditProfileActivity.this, R.style.menuDialog);
        dialog.setConfirmText(getString(R.string.edit_profile_continue_edit));
        dialog.setCancelText(getString(R.string.edit_profile_cancel_edit));
        dialog.setTitle(getString(R.string.edit_profile_cancel));
        dialog.show();
        dialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A car with authStatus "2" is shown as verified next to its modelName. When no car info is
     * stored, the row is left as it is; a parse error clears it.
     */
    private void showMyCarInfo(LoginManager loginManager) {

        ObjectMapper mapper = new ObjectMapper();
        try {
            if (!Util.isStringEmpty(loginManager.getCarInfo())) {

                Map<String, Object> map = mapper.readValue(loginManager.getCarInfo(), Map.class);

                if (map != null) {
                    boolean type = Util.toString(map.get("authStatus")).equals("2");
                    String licence = Util.toString(map.get("modelName"));
                    mCar.setTextViewContent(licence, type);

                } else {

                    mCar.setTextViewContent("", false);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            mCar.setTextViewContent("", false);
        }
    }

    /**
     * 修改头像
     */
    @OnClick(R.id.edit_profile_textdrawer_avatar)
    public void modifyAvatar() {

        // 98 is the album request code and 99 the camera request code; both lead to the 300×300
        // crop, which returns as request 97.
        showPhotoDialog(98, 99);
    }

    /**
     * 修改帐号
     */
    @OnClick(R.id.edit_profile_textdrawer_account)
    public void mofifyAccount() {

        startActivity(new Intent(this, ModifyPhoneActivity.class));
    }

    /**
     * 修改性别
     */
    @OnClick(R.id.edit_profile_textdrawer_gender)
    public void modifyGender() {

        showGenderDialog();
    }


    /**
     * 修改生日
     */
    @OnClick(R.id.edit_profile_textdrawer_birthday)
    public void modifyBirthday() {

        showBirthDayPopupWindow();
    }


    /**
     * 查看我的车
     */
    @OnClick(R.id.edit_profile_textdrawer_car)
    public void modifyCarInfo() {

        startActivity(new Intent(this, MyCarActivity.class));
    }


    /**
     * 家乡
     */
    @OnClick(R.id.edit_profile_textdrawer_hometown)
    public void selectCityToHomeTown() {

        Intent intent = new Intent(this, SelectPlaceActivity.class);
        // Hometown selection returns as request 7 with the chosen city code and the city and
        // province names.
        intent.putExtra(MODE, 2);
        startActivityForResult(intent, 7);
    }

    /**
     * 居住地
     */
    @OnClick(R.id.edit_profile_textdrawer_living_space)
    public void selectLivingPlace() {

        Intent intent = new Intent(this, SelectPlaceActivity.class);
        // Sends the current living place as the starting selection; the result returns as request
        // 8.
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("provinceCode", provinceCode);
        intent.putExtra("cityCode", cityCode);
        startActivityForResult(intent, 8);
    }


    /**
     * 添加标签
     */
    @OnClick(R.id.edit_profile_fl_tip_tag)
    public void jumpToTagList() {

        Intent intent = new Intent(this, TagListActivity.class);
        // Sends the current tags as preselected; request 5 returns the new selection, which
        // updateTags applies.
        intent.putStringArrayListExtra("arg_selected_tags", labelList);
        startActivityForResult(intent, 5);
    }


    /**
     * 提现账户
     */
    @OnClick(R.id.edit_profile_textdrawer_withdraw_account)
    public void jumpToDrawAccount() {

        startActivity(new Intent(this, WithdrawAccountActivity.class));
    }

    /**
     * 地址
     */
    @OnClick(R.id.edit_profile_textdrawer_address)
    public void jumpToAddressList() {

        startActivity(new Intent(this, AddressListActivity.class));
    }

    private void showBirthDayPopupWindow() {
        try {
            // Opens the picker at the shown birthday, or at 1990.01.01 when none is set; if the
            // text cannot be parsed as yyyy.MM.dd, the popup is not shown.
            mTimePopupWindow.showAtLocation(mRootLayout,
                    Gravity.BOTTOM, 0, 0, DateTimeUtil.convertDate(TextUtils.isEmpty
                            (mBirthday.getTextContent()) ? "1990.01.01" : mBirthday.getTextContent(),
                            "yyyy.MM.dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生日选择完成后回调该方法
     */
    @Override
    public void onTimeSelect(Date date) {
        // Only the displayed text changes here; the date is sent later, when generateUserInfoVo
        // reads this row.
        String dateStr = DateTimeUtil.formatSpecifiedDate(date, "yyyy.MM.dd");
        mBirthday.setTextViewContent(dateStr);
    }

    private void showGenderDialog() {
        final GenderDialog genderDialog = new GenderDialog(this, R.style.menuDialog);
        genderDialog.show();

        // Only 1 or 2 is preselected; any other stored value leaves the dialog's own default.
        if (gender == 1 || gender == 2) {
            genderDialog.setGender(gender);
        }
        genderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The choice is read when the dialog closes, however it closes; a null choice
                // leaves gender and the row unchanged.
                GenderDialog.Gender genderEnum = genderDialog.getCheckedGender();
                if (genderEnum != null) {
                    gender = genderEnum.getIndex();
                    mGender.setTextViewContent(getString(genderEnum.getResId()));
                }
            }
        });
    }

    /**
     * Copies the returned tags into the existing labelList instead of replacing it, so the list
     * passed to the tag screen and the VO stays the same instance.
     */
    private void updateTags(Intent data) {
        ArrayList<String> list = data.getStringArrayListExtra("arg_selected_tags");
        labelList.clear();
        labelList.addAll(list);
        mTagHint.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        mTagView.setData(list);
    }
    /**
     * Crop output for gallery pictures (request 94). It is named once with a random UUID when the
     * activity is created and reused for every gallery crop, so each crop overwrites the previous
     * one.
     */
    private Uri imageUri = Uri.fromFile(new File(FusionCode.SDCARD_FILE_PATH + UUID.randomUUID() + ".jpg"));


    /**
     * 启动照相机获取照片
     * 输出路径通过MediaStore.EXTRA_OUTPUT指定
     */
    private void openCamera(int photoSet) {
        // Request 99 writes the shot to user_head.jpg and request 96 writes it to a new file in
        // the gallery temp folder; any other code sets no output location.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (photoSet == 99) {

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(FusionCode.SDCARD_FILE_PATH, "user_head.jpg")));
        } else if (photoSet == 96) {
            // A new name per shot, e.g. add_gallery_pic_<millis>.jpg. It is kept in a field so the
            // request-96 branch of onActivityResult can find the file.
            addGalleryPicName = "add_gallery_pic_" + String.valueOf(System.currentTimeMillis() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(GALLERY_TEMP_PATH, addGalleryPicName)));

        }
        startActivityForResult(intent, photoSet);
    }

    /**
     * 启动手机相册获取图片
     * 注意dataAndType中的MediaStore.Images.Media.EXTERNAL_CONTENT_URI
     */
    private void openGallery(int photoSet) {
        // The picked image comes back as data.getData() under the same request code (95 for
        // gallery, 98 for avatar).
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, photoSet);
    }

    /**
     * Codes come in pairs: 98/99 for the avatar and 95/96 for a gallery picture. The dialog closes
     * before the picker or camera starts.
     */
    private void showPhotoDialog(final int albumAction, final int takePhotoAction) {
        final PhotoDialog photoDialog = new PhotoDialog(this, R.style.menuDialog);
        photoDialog.show();

        photoDialog.setAlbumListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                openGallery(albumAction);
            }
        });

        photoDialog.setTakePhotoListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                openCamera(takePhotoAction);
            }
        });
    }

    private void clipPicture(int requestCode, int resultCode,
                             PicManager picManager, Uri uri) {
        // Gallery sources (95, 96) are cropped 1:1 to 600×600 into imageUri and return as request
        // 94. Avatar sources (98, 99) are zoomed 1:1 to 300×300 and return as request 97. A
        // cancelled result does nothing.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 95:
                case 96:
                    picManager.startClipPhoto(EditProfileActivity.this, uri, imageUri, 1, 1, 600, 600, 94);
                    break;
                case 98:
                case 99:
                    picManager.startPhotoZoom(EditProfileActivity.this, uri, 1, 1, 300, 300, 97);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Takes the cropped bitmap from the "data" extra, saves it as user_head.jpg (overwriting any
     * camera shot there), and shows it in the avatar row.
     */
    private void updateAvatar(int resultCode, Intent data) {

        if (resultCode != RESULT_CANCELED && data != null) {
            Bundle extras = data.getExtras();

            if (extras != null) {
                Bitmap bm = extras.getParcelable("data");
                PicManager picManager = new PicManager();
                picManager.saveBitmap(bm, "user_head.jpg", FusionCode.SDCARD_FILE_PATH);
                mHeadPic.setImageBitmap(bm);
            }
        }
    }

    /**
     * Routes each request code: 5 tags, 7 hometown, 8 living place, 95/98/96/99 sources to crop,
     * 94 gallery crop done, 97 avatar crop done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = null;
        PicManager picManager = new PicManager();
        switch (requestCode) {
            case 5:
                if (resultCode == RESULT_OK && data != null) {
                    updateTags(data);
                }
                break;
            case 7:
                if (data != null && resultCode == RESULT_OK) {

                    homeCityCode = data.getStringExtra("arg_city_code");
                    // The key "arg_city_nam" must match what SelectPlaceActivity puts in its
                    // result.
                    homeCity = data.getStringExtra("arg_city_nam");
                    homeProvince = data.getStringExtra("arg_province_name");
                    mHomeTown.setTextViewContent(homeProvince + homeCity);

                }
                break;
            case 8:
                if (data != null && resultCode == RESULT_OK) {

                    cityCode = data.getStringExtra("arg_city_code");
                    city = data.getStringExtra("arg_city_nam");
                    province = data.getStringExtra("arg_province_name");
                    mLivingSpace.setTextViewContent(province + city);
                }
                break;
            case 94:
                // Reads the crop written to imageUri and adds it to the grid.
                if (resultCode != RESULT_CANCELED) {
                    updateUserGallery();
                }
                break;

            // Album picks for the gallery (95) and the avatar (98) share this branch and need the
            // returned Uri; without data nothing happens.
            case 95://从相册获取图片

            case 98:
                if (data != null)
                    clipPicture(requestCode, resultCode, picManager, data.getData());
                break;
            case 96:

                // The camera returns no Uri, so the file is found through the name chosen in
                // openCamera.
                File local = new File(GALLERY_TEMP_PATH, addGalleryPicName);
                clipPicture(requestCode, resultCode, picManager, Uri.fromFile(local));
                break;
            case 99:/*利用照相机获取拍照图片*/

                // The avatar camera shot is always at this fixed path.
                file = new File(FusionCode.SDCARD_FILE_PATH, "user_head.jpg");
                clipPicture(requestCode, resultCode, picManager, Uri.fromFile(file));
                break;

            case 97:
                updateAvatar(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Saves the cropped bitmap under a new UUID name in the temp folder and adds it with the
     * lowest free id in 0–7. For example, ids {0,1,3} give 2; if all eight are taken, id stays 0.
     */
    private void updateUserGallery() {
        final int MAXITEM = 8;
        if (imageUri != null) {
            try {
                // If the crop file is missing, openInputStream throws FileNotFoundException, which
                // is logged, and nothing is added.
                Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                UUID uuid = UUID.randomUUID();
                PicManager picManager = new PicManager();
                picManager.saveBitmap(bm, uuid + ".jpg", GALLERY_TEMP_PATH);
                int id = 0;
                ArrayList<GalleryItem> tmpList = galleryGridview.getData();
                Set<Integer> ids = new HashSet<Integer>();
                for (GalleryItem galleryItem : tmpList) {
                    ids.add(galleryItem.getId());
                }

                //原画廊中最多8张照片
                for (int i = 0; i < MAXITEM; i++) {
                    if (!ids.contains(i)) {
                        id = i;
                        break;
                    }
                }
                // The new item points to the local temp file, uses the UUID as its uuid, and has
                // an empty galleryId.
                galleryGridview.addItem(new GalleryItem(id, GALLERY_TEMP_PATH + uuid + ".jpg", "" + uuid, ""));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }

    }


    //画廊单击事件
    private void dispatchSingle(final GalleryItem dragInfo) {
        // A null item is ignored. The add cell opens the album/camera choice for a gallery picture
        // (95/96); any other cell asks to delete that picture.
        if (dragInfo != null) {
            if (dragInfo.getId() == CustomGroup.ADD_ITEM_ID) {
                //添加图片操作
                showPhotoDialog(95, 96);

            } else {
                showGalleryDeleteDialog(dragInfo);
            }


        }

    }

    private void showGalleryDeleteDialog(final GalleryItem dragInfo) {
        final ActivityCommentConfirmDialog dialog = new ActivityCommentConfirmDialog(this, R.style.menuDialog);
        // The confirm button is shown as a red 删除; only confirm gets a listener here, and it
        // deletes the item.
        dialog.setConfirmTextStyle("删除", getResources().getColor(R.color.red));
        dialog.show();

        dialog.setConfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                galleryGridview.deleteItem(dragInfo);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes all temp gallery files and the head image when the screen is destroyed, whether
        // or not the profile was saved.
        if (new File(GALLERY_TEMP_PATH).exists()) {
            FileUtils.RecursionDeleteFile(new File(GALLERY_TEMP_PATH));
        }
        if (new File(FusionCode.SDCARD_FILE_PATH, "user_head.jpg").exists()) {
            FileUtils.RecursionDeleteFile(new File(FusionCode.SDCARD_FILE_PATH, "user_head.jpg"));
        }
    }

}
