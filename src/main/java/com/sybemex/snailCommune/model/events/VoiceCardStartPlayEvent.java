package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 开始播放广播
 */
public class VoiceCardStartPlayEvent {
    /**
     * No fields; receivers act on the event type alone.
     */
    public VoiceCardStartPlayEvent() {
    }
}
