/*
 * Pairs the record id that starts playing with a second id, lastRecordId. Both are fixed at
 * construction and have no setters.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 音频开始播放事件
 */
public class StartPlayEvent {
    private long recordId;
    private long lastRecordId;

    public StartPlayEvent(long recordId, long lastRecordId) {
        this.recordId = recordId;
        this.lastRecordId = lastRecordId;
    }

    public long getRecordId() {
        return recordId;
    }

    public long getLastRecordId() {
        return lastRecordId;
    }
}
