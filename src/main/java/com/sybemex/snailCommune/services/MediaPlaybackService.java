/*
 * Background service that plays voice clips. Each start intent can carry a stop or play request
 * and a controller switch, handled in that order: stop first, then switch, then play. A clip with
 * a local file plays at once; otherwise it is downloaded first and played when the download
 * succeeds. A single active controller receives the download and playback callbacks, while three
 * voice-record fields track which record is in which phase. Clients bind through the inner Binder
 * to query progress and state.
 */
package com.sybemex.snailCommune.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.sybemex.snailCommune.model.speech.BaseVoiceInfo;
import com.sybemex.snailCommune.model.speech.VoiceInfo;
import com.sybemex.snailCommune.support.BannerVoiceController;
import com.sybemex.snailCommune.support.BaseVoiceController;
import com.sybemex.snailCommune.support.SnailPlayer;
import com.sybemex.snailCommune.support.VoiceCardController;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.FileDownloadHelper;
import com.sybemex.snailCommune.util.FileUtils;

import java.io.File;

import org.apache.http.Header;

public class MediaPlaybackService extends Service implements
        SnailPlayer.OnCompletionListener, SnailPlayer.OnStopListener,
        SnailPlayer.IStartListener {
    private static final String TAG = MediaPlaybackService.class
            .getSimpleName();
    /**
     * When true, download start, failure and success are logged.
     */
    private static final boolean DEBUG = true;
    /**
     * Extra keys for start intents; ARG_VOICE_INFO holds a parcelable voice record, and
     * SWITCH_CONTROLLER holds one of the controller type ints below.
     */
    public final static String ARG_VOICE_INFO = "arg_voice_info";
    public final static String CMD_STOP = "cmd_stop";
    public final static String FORCE_PLAY = "force_play";
    public final static String SWITCH_CONTROLLER = "swtich_controller";
    public final static String CLEAR_FORMER_CONTROLLER = "clear_former_controller";

    /**
     * Values for the SWITCH_CONTROLLER extra; NULL_CONTROLLER and any unknown value leave the
     * service with no controller.
     */
    public final static int NULL_CONTROLLER = 0;
    public final static int VOICE_CONTROLLER = 1;
    public final static int VOICE_CARD_CONTROLLER = 2;
    public final static int BANNER_VOICE_CONTROLLER = 3;

    /**
     * Receives download and playback callbacks; while it is null no callbacks are sent, which is
     * the null model.
     */
    private BaseVoiceController controller;

    /**
     * playingVoiceInfo is set once speex playback starts, downloadingVoiceInfo while a download
     * runs, and voiceInfo from the moment a record is taken from an intent until playback
     * completes or stops.
     */
    private BaseVoiceInfo playingVoiceInfo;
    private BaseVoiceInfo downloadingVoiceInfo;
    private BaseVoiceInfo voiceInfo;

    private SnailPlayer mSnailPlayer;
    private FileDownloadHelper fileDownloadHelper;
    private FileUtils fileUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        // Shared singletons; the download helper is given this context through init before any
        // download can start.
        fileUtils = FileUtils.getInstance();
        mSnailPlayer = SnailPlayer.getInstance(this);

        fileDownloadHelper = FileDownloadHelper.getInstance();
        fileDownloadHelper.init(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // 1. 播放音频前
                if (bundle.containsKey(ARG_VOICE_INFO)) {
                    // FORCE_PLAY defaults to true, so a sender that omits the flag interrupts
                    // whatever is playing.
                    boolean force = bundle.getBoolean(FORCE_PLAY, true);
                    if (!isPlaying() || force) {
                        // Any pending download is cancelled even when idle, so only the newest
                        // request can finish downloading.
                        cancelDownload();
                        if (isPlaying()) {
                            stopPlay();
                        }
                    }
                } else if (bundle.containsKey(CMD_STOP)) {
                    cancelDownload();
                    if (isPlaying()) {
                        stopPlay();
                    }
                }

                // 2. 切换控制器
                if (bundle.containsKey(SWITCH_CONTROLLER)) {
                    boolean clearFormerController = true;
                    int controllerType = bundle
                            .getInt(SWITCH_CONTROLLER, NULL_CONTROLLER);
                    // Each typed case clears the former controller and cached records only when
                    // that controller is of a different type and CLEAR_FORMER_CONTROLLER (default
                    // true) allows it, then swaps in the singleton; switching to the same type
                    // keeps its state.
                    switch (controllerType) {
                        case VOICE_CONTROLLER: {
                            clearFormerController = bundle.getBoolean(CLEAR_FORMER_CONTROLLER, true);
                            if (controller != null && !(controller instanceof VoiceController)
                                    && clearFormerController) {
                                controller.clear();
                                clearCacheVoiceInfo();
                            }
                            controller = VoiceController.getInstance();
                        }
                        break;
                        case VOICE_CARD_CONTROLLER: {
                            clearFormerController = bundle.getBoolean(CLEAR_FORMER_CONTROLLER, true);
                            if (controller != null && !(controller instanceof VoiceCardController)
                                    && clearFormerController) {
                                controller.clear();
                                clearCacheVoiceInfo();
                            }
                            controller = VoiceCardController.getInstance();
                        }
                        break;
                        case BANNER_VOICE_CONTROLLER: {
                            clearFormerController = bundle.getBoolean(CLEAR_FORMER_CONTROLLER, true);
                            if (controller != null && !(controller instanceof BannerVoiceController)
                                    && clearFormerController) {
                                controller.clear();
                                clearCacheVoiceInfo();
                            }
                            controller = BannerVoiceController.getInstance();
                        }
                        break;
                        // NULL_CONTROLLER or an unknown type clears the former controller and
                        // cached records unless told not to, then leaves no controller.
                        default: {
                            clearFormerController = bundle.getBoolean(CLEAR_FORMER_CONTROLLER, true);
                            if(clearFormerController) {
                                if(controller != null) {
                                    controller.clear();
                                }
                                clearCacheVoiceInfo();
                            }
                            controller = null;
                            break;
                        }
                    }

                }

                // 3. 开始播放音频
                if (bundle.containsKey(ARG_VOICE_INFO) && !isPlaying()) {
                    voiceInfo = bundle.getParcelable(ARG_VOICE_INFO);
                    // The phase records are reset so the getters report nothing until the new
                    // voice's download or playback callbacks fill them.
                    playingVoiceInfo = null;
                    downloadingVoiceInfo = null;
                    openCurrentVoice(voiceInfo);
                }

            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new Binder is made for each bind call; each one just hands back this service instance.
        return new Binder();
    }

    private void clearCacheVoiceInfo() {
        downloadingVoiceInfo = null;
        playingVoiceInfo = null;
        voiceInfo = null;
    }

    public boolean isInVoiceModel() {
        return controller == null ? false : (controller instanceof VoiceController);
    }

    public boolean isInVoiceCardModel() {
        return controller == null ? false : (controller instanceof VoiceCardController);
    }

    /**
     * Unlike a controller switch, this leaves the cached voice records untouched.
     */
    public void clearController() {
        if(controller != null) {
            controller.clear();
        }
        controller = null;
    }

    public boolean isInBannerVoiceModel() {
        return controller == null ? false: (controller instanceof BannerVoiceController);
    }


    public boolean isInNullModel() {
        return controller == null;
    }


    /**
     * Exceptions from preparing or starting playback are printed and swallowed, so a bad record
     * does not escape onStartCommand.
     */
    private void openCurrentVoice(BaseVoiceInfo voiceInfo) {
        if (voiceInfo != null) {
            try {
                parpareAudioFile(voiceInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopPlay() {
        mSnailPlayer.stopPlayer();
    }

    public boolean isPlaying() {
        return mSnailPlayer.isPlaying();
    }

    /**
     * Returns 0 when there is no player; otherwise the player decides what playingAudioType
     * selects.
     */
    public long getPlayingProgress(int playingAudioType) {
        return mSnailPlayer == null ? 0 : mSnailPlayer
                .getPlayingProgress(playingAudioType);
    }

    /**
     * A record with no file URL is ignored; if the URL maps to an existing local file it plays at
     * once, otherwise the file is downloaded to that path.
     */
    private void parpareAudioFile(BaseVoiceInfo voiceInfo) {
        if (voiceInfo == null || TextUtils.isEmpty(voiceInfo.getFileurl())) {
            return;
        }

        final File voiceFile = fileUtils.getVoiceFileByUrl(this,
                voiceInfo.getFileurl());
        if (voiceFile != null && voiceFile.exists()) {
            praparPlay(voiceInfo, voiceFile.getAbsolutePath());
        } else {
            newDownloadFile(voiceInfo, voiceFile);
        }
    }

    private void newDownloadFile(final BaseVoiceInfo voiceInfo,
                                 final File voiceFile) {
        // Only one download runs at a time, so an earlier one is cancelled first.
        if (downloadingVoiceInfo != null) {
            cancelDownload();
        }
        fileDownloadHelper.downloadVoiceFile(voiceInfo.getFileurl(),
                voiceFile, new FileAsyncHttpResponseHandler(voiceFile) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (DEBUG)
                            Log.i(TAG, "@@@@@@@@@@@@@@@@ download start "
                                    + voiceInfo.getRecordid());
                        // downloadingVoiceInfo is filled only when a controller exists, so without
                        // one getDownloadingVoiceId stays -1 during the download.
                        if (controller != null && voiceInfo != null) {
                            if (downloadingVoiceInfo == null) {
                                downloadingVoiceInfo = new BaseVoiceInfo();
                            }
                            downloadingVoiceInfo.copyBaseData(voiceInfo);
                            controller.onStartDownLoad(voiceInfo);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, File file) {
                        if (DEBUG)
                            Log.i(TAG, "@@@@@@@@@@@@@@@@@@@@@下载失败");
                        // Nothing plays after a failure; downloadingVoiceInfo is cleared only when
                        // a controller was set.
                        if (controller != null && voiceInfo != null) {
                            controller.onDownLoadFailure(voiceInfo, throwable);
                            downloadingVoiceInfo = null;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          File responseBody) {
                        if (DEBUG)
                            Log.i(TAG, "@@@@@@@@@@@@@@@@@@@@@下载成功");
                        if (controller != null && voiceInfo != null) {
                            controller.onDownLoadSuccess(voiceInfo, responseBody);
                            downloadingVoiceInfo = null;
                        }
                        // Playback starts after success whether or not a controller exists, using
                        // the path the handler wrote to.
                        praparPlay(voiceInfo, voiceFile.getAbsolutePath());
                    }
                });

    }

    public void cancelDownload() {
        if (fileDownloadHelper.isDownloading()) {
            fileDownloadHelper.cancel();
        }
        // The downloading record is kept while audio plays and cleared otherwise.
        if (!isPlaying()) {
            downloadingVoiceInfo = null;
        }
    }

    private void praparPlay(BaseVoiceInfo voiceInfo, String audioPath) {
        if (controller != null) {
            controller.onStartPlay(voiceInfo);
        }
        // The listeners are registered before starting so that completion, stop and start events
        // reach this service; identity stays 0 for records that are not VoiceInfo.
        mSnailPlayer.setOnCompletionListener(this);
        mSnailPlayer.setOnStopListener(this);
        mSnailPlayer.setStartListener(this);
        int identity = 0;
        if (voiceInfo instanceof VoiceInfo) {
            identity = ((VoiceInfo) voiceInfo).getIdentity();
        }
        mSnailPlayer.startPlay(audioPath, voiceInfo.getFiletype(), identity);
    }

    @Override
    public void startPlaySpeex() {
        if (playingVoiceInfo == null) {
            playingVoiceInfo = new BaseVoiceInfo();
        }
        playingVoiceInfo.copyBaseData(voiceInfo);
        if (controller != null && voiceInfo != null) {
            controller.onStartPlaySpeex(voiceInfo);
        }
    }

    @Override
    public void onCompletion() {
        if (controller != null && voiceInfo != null) {
            controller.onCompletePlay(voiceInfo);
        }
        playingVoiceInfo = null;
        voiceInfo = null;
    }

    @Override
    public void onStoped() {
        if (controller != null && voiceInfo != null) {
            controller.onStopPlay(voiceInfo);
        }
        playingVoiceInfo = null;
        voiceInfo = null;
    }

    public BaseVoiceInfo getPlayingVoiceInfo() {
        return playingVoiceInfo;
    }

    /**
     * Returns -1 when nothing is playing, otherwise the record id, for example 42 for record 42.
     */
    public long getPlayingVoiceId() {
        return playingVoiceInfo == null ? -1 : playingVoiceInfo.getRecordid()
                .longValue();
    }

    public BaseVoiceInfo getDownloadingVoiceInfo() {
        return downloadingVoiceInfo;
    }

    /**
     * Returns -1 when no download is tracked, which includes downloads started without a
     * controller.
     */
    public long getDownloadingVoiceId() {
        return downloadingVoiceInfo == null ? -1 : downloadingVoiceInfo
                .getRecordid().longValue();
    }

    /**
     * Lets bound clients reach this service instance directly to query progress and state.
     */
    public class Binder extends android.os.Binder {
        public MediaPlaybackService getService() {
            return MediaPlaybackService.this;
        }
    }

}
