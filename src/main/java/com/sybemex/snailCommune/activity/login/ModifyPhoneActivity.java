/*
 * Lets a logged-in user change the stored phone number. A verify_txt tap requests an SMS code for
 * the new number, and the title-bar action sends uid, new number and code through
 * LoginRequest.updateUser. Views come from ButterKnife and are bound in onCreate before initView
 * and initData touch them. LoginManager supplies the current mobile and uid, and receives the new
 * mobile once the server reports result "true". The number then goes back to the caller as the
 * RESULT_OK extra ARGPHONENUM and the screen finishes.
 */
package com.sybemex.snailCommune.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.LoginRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 修改手机号
 */
public class ModifyPhoneActivity extends BaseActivity {

    /**
     * Key of the result extra; its value is the new phone number that was saved.
     */
    public static final String ARGPHONENUM = "arg_phone_num";

    @Bind(R.id.origin_phone_txt)
    TextView origin_phone_txt;//原来的手机号
    @Bind(R.id.verify_txt)
    TextView verify_txt;
    @Bind(R.id.phone_edt)
    EditText phone_edt;//手机号
    @Bind(R.id.verification_code_edt)
    EditText verification_code_edt;//验证码

    Context mContext;
    /**
     * Set in checkVerifcode just before updateUser is sent. updateUserHandler saves and returns
     * this copy, so field edits made while the request runs do not change what is stored.
     */
    String phone = "";
    /**
     * Created in onCreate, read for the current mobile and uid, and written only after a
     * successful change.
     */
    LoginManager loginManager;

    /**
     * Unlike LoginActivity, this handler never touches verify_txt on failure. The link is only
     * disabled while TimeCount ticks, so it is still clickable after a failed request.
     */
    private Handler getVerifyCodeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            Object object = msg.obj;
            closeNetDialog();
            switch (what) {
                case 300:
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        Map<String, Object> map = mapper.readValue((String) object, Map.class);

                        String isSuccess = (String) map.get("isSuccess").toString();

                        if("T".equals(isSuccess)){
                            Map<String, Object> data = (Map) map.get("data");

                            showToast(mContext, "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001");
                            TimeCount mc = new TimeCount(60000, 1000);//给定时间
                            mc.start();
                        }else{//请求失败
                            showToast(mContext, "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 310:
                case 311:
                    showToast(mContext, "\u7f51\u7edc\u9519\u8bef");

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        // bind must run before initView and initData, because both read the bound fields; a
        // missing id fails here.
        ButterKnife.bind(this);

        mContext = this;
        loginManager = new LoginManager(mContext);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化控件数据
     */
    private void initView() {
        // The title-bar action button runs onComplete, which validates the input and then submits.
        showTop(getString(R.string.modify_phonenum), getString(R.string.community_vote_finish),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        onComplete();
                    }
                });
    }

    public void onComplete() {
        if (checkData()) {
            checkVerifcode();
        }
    }

    /**
     * The checks run in order: trimmed code length 4, Util.isChinaMobileNumber on the trimmed
     * number, and a number different from the stored mobile. The first failure shows a toast and
     * returns false.
     */
    private boolean checkData() {
        if (verification_code_edt.getText().toString().trim().length() != 4) {
            showToast(mContext, getString(R.string.modify_phonenum_input_verify_code));
            return false;
        }

        if (!Util.isChinaMobileNumber(phone_edt.getText().toString().trim())) {
            showToast(mContext, getString(R.string.modify_phonenum_iserror));
            return false;
        }

        // Rejects the current number before any request is sent.
        if (phone_edt.getText().toString().trim().equals(loginManager.getMobile())) {
            showToast(mContext, "\u8f93\u5165\u7684\u624b\u673a\u53f7\u4e0e\u539f\u624b\u673a\u53f7\u4e00\u81f4\uff0c\u8bf7\u8f93\u5165\u5176\u4ed6\u624b\u673a\u53f7");
            return false;
        }

        return true;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        origin_phone_txt.setText(loginManager.getMobile());

    }

    /**
     * 获取验证码。检查界面内容
     */
    @OnClick(R.id.verify_txt)
    public void obtainVerifyCode(){

        // Only the length is checked before asking for a code. The stricter isChinaMobileNumber
        // check waits until submit.
        if (phone_edt.getText().toString().trim().length() != 11) {//等于11才行
            showToast(mContext, "\u8bf7\u8f93\u5165\u5341\u4e00\u4f4d\u624b\u673a\u53f7");
            return;
        }

        if (phone_edt.getText().toString().trim().equals(loginManager.getMobile())) {
            showToast(mContext, "\u8f93\u5165\u7684\u624b\u673a\u53f7\u4e0e\u539f\u624b\u673a\u53f7\u4e00\u81f4\uff0c\u8bf7\u8f93\u5165\u5176\u4ed6\u624b\u673a\u53f7");
            return;
        }

        getVerifyCode();
    }

    /**
     * 获取验证码请求数据
     */
    private void getVerifyCode() {
        showNetDialog();
        LoginRequest request = new LoginRequest();
        // Sends "2" where LoginActivity sends "1" for the same call.
        request.getVerifyCode(phone_edt.getText().toString().trim(), "2", getVerifyCodeHandler);
    }

    /**
     * 判断验证码是否正确
     */
    private void checkVerifcode() {

        phone = phone_edt.getText().toString().trim();
        //显示网络请求对话框
        showNetDialog();

        LoginRequest request = new LoginRequest();
        // Needs a numeric uid in LoginManager, because parseInt throws otherwise, after the dialog
        // has already been shown. The empty strings, -1 and false fill the other updateUser
        // parameters.
        request.updateUser(Integer.parseInt(loginManager.getUid()), "", phone, verification_code_edt.getText().toString().trim(),
                -1, "", "", false, "", updateUserHandler);
    }

    /**
     * Success needs isSuccess "T" and a data.result whose string form is "true", so a JSON boolean
     * true and the string "true" both count. ILLEGAL_MOBILE, MOBILE_REPEAT and ILLEGAL_VERIFY_CODE
     * each get their own toast, and any other code gets the same toast as a false result. A parse
     * exception is only printed, so the dialog closes with no message.
     */
    Handler updateUserHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            Object object = msg.obj;
            closeNetDialog();

            switch (what) {
                case 300:
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        Map<String, Object> map = mapper.readValue((String) object, Map.class);

                        String isSuccess = (String) map.get("isSuccess").toString();
                        if("T".equals(isSuccess)) {
                            Map<String, Object> data = (Map) map.get("data");
                            String result = data.get("result").toString();

                            if("true".equals(result)){//修改成功
                                showToast(mContext, "\u4fee\u6539\u624b\u673a\u53f7\u6210\u529f");
                                // Saved before setResult, so the local record holds the new number
                                // before the screen closes.
                                loginManager.setMobile(phone);

                                setResult();//成功后回调
                            }else{//修改失败
                                showToast(mContext, "\u4fee\u6539\u624b\u673a\u53f7\u5931\u8d25");
                            }
                        }else{//请求失败
                            String error = Util.toString(map.get("error"));

                            if(error.equals("ILLEGAL_MOBILE")){//手机号错误
                                showToast(mContext, "\u624b\u673a\u53f7\u9519\u8bef");
                            }else if(error.equals("MOBILE_REPEAT")){//手机号重复
                                showToast(mContext, "\u8be5\u624b\u673a\u53f7\u5df2\u88ab\u4f7f\u7528");
                            }else if(error.equals("ILLEGAL_VERIFY_CODE")){//验证码错误
                                showToast(mContext, "\u9a8c\u8bc1\u7801\u9519\u8bef");
                            }else{
                                showToast(mContext, "\u4fee\u6539\u624b\u673a\u53f7\u5931\u8d25");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 310:
                case 311:
                    showToast(mContext, "\u7f51\u7edc\u9519\u8bef");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 返回结果
     */
    public void setResult() {

        Intent i = new Intent();
        i.putExtra(ARGPHONENUM, phone);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * 接口回调，移除回调
     */
    @Override
    protected void onDestroy() {
        // Removes every queued message of both handlers, so no reply is processed against a
        // destroyed screen.
        if (updateUserHandler != null) {
            updateUserHandler.removeCallbacksAndMessages(null);
        }
        if (getVerifyCodeHandler != null) {
            getVerifyCodeHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Disables verify_txt on each tick and restores it on finish, so the link stays locked for the
     * whole 60 seconds after a code is sent.
     */
    class TimeCount extends CountDownTimer {//内部类
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            verify_txt.setClickable(true);
            verify_txt.setTextColor(getResources().getColor(R.color.font_dark_blue));
            verify_txt.setText("\u91cd\u65b0\u83b7\u53d6");
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is set on every tick, since nothing else in this screen disables the
            // link.
            verify_txt.setClickable(false);
            verify_txt.setTextColor(getResources().getColor(R.color.unclickable_gray));
            verify_txt.setText("\u91cd\u65b0\u83b7\u53d6(" + millisUntilFinished / 1000 + ")");
        }
    }
}
