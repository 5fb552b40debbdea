/*
 * Carries one tip message, fixed at construction and returned unchanged by getTips.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 提示消息事件
 */
public class TipsEvent {
    private String tips;

    public TipsEvent(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }
}
