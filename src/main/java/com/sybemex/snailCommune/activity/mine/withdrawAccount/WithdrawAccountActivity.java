/*
 * Lists the user's withdrawal accounts, reloads them, and lets the user add, edit or delete them.
 * queryAccount fetches the list through MineRequest, and its Handler parses the JSON reply into
 * accountList. The inner adapter reads that field directly, so every reload only needs a
 * notifyDataSetChanged. A tap opens the edit screen with the row's values, and a long press
 * deletes the account after confirmation and then reloads. A pull-to-refresh, a completed delete
 * and a matching broadcast all lead back to queryAccount.
 */
package com.sybemex.snailCommune.activity.mine.withdrawAccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.ConfirmCancelDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class WithdrawAccountActivity extends BaseActivity{

    /**
     * Set to the activity itself in onCreate and used as the context for intents, dialogs, toasts
     * and LoginManager.
     */
    Context mContext;

    @Bind(R.id.account_lv)
    ListView accountLv;

    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.null_data_ll)
    LinearLayout nullDataLl;

    ListAdapter adapter;
    /**
     * Shared with ListAdapter, which reads this field on every call. queryAccount replaces the
     * whole reference instead of refilling the list.
     */
    ArrayList<Map<String, Object>> accountList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdraw_account);
        // Binding must come after setContentView so the @Bind ids can be found, and before init
        // uses those fields.
        ButterKnife.bind(this);
        mContext = this;

        init();

        // Any sender of this action makes the screen reload its accounts. The registration stays
        // active until onDestroy unregisters it.
        IntentFilter mQueryWithdrawAccountFilter = new IntentFilter("com.sybemex.snailCommune.refreshWithdrawAccount");
        registerReceiver(mQueryWithdrawAccountReceiver, mQueryWithdrawAccountFilter);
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
     * Sets the title bar with an "添加" action that opens the edit screen with no extras, starts the
     * first load, and wires up refresh, tap and long-press handling.
     */
    private void init() {
        showTop("提现账号", "添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ModifyWithdrawAccountActivity.class);
                startActivity(intent);
            }
        });

        queryAccount();

        swipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryAccount();
            }
        });
        // The adapter reads accountList through the enclosing instance, so it holds no copy of the
        // data.
        adapter = new ListAdapter(mContext);
        accountLv.setAdapter(adapter);
        accountLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(mContext, ModifyWithdrawAccountActivity.class);
                Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                // accId must be numeric text or Long.parseLong throws here. The edit screen
                // receives it as a long extra, while the other three values are passed as strings.
                intent.putExtra("accId", Long.parseLong(map.get("accId").toString()));
                intent.putExtra("channel", Util.toString(map.get("channel")));
                intent.putExtra("name", Util.toString(map.get("name")));
                intent.putExtra("account", Util.toString(map.get("account")));
                startActivity(intent);
            }
        });
        accountLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Long-press handler: asks for confirmation naming the account, and on confirm
                // sends a delete request for this row's accId. Returning true consumes the long
                // press so no item click follows.
                final ConfirmCancelDialog dialog = new ConfirmCancelDialog(mContext, R.style.menuDialog);
                final Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                dialog.setTitle("确定删除账号" + map.get("account") + "？");
                dialog.setConfirmText("删除");
                dialog.setCancelText("取消");
                dialog.show();

                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                        MineRequest request = new MineRequest();
                        // The uid from LoginManager must parse as an int. On confirm the dialog is
                        // closed before the request goes out.
                        request.doDelCashAccount(Integer.parseInt((new LoginManager(mContext)).getUid()), Long.parseLong(Util.toString(map.get("accId"))), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                int what = msg.what;
                                Object object = msg.obj;
                                switch (what) {
                                    // Reply codes 310 and 311 only show a "网络错误" toast here.
                                    // Unlike a failed load, the user stays on this screen.
                                    case 310:
                                    case 311:
                                        showToast(mContext, "网络错误");
                                        break;
                                    case 300:
                                        try {
                                            ObjectMapper mapper = new ObjectMapper();
                                            Map<String,Object> map = mapper.readValue((String) object, Map.class);
                                            String isSuccess=map.get("isSuccess").toString();
                                            if("T".equals(isSuccess)){ //数据成功响应
                                                Map<String, Object> data = (Map<String, Object>) map.get("data");
                                                // Boolean.parseBoolean is true only for the text
                                                // "true" (any case), so a missing or other result
                                                // counts as a failed delete.
                                                boolean result = Boolean.parseBoolean(Util.toString(data.get("result")));
                                                if(result) {
                                                    showToast(mContext, "删除账号成功");
                                                    // After a successful delete the list is reloaded
                                                    // from the server instead of removing the row
                                                    // locally.
                                                    queryAccount();
                                                } else {
                                                    showToast(mContext, "删除账号失败");
                                                }
                                            } else { //数据失败响应

                                                showToast(mContext, "删除账号失败");
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();

                                            showToast(mContext, "删除账号失败");
                                        }
                                        break;
                                }
                            }
                        });
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });
    }

    /**
     * Loads the account list for the logged-in user. Pull-to-refresh, a successful delete and the
     * refresh broadcast all call it.
     */
    private void queryAccount() {
        MineRequest request = new MineRequest();
        LoginManager loginManager = new LoginManager(mContext);
        request.doQueryCashAccount(Integer.parseInt(loginManager.getUid()), "1", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                Object object = msg.obj;
                // The refresh spinner and the network dialog are closed before the code is
                // checked, so every reply code ends the loading state, including codes not handled
                // below.
                swipeRefreshLayout.setRefreshing(false);
                closeNetDialog();
                switch (what) {
                    // A 310 or 311 reply on load replaces this screen with NosignalActivity and
                    // finishes this one.
                    case 310:
                    case 311:
                        Intent intent = new Intent(mContext, NosignalActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 300:
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            Map<String,Object> map = mapper.readValue((String) object, Map.class);
                            String isSuccess=map.get("isSuccess").toString();
                            if("T".equals(isSuccess)){ //数据成功响应
                                Map<String, Object> data = (Map<String, Object>) map.get("data");
                                // The list comes from data.dataLst in the reply, for example
                                // {"isSuccess":"T","data":{"dataLst":[...]}}.
                                accountList = (ArrayList<Map<String, Object>>) data.get("dataLst");
                                adapter.notifyDataSetChanged();
                                // Two accounts show the list and hide the empty layout. Zero
                                // accounts hide the list and show nullDataLl instead.
                                if(accountList.size() > 0) {
                                    accountLv.setVisibility(View.VISIBLE);
                                    nullDataLl.setVisibility(View.GONE);
                                } else {
                                    accountLv.setVisibility(View.GONE);
                                    nullDataLl.setVisibility(View.VISIBLE);
                                }
                            } else { //数据失败响应
                                showToast(mContext, "查询账号信息失败");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            showToast(mContext, "查询账号信息失败");
                        }
                        break;
                }
            }
        });
    }

    /**
     * A row adapter over accountList. Item ids are plain positions, and every row is clickable.
     */
    public class ListAdapter extends BaseAdapter {
        private LayoutInflater myInflater; // 将xml中定义的组件实例化

        public ListAdapter(Context context) {
            this.myInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return accountList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return accountList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //BaseAdapter调用这个方法，我们将其中的参数convertView作为一个判断对象，
            // 如果该对象为空，就用Inflater将XML中的定义的组件实例化。

            ViewHolder holder;
            // Rows are recycled: a new row is inflated and given a ViewHolder only when
            // convertView is null. Otherwise the holder saved in the view's tag is reused.
            if (convertView == null) {
                convertView = myInflater.inflate(R.layout.item_withdraw_account, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> map = (Map<String, Object>) getItem(position);
            holder.accountTxt.setText(Util.toString(map.get("account")));
            // Only the channel value "alizfb" shows a channel label ("支付宝"). Any other value hides
            // it, and because both branches set visibility, a reused row never keeps a stale
            // label.
            if(Util.toString(map.get("channel")).equals("alizfb")) {
                holder.channelTxt.setText("支付宝");
                holder.channelTxt.setVisibility(View.VISIBLE);
            } else {
                holder.channelTxt.setVisibility(View.GONE);
            }
            holder.nameTxt.setText(Util.toString(map.get("name")));
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.account_txt)
            TextView accountTxt;
            @Bind(R.id.channel_txt)
            TextView channelTxt;
            @Bind(R.id.name_txt)
            TextView nameTxt;

            /**
             * Binds the holder's fields to the views of the row it is created for.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Reloads the list whenever the action registered in onCreate arrives.
     */
    private BroadcastReceiver mQueryWithdrawAccountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryAccount();
        }
    };

    @Override
    protected void onDestroy() {
        // When MainActivity.getInstance() is null, leaving this screen starts MainActivity with
        // CLEAR_TOP and NEW_TASK. The user then lands on the main screen instead of leaving the
        // app.
        if(MainActivity.getInstance() == null) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Pairs with registerReceiver in onCreate, and must run before super.onDestroy.
        unregisterReceiver(mQueryWithdrawAccountReceiver);
        super.onDestroy();
    }
}
