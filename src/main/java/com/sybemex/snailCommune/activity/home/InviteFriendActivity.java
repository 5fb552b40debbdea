/*
 * The invite-friends screen shows the user's invite id and their invite statistics, and lets them
 * share a link with an invite text. onCreate binds the views, creates the LoginManager that later
 * steps read the uid from, fills the texts with placeholders and asks the server for statistics.
 * The answer comes back as a JSON string on inviteHandler, which replaces the placeholders. A
 * share listener is registered in onCreate and removed in onDestroy, so share results turn into
 * toasts while the screen exists.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.ShareUtil;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class InviteFriendActivity extends BaseActivity {
    @Bind(R.id.first_txt)
    TextView firstTxt;
    @Bind(R.id.invite_txt)
    TextView inviteTxt;

    @Bind(R.id.second_tip_txt)
    TextView secondTipTxt;

    @Bind(R.id.invitor_id_txt)
    TextView invitorIdTxt;

    @Bind(R.id.second_txt)
    TextView secondTxt;

    Context mContext;
    LoginManager loginManager;

    /**
     * 监听回调，请在初始化的位置注册监听
     */
    SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {

        }

        // An eCode of 200 counts as a shared post. Any other code shows the failure toast. Either
        // way the network dialog is closed.
        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode,
                               SocializeEntity entity) {
            if (eCode == 200) {
                showToast(mContext, "分享成功");
            } else {
                showToast(mContext, "分享失败");
            }
            closeNetDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        ButterKnife.bind(this);
        mContext = this;
        // This must come before init(), because init reads the uid from loginManager for both the
        // label and the request.
        loginManager = new LoginManager(mContext);
        init();
        ShareUtil.getInstance().getController().registerListener(mSnsPostListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.invite_txt: {
                // The link and the message both carry the current uid, so the receiver sees the
                // same id that this screen shows.
                String inviteUrl = Variable.SERVER_WEB_URL+"snailcms/Portal/Share/invite.html?uid="+loginManager.getUid();
                String content = "Hi，我是" + loginManager.getNickName() + "，邀请ID是" + loginManager.getUid()+"。我邀请你加入"+getString(R.string.app_name)+"，它是酷炫好玩儿的车友社区。下载"+getString(R.string.app_name)+"APP，注册时填写我的邀请ID，你就会获得100油滴奖励哦~~";
                ShareUtil.getInstance().share(InviteFriendActivity.this, content, content, inviteUrl);
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    private void init() {
        showTop("邀请好友");
        inviteTxt.setOnClickListener(this);
        // Placeholders stay on screen until the server answers, and they remain if the request
        // fails or its JSON cannot be read.
        setFirstInviteTxt("0");
        setSecondInviteTxt("0");
        setThirdInviteTxt("?");
        SpannableString string = new SpannableString("您的邀请ID是" + loginManager.getUid());
        // The red span covers everything after the fixed prefix, which is exactly the uid. It
        // starts at the prefix length and ends at the string's end.
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), "您的邀请ID是".length(), string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        invitorIdTxt.setText(string);

        MineRequest request = new MineRequest();
        showNetDialog();
        // The uid must be numeric text here too, because Integer.parseInt throws on anything else.
        request.doCntInviteFriendsMsg(Integer.parseInt(loginManager.getUid()), inviteHandler);
    }

    Handler inviteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            Object obj = msg.obj;
            // The dialog is closed for every message, before the code is checked. Messages other
            // than 300 only close the dialog.
            closeNetDialog();
            switch (what) {
                case 300: {
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        // The reply is expected as a JSON object string with isSuccess and data
                        // keys. A missing key or a cast that does not fit throws, and the catch
                        // below swallows it.
                        Map<String, Object> jsonMap = objectMapper.readValue((String) obj, Map.class);
                        String isSucess = jsonMap.get("isSuccess").toString();
                        // Only the value "T" counts as success. Any other value leaves the
                        // placeholders unchanged.
                        if ("T".equals(isSucess)) {
                            Map data = (Map) jsonMap.get("data");
                            String cntInviteUser = Util.toString(data.get("cntInviteUser"));
                            setFirstInviteTxt(cntInviteUser);

                            String sumInviteGas = Util.toString(data.get("sumInviteGas"));
                            setSecondInviteTxt(sumInviteGas);

                            String inviteUserGasNum = Util.toString(data.get("inviteUserGasNum"));
                            setThirdInviteTxt(inviteUserGasNum);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    private void setFirstInviteTxt(String data) {
        // An empty or null value keeps whatever text is already shown rather than writing an empty
        // count.
        if (TextUtils.isEmpty(data))
            return;
        SpannableString string = new SpannableString("成功邀请 " + data + " 人");
        // Index 5 is the length of the four-character prefix plus its space. For "12", the text
        // becomes prefix+"12 人", and the span covers indices 5 to 7, which is just the number.
        string.setSpan(new RelativeSizeSpan(2f), 5, 5 + data.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 5, 5 + data.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        firstTxt.setText(string);
    }

    private void setSecondInviteTxt(String data) {
        if (TextUtils.isEmpty(data))
            return;
        SpannableString string = new SpannableString("获得油滴 " + data + " ");
        // The same fixed offset of 5 applies here, because this prefix is also four characters
        // plus a space. The number is scaled by 1.5 instead of 2.
        string.setSpan(new RelativeSizeSpan(1.5f), 5, 5 + data.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 5, 5 + data.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        secondTxt.setText(string);
    }

    private void setThirdInviteTxt(String data) {
        if (TextUtils.isEmpty(data))
            return;
        SpannableString string = new SpannableString("注册成功后你和你的朋友都将获得额外的" + data + "油滴奖励。");
        // Offsets come from the prefix length, so the red span covers only the inserted amount,
        // whatever its length.
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), "注册成功后你和你的朋友都将获得额外的".length(), "注册成功后你和你的朋友都将获得额外的".length() + data.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        secondTipTxt.setText(string);
    }

    @Override
    protected void onDestroy() {
        if (inviteHandler != null) {
            // Dropping queued messages stops a late server reply from updating views after the
            // activity is gone.
            inviteHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // Unregistering the listener pairs with the registration in onCreate, so the shared
        // controller no longer calls back into this activity.
        ShareUtil.getInstance().getController().unregisterListener(mSnsPostListener);
    }
}
