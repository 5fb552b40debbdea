/*
 * Base screen for voice lists. onCreate runs the subclass hooks in a fixed order: layout, view
 * binding, initialization, then view setup. It then starts and binds the media playback service.
 * getData and showContent run only once that binding completes, so mediaPlaybackService is already
 * set when they do. onDestroy unbinds the same connection object.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.services.MediaPlaybackService;

public abstract class BaseVoiceListActivity extends BaseActivity {
    private static final String TAG = BaseVoiceListActivity.class.getSimpleName();
    protected LoginManager loginManager;
    protected MediaPlaybackService mediaPlaybackService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the annotated views cannot be found;
        // initialization and setUpView then see bound views.
        setContentView();
        ButterKnife.bind(this);
        initialization();
        setUpView();
        bindToService();
    }

    /**
     * 绑定到服务
     */
    public void bindToService() {
        Intent intent = new Intent(BaseVoiceListActivity.this, MediaPlaybackService.class);
        startService(intent);
        // Flag 0 means bindService does not create the service itself, so startService must run
        // first to create it.
        bindService(intent, this.connection, 0);
    }

    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            mediaPlaybackService = MediaPlaybackService.Binder.class.cast(service).getService();
            // This callback is the only place getData is called, so subclass loading always runs
            // with a live mediaPlaybackService.
            getData();
            showContent();
            Log.i(TAG, "@@@@@@@@@@@@@@@@ bind Success");
        }

        public void onServiceDisconnected(ComponentName className) {
            // After a lost connection the field is null, so callers must check it before use.
            mediaPlaybackService = null;
            Log.i(TAG, "@@@@@@@@@@@@@@@@ unbind Service...........");
        }
    };

    //对数据中获取的数据处理  显示内容
    protected void showContent() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG,"@@@@@@@@@@@@@ onDestroy");
        // It must be the same ServiceConnection instance that bindToService registered.
        unbindService(connection);
    }


    /**
     * 获取contentview
     */
    protected abstract void setContentView();

    /**
     * 初始化数据
     */
    protected abstract void initialization();

    /**
     * 初始化View
     */
    protected abstract void setUpView();

    /**
     * 获取数据
     */
    protected abstract void getData();
}
