/*
 * Carries the record id of the audio to prepare next. The id is fixed at construction.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 音频播放准备事件
 */
public class NextPlayEvent {
    private long recordId;

    public NextPlayEvent(long recordId) {
        this.recordId = recordId;
    }

    public long getRecordId() {
        return recordId;
    }
}
