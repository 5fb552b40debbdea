/*
 * Carries the record id of the Speex audio to start playing. The id is fixed at construction.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 开始播放音频
 */
public class StartPlaySpeexEvent {
    private long recordId;

    public StartPlaySpeexEvent(long recordId) {
        this.recordId = recordId;
    }

    public long getRecordId() {
        return recordId;
    }
}
