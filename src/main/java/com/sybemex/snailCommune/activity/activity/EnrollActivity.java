/*
 * Collects the enrollment details for one activity and submits them, paying in oil drops or
 * balance when the activity charges. onCreate reads the intent extras and then starts two
 * requests. One reports whether several people may enroll and how many places remain, which sets
 * maxCount and shows the count stepper. The other fetches the custom form fields, builds one input
 * per field, and only its reply makes the pay button clickable. When the enroll reply carries an
 * order number, the same handler sends a direct-payment request, so addActivityEnrollHandler
 * handles both steps. Every outcome ends in an ActivityPayResultDialog.
 */
package com.sybemex.snailCommune.activity.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.ActivityRequest;
import com.sybemex.snailCommune.util.DoubleUtil;
import com.sybemex.snailCommune.util.ShareUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.ActivityPayResultDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 活动报名：收费或多人报名时填写报名信息并支付
 */
public class EnrollActivity extends BaseActivity {
    /**
     * ButterKnife binds these views: firstLl receives the custom field rows, and secondLl is shown
     * only when chargeType is 1 or 2.
     */
    @Bind(R.id.first_ll)
    LinearLayout firstLl;
    @Bind(R.id.second_ll)
    LinearLayout secondLl;
    @Bind(R.id.bottom_ll)
    LinearLayout bottomLl;
    @Bind(R.id.pay_btn)
    TextView payBtn;

    private Context mContext;
    private LoginManager loginManager;
    private String activityId = "";
    private int chargeType;//收费类型(0免费,1、积攒油滴,2、Money)
    /**
     * The unit price is kept as the received text, so a value that does not parse can still be
     * shown unchanged.
     */
    private String price = "";
    private String activityName = "";

    private LinearLayout countLl;
    private TextView countTxt;
    private TextView totalTxt;
    /**
     * Number of people in this submission; the stepper keeps it between 1 and maxCount.
     */
    private int enrollCount = 1;
    /**
     * No limit applies until queryActivityById replies; the reply then sets 1 for single
     * enrollment or the number of remaining places.
     */
    private int maxCount = Integer.MAX_VALUE;
    /**
     * Parallel lists: fieldNames.get(i) is the label for the input fieldEdits.get(i). Only
     * addFieldView fills them, always in pairs.
     */
    private List<String> fieldNames = new ArrayList<String>();
    private List<EditText> fieldEdits = new ArrayList<EditText>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_info);
        ButterKnife.bind(this);
        mContext = this;
        loginManager = new LoginManager(mContext);
        init();
        // One loading dialog covers both requests, and only the field query's reply closes it.
        showNetDialog();
        queryActivityById();
        // The two replies can arrive in either order; if the count reply comes second it can still
        // clamp enrollCount.
        queryActivityEnrollField();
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
        Intent intent = getIntent();
        activityId = Util.toString(intent.getStringExtra("activityId"));
        try {
            // Any value that does not parse as an int becomes 0, which every branch treats as
            // free.
            chargeType = Integer.parseInt(Util.toString(intent.getStringExtra("chargeType")));
        } catch (NumberFormatException e) {
            chargeType = 0;
        }
        price = Util.toString(intent.getStringExtra("price"));
        activityName = Util.toString(intent.getStringExtra("activityName"));
        showTop("活动报名");

        ((TextView) findViewById(R.id.enroll_name_txt)).setText(activityName);
        ((TextView) findViewById(R.id.enroll_price_txt)).setText(getChargeText(1));

        countLl = (LinearLayout) findViewById(R.id.enroll_count_ll);
        countTxt = (TextView) findViewById(R.id.enroll_count_txt);
        findViewById(R.id.enroll_count_minus).setOnClickListener(this);
        findViewById(R.id.enroll_count_plus).setOnClickListener(this);
        // Stays hidden until the count query reports that multiple enrollment is allowed.
        countLl.setVisibility(View.GONE);

        TextView payWayTxt = (TextView) findViewById(R.id.enroll_pay_way_txt);
        if (chargeType == 1) {
            payWayTxt.setText("油滴支付");
            secondLl.setVisibility(View.VISIBLE);
        } else if (chargeType == 2) {
            payWayTxt.setText("余额支付");
            secondLl.setVisibility(View.VISIBLE);
        } else {
            secondLl.setVisibility(View.GONE);
        }

        totalTxt = (TextView) findViewById(R.id.enroll_total_txt);
        payBtn.setText(chargeType == 0 ? "确认报名" : "确认支付");
        payBtn.setOnClickListener(this);
        // This must follow setOnClickListener, because that call makes the view clickable again.
        // The button stays disabled until the enrollment fields have loaded.
        payBtn.setClickable(false);
        updateCount();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.enroll_count_minus:
                // Minus stops at 1. Plus stops at maxCount and shows a toast instead.
                if (enrollCount > 1) {
                    enrollCount--;
                    updateCount();
                }
                break;
            case R.id.enroll_count_plus:
                if (enrollCount < maxCount) {
                    enrollCount++;
                    updateCount();
                } else {
                    showToast(mContext, "名额不足");
                }
                break;
            case R.id.pay_btn:
                enroll();
                break;
        }
    }

    private void updateCount() {
        countTxt.setText(String.valueOf(enrollCount));
        // Both the count label and the total are refreshed on every change.
        totalTxt.setText("合计：" + getChargeText(enrollCount));
    }

    /**
     * Multiplies the price by count and rounds to 2 places. For example, price "12.5" with count 3
     * gives 37.5, shown as "￥37.5" when chargeType is 2 or "37.5油滴" when it is 1. A price that
     * does not parse is shown as is, whatever the count.
     */
    private String getChargeText(int count) {
        if (chargeType == 0) {
            return "免费";
        }
        String total;
        try {
            total = formatNumber(DoubleUtil.round(DoubleUtil.mul(Double.parseDouble(price), count), 2));
        } catch (NumberFormatException e) {
            total = price;
        }
        return chargeType == 1 ? total + "油滴" : "￥" + total;
    }

    private String formatNumber(double value) {
        // Going through String.valueOf avoids the long binary expansion that new
        // BigDecimal(double) produces. stripTrailingZeros turns 20.0 into 20, and toPlainString
        // prints it as "20" rather than "2E+1".
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    private int getUid() {
        String uid = loginManager.getUid();
        // An empty uid is sent as -1.
        return TextUtils.isEmpty(uid) ? -1 : Integer.parseInt(uid);
    }

    /**
     * 是否多人报名及剩余名额
     */
    private void queryActivityById() {
        ActivityRequest request = new ActivityRequest();
        request.queryActivityById(getUid(), activityId, new Handler(new Handler.Callback() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean handleMessage(Message msg) {
                // Only what == 300 is parsed; any other message leaves maxCount without a limit
                // and the stepper hidden.
                if (msg.what == 300) {
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        Map<String, Object> map = mapper.readValue((String) msg.obj, Map.class);
                        if ("T".equals(map.get("isSuccess").toString())) {
                            Map<String, Object> data = (Map<String, Object>) map.get("data");
                            int enrollMore = Integer.parseInt(Util.toString(data.get("enrollMore")));
                            int capacity = Integer.parseInt(Util.toString(data.get("capacity")));
                            int enrollPeopleNum = Integer.parseInt(Util.toString(data.get("enrollPeopleNum")));
                            if (enrollMore == 1) {
                                // For example, capacity 50 with 48 enrolled gives maxCount 2. With
                                // 50 already enrolled, max(1, 0) still allows 1. A capacity of 0
                                // or less means no limit.
                                maxCount = capacity <= 0 ? Integer.MAX_VALUE : Math.max(1, capacity - enrollPeopleNum);
                                countLl.setVisibility(View.VISIBLE);
                            } else {
                                maxCount = 1;
                                countLl.setVisibility(View.GONE);
                            }
                            // If the user had already stepped above the new limit, the count is
                            // clamped and the total redrawn.
                            if (enrollCount > maxCount) {
                                enrollCount = maxCount;
                                updateCount();
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure leaves maxCount and the stepper's visibility as they
                        // were before this reply.
                        e.printStackTrace();
                    }
                }
                return false;
            }
        }));
    }

    /**
     * 报名需填写的字段
     */
    private void queryActivityEnrollField() {
        ActivityRequest request = new ActivityRequest();
        request.queryActivityEnrollField(activityId, new Handler(new Handler.Callback() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean handleMessage(Message msg) {
                // The shared loading dialog is closed whatever message arrives.
                closeNetDialog();
                switch (msg.what) {
                    case 300:
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            Map<String, Object> map = mapper.readValue((String) msg.obj, Map.class);
                            if ("T".equals(map.get("isSuccess").toString())) {
                                Map<String, Object> data = (Map<String, Object>) map.get("data");
                                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
                                // A null list just means there are no extra fields; the button
                                // still becomes clickable.
                                if (list != null) {
                                    for (Map<String, Object> field : list) {
                                        addFieldView(Util.toString(field.get("fieldName")));
                                    }
                                }
                                // Enabled only after a successful field reply, so a failure leaves
                                // the form unsubmittable.
                                payBtn.setClickable(true);
                            } else {
                                showToast(mContext, "获取报名信息失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(mContext, "获取报名信息失败");
                        }
                        break;
                    case 310:
                    case 311:
                        showToast(mContext, "网络错误");
                        break;
                }
                return false;
            }
        }));
    }

    private void addFieldView(String fieldName) {
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        // The row is inflated against firstLl only for its layout params and added explicitly on
        // the next lines.
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_enroll_field, firstLl, false);
        ((TextView) item.findViewById(R.id.field_name_txt)).setText(fieldName);
        EditText edit = (EditText) item.findViewById(R.id.field_edit);
        edit.setHint("请输入" + fieldName);
        firstLl.addView(item);
        fieldNames.add(fieldName);
        fieldEdits.add(edit);
    }

    private void enroll() {
        Map<String, Object> enrollExtInfo = new HashMap<String, Object>();
        // Checks fields in the order they were added and stops at the first empty one, naming it
        // in a toast; nothing is sent.
        for (int i = 0; i < fieldNames.size(); i++) {
            String value = fieldEdits.get(i).getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                showToast(mContext, "请填写" + fieldNames.get(i));
                return;
            }
            enrollExtInfo.put(fieldNames.get(i), value);
        }
        String balanceNum = "";
        // Only money charges send a total, computed as in getChargeText; for oil drops and free
        // activities balanceNum stays empty.
        if (chargeType == 2) {
            try {
                balanceNum = formatNumber(DoubleUtil.round(DoubleUtil.mul(Double.parseDouble(price), enrollCount), 2));
            } catch (NumberFormatException e) {
                balanceNum = price;
            }
        }
        // Disabled for the duration of the request to block a double submission; the handler
        // enables it again.
        payBtn.setClickable(false);
        showNetDialog();
        ActivityRequest request = new ActivityRequest();
        request.addActivityEnroll(getUid(), activityId, String.valueOf(enrollCount), balanceNum, "", enrollExtInfo, addActivityEnrollHandler);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Replies
     * to both addActivityEnroll and directPayForActivityEnroll arrive here.
     */
    private Handler addActivityEnrollHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeNetDialog();
            // Enabled first, then disabled again below if a payment step follows.
            payBtn.setClickable(true);
            switch (msg.what) {
                case 300:
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        Map<String, Object> data = objectMapper.readValue((String) msg.obj, Map.class);
                        if ("T".equals(data.get("isSuccess").toString())) {
                            Map<String, Object> result = (Map<String, Object>) data.get("data");
                            String orderNum = result == null ? "" : Util.toString(result.get("orderNum"));
                            // A non-empty orderNum starts the payment step, with chargeType as the
                            // pay type. The return skips the result dialog for now; the payment
                            // reply comes back to this handler, and without an orderNum it reaches
                            // the success branch.
                            if (!TextUtils.isEmpty(orderNum)) {
                                payBtn.setClickable(false);
                                showNetDialog();
                                new ActivityRequest().directPayForActivityEnroll(orderNum, "" + chargeType, "", addActivityEnrollHandler);
                                return;
                            }
                            // Success is announced with the ENROLL_SUCCESS broadcast action
                            // defined by ActivityDetailActivity.
                            sendBroadcast(new Intent(ActivityDetailActivity.ENROLL_SUCCESS));
                            showPayResultDialog(true, "");
                        } else {
                            String error = Util.toString(data.get("error"));
                            // The recognised error strings map to specific messages; any other
                            // error shows the dialog with empty text.
                            if (error.equals("ACTIVITY_ENROLL_END")) {
                                showPayResultDialog(false, "报名截止");
                            } else if (error.equals("MAX_ENROLL_CAPACITY")) {
                                showPayResultDialog(false, "名额已满");
                            } else if (error.equals("ACTIVITY_ENROLL_REPEAT")) {
                                showPayResultDialog(false, "重复报名");
                            } else if (error.equals("GAS_LOW")) {
                                showPayResultDialog(false, "油滴不足");
                            } else if (error.equals("MONEY_LOW")) {
                                showPayResultDialog(false, "金额不足");
                            } else {
                                showPayResultDialog(false, "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showPayResultDialog(false, "");
                    }
                    break;
                case 310:
                case 311:
                    showToast(mContext, "网络错误");
                    break;
            }
        }
    };

    /**
     * 报名结果，成功后关闭对话框即返回活动详情
     */
    private void showPayResultDialog(final boolean isSuccess, String text) {
        final ActivityPayResultDialog dialog = new ActivityPayResultDialog(mContext, isSuccess, R.style.menuDialog);
        dialog.show();
        dialog.setPayResultTxt(text);
        // Share dismisses the dialog first; after a success that dismissal also finishes this
        // screen through the listener below.
        dialog.setOnShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ShareUtil.getInstance().share(EnrollActivity.this, activityName + "快来参加吧", activityName + "快来参加吧",
                        Variable.SERVER_WEB_URL + "snailcms/Portal/share/event.html?id=" + activityId);
            }
        });
        // Only a success closes the screen on dismiss; after a failure the user stays on the form
        // and can retry.
        if (isSuccess) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps handleMessage from touching views or dialogs after the
        // activity is destroyed.
        if (addActivityEnrollHandler != null) {
            addActivityEnrollHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
