/*
 * Runs a long-press "steal oil" exchange against another user. initData supplies the target user
 * and both avatars. A long press on the gear starts a TimeDown countdown that, every 20 ms, drains
 * the right wave, fills the left wave and counts drops in stealOilNumber. Releasing the gear, or
 * the countdown ending, runs onFinish. That sends the amount through HomeRequest.transferOutGas,
 * and the reply is turned into an OilResultDialog. Most outcomes then dismiss this dialog; a
 * message with an unhandled code leaves it open. isPressed and counter keep a single countdown
 * running at a time. isDialogShowing lets this instance show only one result dialog.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.RoundWaveView;
import com.sybemex.snailCommune.widget.WaveView;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class StealOilDialog extends BaseDialog
{
    /**
     * Kept separately because initView runs inside the constructors and reads it. Each constructor
     * assigns it before calling initView.
     */
    private Context context;
    private RoundWaveView leftRWV;
    private ImageView leftIV;
    private TextView leftTV;
    private RoundWaveView rightRWV;
    private ImageView rightIV;
    private TextView rightTV;
    private WaveView centerWV;
    private TextView statusTV;
    private ImageView gearIV;
    private ImageView closeIV;
    private TimeDown counter;
    private boolean isPressed = false;
    /**
     * 5100 * 2 = 10200 ms, the longest a press can last. It also scales the wave levels in onTick.
     */
    private int totalTime = 5100 * 2;// 偷油总共的时间，单位毫秒
    /**
     * During the press this holds the drop count computed locally. After a successful reply it is
     * replaced with the server's gasNums, so the result dialog shows the server figure.
     */
    private double stealOilNumber = 0;// 偷了多少油
    private String tips = "";
    /**
     * Set the first time a result dialog is shown and never cleared here. Later calls build a
     * dialog but skip show().
     */
    private boolean isDialogShowing = false;
    private int destUid = 0;
    private String otherNick = "";
    private String otherImg = "";

    public StealOilDialog(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public StealOilDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
        initView();
    }

    public StealOilDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    /**
     * Should be called before the gear is pressed, because destUid stays 0 until it is. The bundle
     * must hold "destUid", "otherNick" and "otherImg". The left side shows the logged-in user from
     * LoginManager and the right side shows the other user.
     */
    public void initData(Bundle bundle)
    {
        destUid = bundle.getInt("destUid");
        otherNick = bundle.getString("otherNick");
        otherImg = bundle.getString("otherImg");
        LoginManager lm = new LoginManager(mContext);
        PicManager.loadImage(leftIV, lm.getHeadImgUrl(), R.drawable.default_head);
        leftTV.setText(lm.getNickName());
        PicManager.loadImage(rightIV, otherImg, R.drawable.default_head);
        rightTV.setText(otherNick);
    }

    private void initView()
    {
        convertView = LayoutInflater.from(context).inflate(
                R.layout.dialog_give_oil, null);
        setContentView(convertView);
        setFullScreen(true);
        setGravity(Gravity.BOTTOM);
        TextView desTV = (TextView) convertView.findViewById(R.id.desTV);
        desTV.setText("长按偷油啦~");
        statusTV = (TextView) convertView.findViewById(R.id.statusTV);
        closeIV = (ImageView) convertView.findViewById(R.id.closeIV);
        closeIV.setOnClickListener(this);
        leftIV = (ImageView) convertView.findViewById(R.id.leftIV);
        rightIV = (ImageView) convertView.findViewById(R.id.rightIV);
        leftRWV = (RoundWaveView) convertView.findViewById(R.id.leftRWV);
        leftRWV.setColor(context.getResources().getColor(R.color.oil_yellow));
        // The left (own) wave starts empty. The right wave is filled to its full height once its
        // height is known, because getHeight returns 0 before layout.
        leftRWV.setK(0);
        rightRWV = (RoundWaveView) convertView.findViewById(R.id.rightRWV);
        rightRWV.setColor(context.getResources().getColor(R.color.oil_yellow));
        rightRWV.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout()
                    {
                        // The listener removes itself on its first call, so the full level is set
                        // only once and later layouts do not refill the wave during a countdown.
                        rightRWV.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        rightRWV.setK(rightRWV.getHeight());
                    }
                });
        leftRWV.start();
        rightRWV.start();
        centerWV = (WaveView) convertView.findViewById(R.id.centerWV);
        centerWV.setColor(context.getResources().getColor(R.color.oil_yellow));
        final Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.gear_rotate);
        gearIV = (ImageView) convertView.findViewById(R.id.gearIV);
        gearIV.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // isPressed blocks a second countdown while one is running. It is cleared only on
                // ACTION_UP.
                if (!isPressed)
                {
                    gearIV.startAnimation(animation);
                    counter = new TimeDown(totalTime, 20);
                    counter.start();
                    isPressed = true;
                }
                return false;
            }
        });
        gearIV.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Cancelling and then calling onFinish by hand sends the request with the drops
                // counted so far. onFinish sets counter to null, so a later release after a
                // natural finish, or a tap without a long press, does nothing.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    isPressed = false;
                    if (counter != null)
                    {
                        counter.cancel();
                        counter.onFinish();
                    }
                }
                return false;
            }
        });
        leftTV = (TextView) convertView.findViewById(R.id.leftTV);
        rightTV = (TextView) convertView.findViewById(R.id.rightTV);
    }

    /**
     * Each press builds a new timer, and its constructor resets the centre wave and speeds before
     * the countdown starts.
     */
    private class TimeDown extends CountDownTimer
    {
        public TimeDown(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
            centerWV.setK(centerWV.getHeight() * 0.6);
            centerWV.setA(7);
            centerWV.setΩ(2);
            leftRWV.setSpeed(0.4f);
            rightRWV.setSpeed(0.4f);
            centerWV.setSpeed(0.4f);
            centerWV.start();
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer arithmetic on long values gives about 5 drops per second, truncated. With
            // 7200 ms left: (10200 - 7200) * 5 / 1000 = 15. The final tick reaches at most 51.
            stealOilNumber = (totalTime - millisUntilFinished) * 5 / 1000;
            statusTV.setText(String.format("%.0f", stealOilNumber) + "滴");
            // Both levels move in proportion to the time left. With height 200 and 5100 ms left,
            // right = 200 * 5100 / 10200 = 100 and left = 100; as time runs out, right falls to 0
            // and left rises to full.
            rightRWV.setK(rightRWV.getHeight() * millisUntilFinished
                    / totalTime);
            leftRWV.setK(leftRWV.getHeight() * (totalTime - millisUntilFinished)
                    / totalTime);
        }

        /**
         * Called by CountDownTimer when the time runs out, and directly from the touch listener on
         * release. Either way one request is sent per countdown.
         */
        @Override
        public void onFinish()
        {
            counter = null;
            gearIV.clearAnimation();
            centerWV.stop();
            sendOilRequest();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == closeIV)
        {
            dismiss();
        }
    }

    /**
     * 偷油请求
     */
    private void sendOilRequest()
    {
        HomeRequest hr = new HomeRequest();
        // The amount is stealOilNumber cast to int. The uid must parse as an integer, or
        // NumberFormatException is thrown before the request.
        hr.transferOutGas(Integer.parseInt(new LoginManager(mContext)
                .getUid()), destUid, (int) stealOilNumber, new Handler(
                new Handler.Callback()
                {
                    @SuppressWarnings("unchecked")
                    @Override
                    public boolean handleMessage(Message msg)
                    {
                        switch (msg.what)
                        {
                        // Codes 310 and 311 show the failure dialog with the current tips, which
                        // is empty unless an earlier reply set it. Messages with any other
                        // unlisted code are ignored and leave this dialog open.
                        case 310:
                        case 311:
                            showResult(false);
                            break;
                        case 300:
                            try
                            {
                                ObjectMapper mapper = new ObjectMapper();
                                Map<String, Object> map = mapper.readValue(
                                        (String) msg.obj, Map.class);
                                String result = map.get("isSuccess").toString();
                                // "T" only means the call was processed. data.result says whether
                                // the transfer happened; if it did not, the server's tips text is
                                // shown.
                                if ("T".equals(result))
                                {
                                    Map<String, Object> data = (Map<String, Object>) map
                                            .get("data");
                                    boolean isSuccess = (Boolean) data
                                            .get("result");
                                    if (isSuccess)
                                    {
                                        LoginManager lm = new LoginManager(
                                                mContext);
                                        // Refreshes the user's own profile so other screens can
                                        // pick up the changed oil amount.
                                        lm.getMyHomePageInfo();// 刷新自己的信息
                                        Map<String, Object> gasMap = (Map<String, Object>) data
                                                .get("gasMap");
                                        stealOilNumber = Double
                                                .parseDouble(Util.toString(gasMap
                                                        .get("gasNums")));
                                        showResult(true);
                                    }
                                    else
                                    {
                                        tips = Util.toString(data.get("tips"));
                                        showResult(false);
                                    }
                                }
                                else
                                {
                                    // A missing "error" throws a NullPointerException here, and
                                    // the catch turns it into a generic failure. Each known code
                                    // shows its own tips text, then this dialog is dismissed.
                                    if (map.get("error").equals(
                                            "ILLEGAL_USER_INSUFFICIENT"))
                                    {
                                        OilResultDialog dialog = new OilResultDialog(
                                                StealOilDialog.this.context,
                                                R.style.menuDialog);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("nickName", otherNick);
                                        bundle.putString("tips", "用户油量不足！");
                                        bundle.putString("des", "爷从来不炫富，只炫油");
                                        dialog.setView(false, true, bundle);
                                        if (!isDialogShowing)
                                        {
                                            dialog.show();
                                            isDialogShowing = true;
                                        }
                                        dismiss();
                                    }
                                    else if (map.get("error").equals(
                                            "ILLEGAL_OPER"))
                                    {
                                        OilResultDialog dialog = new OilResultDialog(
                                                StealOilDialog.this.context,
                                                R.style.menuDialog);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("nickName", otherNick);
                                        bundle.putString("tips", "不能偷自己的油！");
                                        bundle.putString("des", "爷从来不炫富，只炫油");
                                        dialog.setView(false, true, bundle);
                                        if (!isDialogShowing)
                                        {
                                            dialog.show();
                                            isDialogShowing = true;
                                        }
                                        dismiss();
                                    }
                                    else if (map.get("error").equals(
                                            "ILLEGAL_DRIVING_OPEN"))
                                    {
                                        OilResultDialog dialog = new OilResultDialog(
                                                StealOilDialog.this.context,
                                                R.style.menuDialog);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("nickName", otherNick);
                                        bundle.putString("tips", "用户处于行车模式，不能偷油！");
                                        bundle.putString("des", "爷从来不炫富，只炫油");
                                        dialog.setView(false, true, bundle);
                                        if (!isDialogShowing)
                                        {
                                            dialog.show();
                                            isDialogShowing = true;
                                        }
                                        dismiss();
                                    }
                                    else
                                    {
                                        // An unknown error code falls back to the failure dialog
                                        // with whatever tips holds.
                                        showResult(false);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                showResult(false);
                            }
                            break;

                        }
                        return false;
                    }
                }));
    }

    /**
     * Success passes the drop count as "oilNum"; failure passes "tips" instead. The first setView
     * flag tells the two apart. This dialog is dismissed in both cases, even when the
     * isDialogShowing guard skips showing the result.
     */
    private void showResult(boolean status)
    {
        if (status)
        {
            OilResultDialog dialog = new OilResultDialog(context,
                    R.style.menuDialog);
            Bundle bundle = new Bundle();
            bundle.putString("nickName", otherNick);
            bundle.putInt("oilNum", (int) stealOilNumber);
            bundle.putString("des", "爷从来不炫富，只炫油");
            dialog.setView(true, true, bundle);
            if (!isDialogShowing)
            {
                dialog.show();
                isDialogShowing = true;
            }
        }
        else
        {
            OilResultDialog dialog = new OilResultDialog(context,
                    R.style.menuDialog);
            Bundle bundle = new Bundle();
            bundle.putString("nickName", otherNick);
            bundle.putString("tips", tips);
            bundle.putString("des", "爷从来不炫富，只炫油");
            dialog.setView(false, true, bundle);
            if (!isDialogShowing)
            {
                dialog.show();
                isDialogShowing = true;
            }
        }
        dismiss();
    }
}
