package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 停止播放广播
 */
public class VoiceCardStopPlayEvent {
    /**
     * No payload; the type by itself tells receivers what happened.
     */
    public VoiceCardStopPlayEvent() {
    }
}
