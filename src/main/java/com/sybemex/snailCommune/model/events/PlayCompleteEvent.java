/*
 * Carries the record id of the audio whose playback has finished. The id cannot change after
 * construction.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 音频播放完成事件
 */
public class PlayCompleteEvent {

    private long recordId;

    public PlayCompleteEvent(long recordId) {
        this.recordId = recordId;
    }

    public long getRecordId() {
        return recordId;
    }
}
