/*
 * Shows a full-screen dialog, pinned to the top, for reporting a traffic jam or slow traffic on
 * the current street. The user picks a type with the jam or slow button, then taps one of four
 * direction panels. The direction tap sends the report at once, using whichever type is current.
 * Each type or direction change rebuilds a remark string from the current street, the chosen
 * direction text and a type suffix, and shows it in the road label. The server reply is handled on
 * a Handler. On success it can add a map marker and show a toast, and any reply closes the dialog.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.HomeRequest;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class ReportDialog extends BaseDialog
{
    private Button closeBtn;
    private Button jamBtn;
    private Button slowBtn;
    private LinearLayout northLL;
    private LinearLayout southLL;
    private LinearLayout eastLL;
    private LinearLayout westLL;
    /**
     * Stays at 1 if the user taps a direction without first choosing a type, so such a report is
     * sent as a jam.
     */
    private int reportType = 1; // 1代表拥堵，2代表缓行，默认为1
    private TextView roadTV;
    private String roadName;
    private String directionStr;
    /**
     * Numeric direction code sent to the server; it is set by each direction tap, and directionStr
     * holds the text used in the remark.
     */
    private int direction = 1;
    private String remark;

    public ReportDialog(Context context)
    {
        // This constructor always applies the menuDialog style; the other two leave the theme to
        // the caller or the base class.
        super(context, R.style.menuDialog);
        initView();
    }

    public ReportDialog(Context context, int theme)
    {
        super(context, theme);
        initView();
    }

    public ReportDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * Reads Variable.location when the dialog is built, so a location must already be set. Until a
     * type or direction is chosen, the label shows only the bare street name.
     */
    private void initView()
    {
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_report, null);
        setContentView(convertView);
        setFullScreen(true);
        setGravity(Gravity.TOP);
        closeBtn = (Button) convertView.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);
        jamBtn = (Button) convertView.findViewById(R.id.jamBtn);
        jamBtn.setOnClickListener(this);
        slowBtn = (Button) convertView.findViewById(R.id.slowBtn);
        slowBtn.setOnClickListener(this);
        roadTV = (TextView) convertView.findViewById(R.id.roadTV);
        roadName = Variable.location.getStreet();
        roadTV.setText(roadName);
        northLL = (LinearLayout) convertView.findViewById(R.id.northLL);
        northLL.setOnClickListener(this);
        southLL = (LinearLayout) convertView.findViewById(R.id.southLL);
        southLL.setOnClickListener(this);
        eastLL = (LinearLayout) convertView.findViewById(R.id.eastLL);
        eastLL.setOnClickListener(this);
        westLL = (LinearLayout) convertView.findViewById(R.id.westLL);
        westLL.setOnClickListener(this);
    }

    /**
     * Every listener set in initView routes here, and views are matched by identity. The base
     * class handler runs first.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == closeBtn)
        {
            dismiss();
        }
        else if (v == jamBtn)
        {
            jamBtn.setSelected(true);
            slowBtn.setSelected(false);
            // After choosing a type, the four direction panels are made visible so a direction can
            // be picked.
            northLL.setVisibility(View.VISIBLE);
            southLL.setVisibility(View.VISIBLE);
            eastLL.setVisibility(View.VISIBLE);
            westLL.setVisibility(View.VISIBLE);
            reportType = 1;
            setRoad();
        }
        else if (v == slowBtn)
        {
            jamBtn.setSelected(false);
            slowBtn.setSelected(true);
            northLL.setVisibility(View.VISIBLE);
            southLL.setVisibility(View.VISIBLE);
            eastLL.setVisibility(View.VISIBLE);
            westLL.setVisibility(View.VISIBLE);
            reportType = 2;
            setRoad();
        }
        else if (v == northLL)
        {
            // Code and text are stored before setRoad so the remark includes the direction, and
            // setRoad runs before report so the remark sent matches the one shown.
            direction = 1;
            directionStr = "南向北";
            setRoad();
            report();
        }
        else if (v == southLL)
        {
            direction = 2;
            directionStr = "北向南";
            setRoad();
            report();
        }
        else if (v == westLL)
        {
            direction = 4;
            directionStr = "东向西";
            setRoad();
            report();
        }
        else if (v == eastLL)
        {
            direction = 2;
            directionStr = "西向东";
            setRoad();
            report();
        }
    }

    /**
     * Builds the remark from the street, then ",由" plus the direction text if one has been chosen,
     * then the type suffix. With street "X", direction "南向北" and reportType 2, this gives
     * "X，由南向北，车辆缓行！". Before any direction is chosen it gives "X，车辆缓行！".
     */
    private void setRoad()
    {
        remark = "";
        // The street is read again here, so both the remark and the roadName sent to the server
        // follow the latest location, not the one from when the dialog opened.
        roadName = Variable.location.getStreet();
        remark += roadName;
        if (!TextUtils.isEmpty(directionStr))
        {
            remark += "，由" + directionStr;
        }
        remark += (reportType == 1) ? "，非常拥堵！" : "，车辆缓行！";
        roadTV.setText(remark);
    }

    private void report()
    {
        HomeRequest hr = new HomeRequest();
        // Integer.parseInt throws NumberFormatException if the stored uid is not numeric. That
        // happens before the request is made.
        hr.insertRoadReport(Integer.parseInt(new LoginManager(mContext)
                .getUid()), roadName, reportType, direction, remark,
                new Handler(new Handler.Callback()
                {

                    @Override
                    public boolean handleMessage(Message msg)
                    {
                        switch (msg.what)
                        {
                        // Only message code 300 has its body parsed as JSON. Any other code goes
                        // straight to the dismiss below.
                        case 300:
                            try
                            {
                                ObjectMapper mapper = new ObjectMapper();
                                Map<String, Object> map = mapper.readValue(
                                        (String) msg.obj, Map.class);
                                // A reply without "isSuccess" throws a NullPointerException here,
                                // and the catch block below takes it, so the user sees no toast.
                                String result = map.get("isSuccess").toString();
                                if ("T".equals(result))
                                {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("reportType", reportType);
                                    bundle.putString("remark", remark);
                                    bundle.putDouble("lng", Variable.lng);
                                    bundle.putDouble("lat", Variable.lat);
                                    LoginManager lm = new LoginManager(mContext);
                                    String homeMode = lm.getHomeMode();
                                    // The map marker is added only when the stored home mode
                                    // equals this exact string. The toasts below depend only on
                                    // the context being a MainActivity.
                                    if (homeMode.equals("home mode to video"))
                                    {
                                        HomeFragment.getInstance()
                                                .addReportMarker(bundle);
                                    }
                                    if (mContext instanceof MainActivity)
                                    {
                                        MainActivity ma = (MainActivity) mContext;
                                        MainActivity.showToast(mContext, "上报成功");
                                    }
                                }
                                else
                                {
                                    if (mContext instanceof MainActivity)
                                    {
                                        MainActivity ma = (MainActivity) mContext;
                                        MainActivity.showToast(mContext, "上报失败");
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }
                        // Runs for every message, whether it succeeded, failed or threw, so the
                        // dialog closes after any reply.
                        dismiss();
                        return false;
                    }
                }));
    }
}
