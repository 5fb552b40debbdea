package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 清除事件
 */
public class ClearEvent {
    /**
     * Carries no data; the type alone is the signal.
     */
    public ClearEvent() {
    }
}
