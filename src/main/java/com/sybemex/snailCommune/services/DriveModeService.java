/*
 * Android service behind drive mode that keeps trip statistics in static fields and runs three
 * clocks: a 30-second timer that asks Main to start route locating, a 30-minute timer that fetches
 * road-condition texts and reads them aloud with the iFlytek speech synthesizer, and a one-second
 * drive-time counter shown in HomeFragment. Timer threads only post messages to Handlers bound to
 * the thread that created the service, so the real work runs there. onCreate publishes sInstance
 * and registers the route and exit receivers. The exit broadcast calls stopSelf, and onDestroy
 * then stops timers, speech and the wake lock before clearing sInstance.
 */
package com.sybemex.snailCommune.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.sybemex.snailCommune.activity.Main;
import com.sybemex.snailCommune.activity.home.HomeFragment;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.RoutePoint;
import com.sybemex.snailCommune.service.request.DriveRequest;
import com.sybemex.snailCommune.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 路况播报服务+驾驶Service，包括路线定位和路况播报
 *
 */
public class DriveModeService extends Service {

    private final String TAG = getClass().getSimpleName();
    private static DriveModeService sInstance = null;

    private PowerManager.WakeLock wakeLock = null;
    /** 语音合成对象 */
    SpeechSynthesizer mTts;

    /**
     * Position in roadCondition of the text being spoken; reset to 0 whenever a new batch of texts
     * arrives.
     */
    private int index = 0;

    /**
     * 路况信息播报
     */
    // 定时路况广播定时器
    Timer roadConditionTimer;
    // 定时路况广播定时器TASK
    TimerTask roadConditionTimerTask;
    /**
     * Shared list of road-condition texts read in order; replaced only when a query returns a
     * non-empty list.
     */
    public static ArrayList<String> roadCondition = new ArrayList<String>();
    public static boolean canSpeak = true;

    /**
     * Message 1, posted by the road-condition timer, triggers a query and broadcast on this
     * handler's thread.
     */
    private Handler roadConditionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    queryRoadConditionAndSpeak();
                }
                break;
                default:
                    break;
            }
            return false;
        }
    });

    Context mContext;

    /**
     * 驾驶行程
     */
    public static boolean isInDrivingMode = false;
    /**
     * Trip statistics shared through static fields; both startRouteTimerTask and
     * stopRouteTimerTask zero them, and stopRouteTimerTask also sets startDriveTime to null, so
     * readers must allow null.
     */
    public static double distance = 0;
    public static double driveTime = 0;
    public static double speed = 0;
    public static double maxSpeed = 0;
    public static Date startDriveTime = Calendar.getInstance().getTime();
    public static String address = "";
    public static List<RoutePoint> positionList = new ArrayList<RoutePoint>();
    Timer routeTimer;
    TimerTask routeTimerTask;

    /**
     * On each "route location completed" broadcast, keeps maxSpeed as the larger of itself and the
     * static speed, e.g. maxSpeed 40 and speed 55 gives 55.
     */
    private BroadcastReceiver routeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            maxSpeed = (maxSpeed > speed) ? maxSpeed : speed;
        }
    };

    /**
     * Message 1 from the route timer asks Main to start a location run, so Main.getInstance() must
     * be non-null when it arrives.
     */
    private Handler routeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Main.getInstance().startRouteLoaction();
                }
                break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Both receivers are registered here so onDestroy can unregister them unconditionally; mTts is
     * created in initSpeechParameter, which must run before any speaking.
     */
    @Override
    public void onCreate() {
        Log.v(TAG, "onCreate()");
        startForeground(0, new Notification());
        sInstance = this;
        mContext = this;

        // 初始化参数
        initSpeechParameter();

        // 注册行程广播
        registerReceiver(routeReceiver, new IntentFilter("route location completed"));

        // 注销广播
        IntentFilter logoutFilter = new IntentFilter("gsmcc_finish");
        registerReceiver(mFinishReceiver, logoutFilter);
    }

    /**
     * stopService runs before the receivers are unregistered and sInstance is cleared, so timers
     * and the wake lock end first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "Destroying " + TAG);
        stopService();
        unregisterReceiver(mFinishReceiver);
        unregisterReceiver(routeReceiver);
        sInstance = null;
    }

    /**
     * 初始化语音合成参数
     */
    private void initSpeechParameter() {
        // 1.创建SpeechSynthesizer对象, 第二个参数：本地合成时传InitListener
        mTts = SpeechSynthesizer.createSynthesizer(DriveModeService.this, null);
        // 2.合成参数设置,详见《科大讯飞MSC API手册(Android)》SpeechSynthesizer 类
        mTts.setParameter("voice_name", "xiaoyan"); // 设置发音人
        mTts.setParameter("speed", "50");// 设置语速
        mTts.setParameter("volume", "80");// 设置音量,范围0~100
    }

    /**
     * 语音播报路况
     */
    private void speakRoadCondition() {
        // Reads one text and chains the next from onCompleted: with three texts, index goes 0, 1,
        // 2 and stops at 3; an index past the end speaks nothing.
        if (roadCondition.size() > index) {
            mTts.startSpeaking(roadCondition.get(index), new SynthesizerListener() {

                @Override
                public void onSpeakResumed() {

                }

                @Override
                public void onSpeakProgress(int percent, int beginPos, int endPos) {

                }

                @Override
                public void onSpeakPaused() {

                }

                @Override
                public void onSpeakBegin() {
                }

                @Override
                public void onEvent(int eventType, int value1, int value2, Bundle bundle) {

                }

                // Advances even when error is non-null, so a failed text is skipped rather than
                // retried.
                @Override
                public void onCompleted(SpeechError error) {
                    index++;
                    if (index < roadCondition.size()) {
                        speakRoadCondition();
                    }
                }

                @Override
                public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

                }
            });
        }
    }

    /**
     * 停止播报
     */
    public void stopSpeak() {
        if (mTts != null && mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
    }

    /**
     * 开启路况播报定时器
     */
    public void startRoadConditionTimerTask() {
        // A cancelled Timer cannot be rescheduled, so the old one is cancelled and a fresh Timer
        // and task are built, leaving a single schedule.
        if (roadConditionTimer != null) {
            roadConditionTimer.cancel();
        }
        if (roadConditionTimerTask != null) {
            roadConditionTimerTask.cancel();
        }
        roadConditionTimer = new Timer();
        roadConditionTimerTask = new TimerTask() {

            @Override
            public void run() {
                roadConditionHandler.sendEmptyMessage(1);
            }
        };
        // First run is immediate, then every 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes.
        roadConditionTimer.schedule(roadConditionTimerTask, 0, 30 * 60 * 1000);
    }

    /**
     * 关闭路况播报定时器
     */
    public void stopRoadConditionTimerTask() {
        // Cancels the schedule and cuts off the current utterance; a later start builds new
        // objects, so the fields are left as they are.
        if (roadConditionTimer != null) {
            roadConditionTimer.cancel();
        }
        if (roadConditionTimerTask != null) {
            roadConditionTimerTask.cancel();
        }
        stopSpeak();
    }

    /**
     * Returns null before onCreate and after onDestroy, so callers must check it.
     */
    public static DriveModeService getInstance() {
        return sInstance;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 开启路线监控
     */
    public void startRouteTimerTask() {
        // Takes the wake lock first so the CPU keeps running with the screen off, then zeroes the
        // trip stats and gives positionList a new list.
        acquireWakeLock();
        isInDrivingMode = true;
        distance = 0;
        driveTime = 0;
        speed = 0;
        maxSpeed = 0;
        startDriveTime = Calendar.getInstance().getTime();
        positionList = new ArrayList<RoutePoint>();
        if (routeTimerTask != null) {
            routeTimerTask.cancel();
        }
        if (routeTimer != null) {
            routeTimer.cancel();
        }
        // The task only posts message 1, so the Main call happens on routeHandler's thread rather
        // than the Timer thread.
        routeTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                routeHandler.sendMessage(message);
            }
        };
        routeTimer = new Timer();
        // First location request is immediate, then every 30 * 1000 = 30,000 ms.
        routeTimer.schedule(routeTimerTask, 0, 30 * 1000);
    }

    /**
     * 关闭路线监控
     */
    public void stopRouteTimerTask() {
        distance = 0;
        driveTime = 0;
        speed = 0;
        maxSpeed = 0;
        startDriveTime = null;
        isInDrivingMode = false;
        if (routeTimer != null) {
            routeTimer.cancel();
        }
        if (routeTimerTask != null) {
            routeTimerTask.cancel();
            routeTimerTask = null;
        }

        // Requires Main.getInstance() to be non-null; the wake lock is released last.
        Main.getInstance().stopRouteLoaction();
        releaseWakeLock();
    }

    /* Start:计时器定时 */
    public boolean isStop = false;

    /**
     * Drive-time clock carrying minutes in arg1 and seconds in arg2, adding one second per tick,
     * e.g. (2, 59) becomes (3, 0); minutes have no upper bound.
     */
    Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    int startMin = msg.arg1;
                    int startSec = msg.arg2;
                    startSec = startSec + 1;
                    if (startSec >= 60) {
                        startMin++;
                        startSec = startSec - 60;
                    }
                    // isStop keeps a tick that is handled after stopTimeCount from re-arming the
                    // chain.
                    if (!isStop) {
                        startTimeCount(startMin, startSec);
                    }
                }
                break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Shows the given time at once if HomeFragment exists, then queues the next tick 1000 ms
     * later; timeHandler calls back here each second until stopped.
     */
    public void startTimeCount(int startMin, int startSec) {
        isStop = false;
        if (HomeFragment.getInstance() != null) {
            HomeFragment.getInstance().showDriveTime(startMin, startSec);
        }
        // 把数据传递给handler的message
        Message message = new Message();
        message.what = 1;
        message.arg1 = startMin;
        message.arg2 = startSec;
        timeHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Sets isStop and drops every queued tick, so this chain makes no further showDriveTime calls.
     */
    public void stopTimeCount() {
        isStop = true;
        timeHandler.removeMessages(1);
    }

    /* End:计时器定时 */

    // 退出广播接收器
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

        // stopSelf leads to onDestroy, which ends timers, speech and the wake lock; sInstance is
        // null once the service is gone.
        public void onReceive(Context context, Intent intent) {
            if (sInstance != null) {
                sInstance.stopSelf();
            }
        }
    };

    /**
     * stopRouteTimerTask already releases the wake lock; the second release does nothing because
     * releaseWakeLock nulls the field.
     */
    private void stopService() {
        stopSpeak();
        stopRouteTimerTask();
        stopRoadConditionTimerTask();
        releaseWakeLock();
    }

    private void acquireWakeLock() {
        // The lock is created only when the field is null, so repeated starts hold one
        // acquisition, which a single releaseWakeLock undoes.
        if (wakeLock == null) {
            //创建PowerManager对象
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            //保持CPU运转，屏幕和键盘灯有可能是关闭的。
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DriveModeService");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * 根据定位查询实时路况并播报
     */
    @SuppressLint("HandlerLeak")
    public void queryRoadConditionAndSpeak() {
        // Sends the login range type and current city code; the callback Handler acts only on what
        // 300, which carries a JSON string in obj.
        DriveRequest driveRequest = new DriveRequest();
        LoginManager loginManager = new LoginManager(mContext);
        driveRequest.queryRoadBroadcast(loginManager.getRangeType(), Variable.cityCode, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 300: {
                        try {
                            // 准备好json解析器
                            ObjectMapper mapper = new ObjectMapper();
                            // Bad JSON or a missing isSuccess or dataList lands in the catch block
                            // before roadCondition is touched.
                            Map<String, Object> result = mapper.readValue((String) msg.obj, Map.class);
                            String isSuccess = result.get("isSuccess").toString();
                            if ("T".equals(isSuccess)) {
                                List<Map<String, Object>> dataList = (List<Map<String, Object>>) result.get("dataList");
                                // Only "T" with a non-empty list replaces the texts; an empty list
                                // keeps the previous batch, and speaking restarts from index 0.
                                if (dataList.size() != 0) {
                                    roadCondition.clear();
                                    for (Map<String, Object> data : dataList) {
                                        String broadcastContent = Util.toString(data.get("broadcastContent"));
                                        roadCondition.add(broadcastContent);
                                    }
                                    index = 0;
                                    speakRoadCondition();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        });
    }

}
