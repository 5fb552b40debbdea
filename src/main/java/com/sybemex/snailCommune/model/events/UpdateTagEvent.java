/*
 * Carries one updated tag label as text. It is set at construction and never changed.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 标签更新事件
 */
public class UpdateTagEvent {
    private String label;

    public UpdateTagEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
