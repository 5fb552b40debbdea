/*
 * Lets the user add a new withdrawal account or edit an existing one, depending on whether the
 * launching Intent carries an "accId" extra. init reads that extra to set the title bar and fill
 * in the name and account fields. The title bar button then runs onClickListener, which checks
 * both fields and sends either an update or a save request. Each request reports back through a
 * Handler, which closes the progress dialog and parses the JSON reply; on success it broadcasts
 * ACTION_REFRESH_WITHDRAW_ACCOUNT and finishes the activity.
 */
package com.sybemex.snailCommune.activity.mine.withdrawAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 修改提现条目界面
 */
public class ModifyWithdrawAccountActivity extends BaseActivity {
    /**
     * Broadcast action sent after a successful add or edit so that receivers can reload their
     * account list; this class only sends it.
     */
    public final static String ACTION_REFRESH_WITHDRAW_ACCOUNT = "com.sybemex.snailCommune.refreshWithdrawAccount";
    @Bind(R.id.name_edt)
    EditText nameEdt;
    @Bind(R.id.account_edt)
    EditText accountEdt;

    /**
     * Set to this in onCreate, and used as the Context for toasts and for LoginManager inside the
     * listener and the handlers.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_withdraw_account);
        // Binding must happen before init, because init writes text into nameEdt and accountEdt.
        ButterKnife.bind(this);
        mContext=this;
        init();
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
    private void init() {
        // The presence of "accId" selects edit mode; the "name" and "account" extras are read only
        // in that mode, to fill in the form.
        if (this.getIntent().hasExtra("accId")) {
            this.showTop("编辑账号","保存",onClickListener);
            this.nameEdt.setText(this.getIntent().getStringExtra("name"));
            this.accountEdt.setText(this.getIntent().getStringExtra("account"));
        }else {
            this.showTop("添加账号","确认",onClickListener);
        }

    }
    /**
     * Passed to showTop as the title bar button's listener. It rejects an empty name first, then
     * an empty account, with one toast each, and sends a request only when both fields are
     * non-empty.
     */
    private View.OnClickListener onClickListener  =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(nameEdt.getText().toString())) {
                showToast(mContext,"姓名不能为空");
            }else if(TextUtils.isEmpty(accountEdt.getText().toString())){
                showToast(mContext,"账号不能为空");
            }else {
                MineRequest request=new MineRequest();
                LoginManager loginManager=new LoginManager(mContext);
                // The progress dialog is shown before the request and closed at the top of each
                // handler's handleMessage, whatever the message code.
                ModifyWithdrawAccountActivity.this.showNetDialog();
                if (ModifyWithdrawAccountActivity.this.getIntent().hasExtra("accId")) {
                    // The 0 default for the id is never used, since this branch runs only when
                    // "accId" is present. The Handler is created inside onClick on the main
                    // thread, so its callbacks run there and can safely touch views and call
                    // finish.
                    request.doUpdateCashAccount(ModifyWithdrawAccountActivity.this.getIntent().getLongExtra("accId",0),Integer.parseInt(loginManager.getUid()),"alizfb",nameEdt.getText().toString(),accountEdt.getText().toString(),new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            int what=msg.what;
                            Object object=msg.obj;
                            closeNetDialog();
                            switch (what) {
                                // Code 300 is treated as carrying the reply as a JSON string in
                                // msg.obj; 310 and 311 both show a network error, and any other
                                // code only closes the dialog.
                                case 300:
                                    try {
                                        ObjectMapper mapper=new ObjectMapper();
                                        // A parse failure, a missing "isSuccess" key or a missing
                                        // "data" map throws here and lands in the catch below,
                                        // which shows the same failure toast.
                                        Map<String,Object> map=mapper.readValue((String)object,Map.class);
                                        String isSuccess=map.get("isSuccess").toString();
                                        if ("T".equals(isSuccess)) {
                                            // Edit mode needs two checks: isSuccess must be "T",
                                            // and data.result must parse as true. For example,
                                            // "TRUE" passes because parseBoolean ignores case,
                                            // while "1" gives false and the failure toast.
                                            boolean result=Boolean.parseBoolean(Util.toString(((Map<String,Object>)map.get("data")).get("result")));
                                            if (result) {
                                                showToast(mContext,"修改账号成功");
                                                // Success is the only path that finishes the
                                                // activity; on any failure the user stays on the
                                                // form with the entered text intact.
                                                sendBroadcast(new Intent(ModifyWithdrawAccountActivity.ACTION_REFRESH_WITHDRAW_ACCOUNT));
                                                finish();
                                            }else {
                                                showToast(mContext,"修改账号失败");
                                            }
                                        }else {
                                            showToast(mContext,"修改账号失败");
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        showToast(mContext,"修改账号失败");
                                    }
                                    break;
                                case 310:
                                case 311:
                                    showToast(mContext, "网络错误");
                                    break;
                            }
                        }
                    });
                }else {
                    // Add mode sends no account id, and its success test is only isSuccess equal
                    // to "T", with no data.result check.
                    request.doSaveCashAccount(Integer.parseInt(loginManager.getUid()),"alizfb",nameEdt.getText().toString(),accountEdt.getText().toString(),new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            int what=msg.what;
                            Object object=msg.obj;
                            closeNetDialog();
                            switch (what) {
                                case 300:
                                    try {
                                        ObjectMapper mapper=new ObjectMapper();
                                        Map<String,Object> map=mapper.readValue((String)object,Map.class);
                                        String isSuccess=map.get("isSuccess").toString();
                                        if ("T".equals(isSuccess)) {
                                            showToast(mContext,"添加账号成功");
                                            sendBroadcast(new Intent(ModifyWithdrawAccountActivity.ACTION_REFRESH_WITHDRAW_ACCOUNT));
                                            finish();
                                        }else {
                                            showToast(mContext,"添加账号失败");
                                        }
                                    }catch (Exception e){
                                        // As in the edit branch, parse or cast errors end in the
                                        // add-failure toast.
                                        e.printStackTrace();
                                        showToast(mContext,"添加账号失败");
                                    }
                                    break;
                                // As above, 310 and 311 share the network-error toast; the dialog
                                // has already been closed by this point.
                                case 310:
                                case 311:
                                    showToast(mContext, "网络错误");
                                    break;
                            }
                        }
                    });
                }
            }
        }
    };
}
