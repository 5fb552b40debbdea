package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 音频事件
 */
public enum AudioEvent {
    /**
     * The only constant, so the enum acts as a single signal with no payload.
     */
    AUDIO_STOP_PLAY,// 播放音频结束
}
