/*
 * Shows the signed-in user's cash, oil count and prize count, and each row links to its own
 * screen. Cash and oil appear at once from LoginManager's stored values, then queryMyTreasure asks
 * the server for current totals. queryMyTreasureHandler writes cash and oil back to LoginManager
 * and updates all three labels. The prize count has no stored value and is filled only when the
 * reply succeeds.
 */
package com.sybemex.snailCommune.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class MyWalletActivity extends BaseActivity {

    LinearLayout cash_ll;
    LinearLayout oil_ll;
    LinearLayout prize_ll;

    TextView cash_txt;
    TextView oil_txt;
    TextView prize_txt;

    Context mContext;

    private LoginManager loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        mContext = MyWalletActivity.this;
        loginManager = new LoginManager(this);

        initView();

        queryMyTreasure();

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

    private void initView() {
        showTop("我的钱包");

        cash_ll = (LinearLayout) findViewById(R.id.cash_ll);
        cash_ll.setOnClickListener(this);
        // The stored cash is shown rounded to two decimals: for example, 3.14159 becomes 314.159
        // after multiplying, rounds to 314, and divides back to 3.14.
        cash_txt = (TextView) findViewById(R.id.cash_txt);
        //只取小数点2位
        cash_txt.setText("" + Math.round(loginManager.getCash() * 100) / 100.0f);

        oil_ll = (LinearLayout) findViewById(R.id.oil_ll);
        oil_ll.setOnClickListener(this);
        oil_txt = (TextView) findViewById(R.id.oil_txt);
        oil_txt.setText("" + loginManager.getOilCount());

        prize_ll = (LinearLayout) findViewById(R.id.prize_ll);
        prize_ll.setOnClickListener(this);
        prize_txt = (TextView) findViewById(R.id.prize_txt);
    }

    /**
     * The cash row opens MyCashActivity, the oil row MyOilActivity and the prize row
     * MyPrizeActivity.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.cash_ll:
                intent = new Intent();
                intent.setClass(mContext, MyCashActivity.class);
                startActivity(intent);
                break;

            case R.id.oil_ll:
                intent = new Intent();
                intent.setClass(mContext, MyOilActivity.class);
                startActivity(intent);
                break;

            case R.id.prize_ll:
                intent = new Intent();
                intent.setClass(mContext, MyPrizeActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Uses the uid stored by LoginManager, which must parse as an int or parseInt throws before
     * the request is made.
     */
    private void queryMyTreasure() {
        MineRequest mine = new MineRequest();
        mine.queryMyTreasure(Integer.parseInt(loginManager.getUid()), queryMyTreasureHandler);
    }

    /**
     * Handles the queryMyTreasure reply on the main thread, where what is the response code and
     * obj is the JSON body. Code 300 is parsed, and 310 and 311 open NosignalActivity and finish
     * this screen. Other codes only close the network dialog.
     */
    private Handler queryMyTreasureHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int responseCode = msg.what;
            Object responseObj = msg.obj;
            closeNetDialog();

            switch (responseCode) {
                case 300:
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        Map<String, Object> map =
                                objectMapper.readValue((String) responseObj, Map.class);
                        String isSuccess = map.get("isSuccess").toString();
                        // A reply whose isSuccess is not "T" changes nothing and shows no message.
                        if ("T".equals(isSuccess)) {
                            Map<String, Object> dataMap = (Map<String, Object>) map.get("data");

                            // Fields are parsed in order, and each is saved and shown before the
                            // next is read. If a later field is missing or not numeric, the catch
                            // shows a failure toast while the earlier values stay written. Cash
                            // from the server is shown as parsed, without the rounding applied in
                            // initView.
                            float totalMoney = Float.parseFloat(dataMap.get("totalMoney").toString());
                            loginManager.setCash(totalMoney);
                            cash_txt.setText("" + totalMoney);

                            int totalGasNum = Integer.parseInt(dataMap.get("totalGasNum").toString());
                            loginManager.setOilCount(totalGasNum);
                            oil_txt.setText("" + totalGasNum);

                            int totalEntityNum = Integer.parseInt(dataMap.get("totalEntityNum").toString());
                            prize_txt.setText("" + totalEntityNum);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseActivity.showToast(MyWalletActivity.this, "获取钱包详情失败");
                    }
                    break;
                case 310:
                case 311:
                    Intent intent = new Intent(MyWalletActivity.this, NosignalActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }

        ;
    };

    @Override
    protected void onDestroy() {
        // If no MainActivity instance is registered, closing this screen starts MainActivity with
        // NEW_TASK and CLEAR_TOP so the user lands on the main screen.
        if (MainActivity.getInstance() == null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Dropping queued messages stops the handler from updating views or starting activities
        // after this screen is destroyed.
        if (queryMyTreasureHandler != null) {
            queryMyTreasureHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

}
