/*
 * Runs the phone-number login screen in two network round trips: a tap on verify_txt asks
 * LoginRequest for an SMS code, and a submit sends the phone and code to
 * LoginRequest.loginByPhone. Each request answers through its own Handler, which closes the
 * progress dialog, parses the JSON reply with Jackson and branches on isSuccess being "T". A good
 * code reply starts a 60-second TimeCount that relabels verify_txt each second. A good login
 * either stores mobile and uid in LoginManager and opens MainActivity, or hands the phone to
 * CompleteDataActivity. The phone field must be set before loginByPhone is sent, because
 * loginHandler reads it afterwards.
 */
package com.sybemex.snailCommune.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.LoginRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class LoginActivity extends BaseActivity  {
    private String TAG = LoginActivity.class.getSimpleName();
    /**
     * Set in onCreate and returned by getInstance. It is never cleared in this class, so it keeps
     * pointing at the last created instance even after that instance is destroyed.
     */
    private static LoginActivity sInstance = null; //引用缓存当前实例
    Context mContext;
    EditText phone_edt;//手机号
    EditText verification_code_edt;//验证码
    /**
     * Copied from phone_edt, trimmed, in login() just before the login request. loginHandler saves
     * and forwards this copy, so the field stays empty until the first submit that passes both
     * checks.
     */
    String phone = "";
    Button ensure_btn;//确定
    TextView verify_txt;

    /**
     * Handles the getVerifyCode reply on the main thread, and every branch first closes the dialog
     * opened by showNetDialog. Only a parsed reply whose isSuccess is "T" leaves verify_txt
     * disabled, because the countdown re-enables it later. Every other outcome restores the white
     * colour and clickability that onClick took away. That includes a JSON parse error and a
     * missing isSuccess key, whose NullPointerException lands in the catch.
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
                            // 60000 ms in 1000 ms steps gives about sixty ticks. Each tick shows
                            // the remaining whole seconds; for example, 45300 ms left shows 45.
                            TimeCount mc = new TimeCount(60000, 1000);//给定时间
                            mc.start();
                        }else{//请求失败
                            verify_txt.setTextColor(getResources().getColor(R.color.white));
                            verify_txt.setClickable(true);
                            showToast(mContext, "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                        }
                    } catch (Exception e) {
                        verify_txt.setTextColor(getResources().getColor(R.color.white));
                        verify_txt.setClickable(true);
                        e.printStackTrace();
                    }
                    break;
                // 310 and 311 share one branch. Like the failure branch, it re-enables verify_txt
                // so the user can ask for a code again.
                case 310:
                case 311:
                    verify_txt.setTextColor(getResources().getColor(R.color.white));
                    verify_txt.setClickable(true);
                    showToast(mContext, "\u7f51\u7edc\u9519\u8bef");
                    break;
                default:
                    verify_txt.setTextColor(getResources().getColor(R.color.white));
                    verify_txt.setClickable(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The handlers, toasts and LoginManager all use this Activity as their Context.
        mContext = this;
        sInstance = this;

        initView();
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

    @Override
    protected void onStop() {
        super.onStop();
        // getCurrentFocus is null when no view has focus, and hiding the keyboard needs that
        // view's window token.
        if (getCurrentFocus() != null) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * 接口回调，移除回调
     */
    @Override
    protected void onDestroy() {
        // Passing null removes every queued message and runnable of each handler. Replies already
        // queued are then not processed against views of a destroyed screen.
        if (getVerifyCodeHandler != null) {
            getVerifyCodeHandler.removeCallbacksAndMessages(null);
        }
        if (loginHandler != null) {
            loginHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to quitToast instead of the default behaviour, which would finish the
        // Activity.
        quitToast(mContext);
    }

    private void initView() {
        phone_edt = (EditText) findViewById(R.id.phone_edt);//输入手机号

        // Focus is taken at once, but the keyboard request is posted 200 ms later. The request is
        // skipped if the Activity is finishing by then.
        phone_edt.setFocusable(true);//获取焦点
        phone_edt.requestFocus();
        phone_edt.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {//如果Activity已经在销毁，则不弹出键盘
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(phone_edt, 0x002);//强制弹出软键盘
                }
            }
        }, 200);

        verification_code_edt = (EditText) findViewById(R.id.verification_code_edt);//输入验证码
        //软键盘的回车按钮事件监听
        verification_code_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                login();
                return true;
            }
        });

        verify_txt = (TextView) findViewById(R.id.verify_txt);//获取验证码
        // Passing this means the Activity acts as a View.OnClickListener through BaseActivity, so
        // both views are routed to onClick below.
        verify_txt.setOnClickListener(this);
        verify_txt.setTextColor(getResources().getColor(R.color.white));

        ensure_btn = (Button) findViewById(R.id.ensure_btn);//确定
        ensure_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.verify_txt:
                // Only the trimmed length is checked here. With exactly 11 characters, the link
                // switches to the tip colour and stops taking clicks until the handler or the
                // countdown restores it. This keeps repeated taps from sending extra code
                // requests.
                if(phone_edt.getText().toString().trim().length()!=11){
                    showToast(mContext, "\u8bf7\u8f93\u5165\u5341\u4e00\u4f4d\u624b\u673a\u53f7");
                }else{
                    verify_txt.setTextColor(getResources().getColor(R.color.login_tip_txt_color));
                    verify_txt.setClickable(false);
                    getVerifyCode();
                }
                break;
            case R.id.ensure_btn:
                login();
                break;
        }
    }

    /**
     * 检查界面内容并登录
     */
    private void login() {
        // The checks run in order: phone length 11, then trimmed code length 4. The first failure
        // shows a toast and returns without any request; a 3-character code, for example, stops at
        // the second check.
        if (phone_edt.getText().toString().length() != 11) {//等于11才行
            showToast(mContext, "\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7");
            return;
        }

        if (verification_code_edt.getText().toString().trim().length() != 4) {
            showToast(mContext, "\u8bf7\u8f93\u51654\u4f4d\u9a8c\u8bc1\u7801");
            return;
        }

        // phone is stored only after both checks pass, so it always equals the number sent to
        // loginByPhone.
        phone = phone_edt.getText().toString().trim();

        checkVerifcode();
    }

    /**
     * 获取验证码请求数据
     */
    private void getVerifyCode() {
        //显示网络请求对话框
        showNetDialog();
        LoginRequest request = new LoginRequest();
        // Reads the field directly, because phone is only filled on submit. ModifyPhoneActivity
        // sends "2" in this argument where this screen sends "1".
        request.getVerifyCode(phone_edt.getText().toString().trim(), "1", getVerifyCodeHandler);
    }

    /**
     * 判断验证码是否正确
     */
    private void checkVerifcode() {
        //显示网络请求对话框
        showNetDialog();

        // The keyboard is hidden before the request so the progress dialog is not covered.
        if (getCurrentFocus() != null) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        LoginRequest request = new LoginRequest();
        request.loginByPhone(phone, verification_code_edt.getText().toString().trim(), loginHandler);
    }

    /**
     * Handles the loginByPhone reply. On "T", an isreg of 1 saves the account and opens
     * MainActivity, while any other value opens CompleteDataActivity with the phone extra and
     * keeps this screen on the back stack. A non-"T" reply maps ILLEGAL_MOBILE and
     * ILLEGAL_VERIFY_CODE to their own toasts and any other code to a generic one. A parse or cast
     * exception shows that same generic toast.
     */
    private Handler loginHandler = new Handler() {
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

                            // Goes through toString before parseInt, so both a JSON number 1 and
                            // the string "1" pass. A missing key or a non-numeric value throws
                            // into the catch.
                            int isRegister = Integer.parseInt(data.get("isreg").toString());
                            if(isRegister == 1){//注册过

                                //存到本地
                                LoginManager loginManager = new LoginManager(mContext);
                                // Mobile and uid are written before MainActivity starts and before
                                // this screen finishes.
                                loginManager.setMobile(phone);
                                loginManager.setUid(data.get("uid").toString());

                                Intent intent = new Intent();
                                intent.setClass(mContext, MainActivity.class);//打开主页界面
                                // NEW_TASK combined with CLEAR_TOP removes any activities above an
                                // existing MainActivity in its task. The action string travels on
                                // the intent, and finish() then removes this login screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setAction("reload_home_fragment_data");
                                startActivity(intent);
                                finish();
                            }else{//未注册
                                Intent intent = new Intent(mContext, CompleteDataActivity.class);//打开填写个人资料界面
                                intent.putExtra("phone", phone);
                                startActivity(intent);
                            }
                        }else{//请求失败
                            // Error codes are compared as plain strings; any code not listed below
                            // falls to the generic toast.
                            String err = Util.toString(map.get("error"));

                            if(err.equals("ILLEGAL_MOBILE")){//手机号错误
                                showToast(mContext, "\u624b\u673a\u53f7\u9519\u8bef");
                            }else if(err.equals("ILLEGAL_VERIFY_CODE")){//验证码错误
                                showToast(mContext, "\u9a8c\u8bc1\u7801\u9519\u8bef");
                            }else{
                                showToast(mContext, "\u7cfb\u7edf\u9519\u8bef");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(mContext, "\u7cfb\u7edf\u9519\u8bef");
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
     * Returns null until the first onCreate has run.
     */
    public static LoginActivity getInstance() {
        return sInstance;
    }
    /**
     * Each successful code reply starts a new instance. It runs on the main thread and writes
     * verify_txt directly.
     */
    class TimeCount extends CountDownTimer {//内部类
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // Restores clickability, full alpha and the white colour after the last tick.
            verify_txt.setClickable(true);
            verify_txt.setAlpha(1.0f);
            verify_txt.setText("\u91cd\u65b0\u83b7\u53d6");
            verify_txt.setTextColor(getResources().getColor(R.color.white));
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            verify_txt.setAlpha(0.5f);
            // Integer division floors the value, so 45300 ms left shows 45.
            verify_txt.setText("\u91cd\u65b0\u83b7\u53d6(" + millisUntilFinished / 1000 + ")");
        }
    }
}
