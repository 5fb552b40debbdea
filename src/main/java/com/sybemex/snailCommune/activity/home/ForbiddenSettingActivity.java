/*
 * A screen with one switch that turns talking on or off in the current voice channel. The id comes
 * from VoiceController.channelId. The starting state arrives in the launching intent. Each toggle
 * sends one request to the server and locks the switch until an answer comes back. isForbidTalk
 * changes only when the server confirms the change, and onDestroy posts that last value on the
 * EventBus so the screen that opened this one can update.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.base.ResultItem;
import com.sybemex.snailCommune.model.events.ForbidTalkSettingEvent;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.widget.SwitchButton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class ForbiddenSettingActivity extends BaseActivity {

    @Bind(R.id.forbidden_sb)
    SwitchButton forbiddenSb;

    /**
     * Holds the last state the server has confirmed, not just what the switch shows. It is read
     * only when the activity is destroyed.
     */
    boolean isForbidTalk = false;
    Context mContext;

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The switch is disabled before the request goes out, so a second toggle cannot start
            // an overlapping call. Both callbacks enable it again.
            forbiddenSb.setEnabled(false);
            // The checked state becomes the flag the server expects: checked sends 1 and unchecked
            // sends 0.
            setForbidTalk(VoiceController.channelId,isChecked?1:0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forbidden_setting);
        mContext = this;
        ButterKnife.bind(this);

        if(getIntent()!=null){
            // If the extra is missing, the value stays false, so the switch starts unchecked.
            isForbidTalk = getIntent().getBooleanExtra("isForbidTalk",false);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    private void initView() {
        showTop("设置禁言");
        // The checked state is set before the listener is attached, so showing the initial value
        // does not send a request.
        forbiddenSb.setChecked(isForbidTalk);
        forbiddenSb.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    private void setForbidTalk(long id,int forbidFlag){
        LoginManager loginManager = new LoginManager(mContext);
        // Without a stored uid, the request is not sent and the login screen opens instead.
        if(TextUtils.isEmpty(loginManager.getUid())){
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        showNetDialog();
        HomeRequest request = new HomeRequest();
        // The uid is read back as a number, so it must be numeric text, because Integer.parseInt
        // throws on anything else.
        request.setForbidTalk(Integer.parseInt(loginManager.getUid()), id, forbidFlag, new SnailRequest.SnailCallback<ResultItem>() {

            @Override
            public void onSuccess(ResultItem response) {
                closeNetDialog();
                forbiddenSb.setEnabled(true);
                // A successful HTTP reply can still carry a false result. In that case
                // isForbidTalk keeps its old value even though the switch now shows the new one.
                if(response.getData().isResult()){
                    // For example, forbidFlag 1 stores true and 0 stores false, which is the value
                    // posted later from onDestroy.
                    isForbidTalk = forbidFlag==1?true:false;
                    showToast(mContext, "禁言设置成功");
                }else {
                    showToast(mContext,"禁言设置失败");
                }
            }

            @Override
            public void onFail(int errorNo, String errorCode) {
                closeNetDialog();
                forbiddenSb.setEnabled(true);
                // Three known server error codes each get their own message. Any other code gets
                // the generic failure toast.
                if("ILLEGAL_CHANNEL_ID".equals(errorCode)){
                    showToast(mContext, "房间id错误");
                }else if("NOT_EXIST_CHANNEL_ID".equals(errorCode)){
                    showToast(mContext, "当前房间不存在");
                }else if("NO_FORBID_TALK_AUTHORITY".equals(errorCode)){
                    showToast(mContext, "对不起，您没有设置禁言的权限");
                }else {
                    showToast(mContext,"禁言设置失败");
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The event is posted before the superclass teardown, and it carries the confirmed value,
        // not the switch's current position.
        EventBus.getDefault().post(new ForbidTalkSettingEvent(isForbidTalk));
        super.onDestroy();
    }
}
