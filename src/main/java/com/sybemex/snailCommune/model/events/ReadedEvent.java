/*
 * Marks an audio record as read by pairing its record id with the id of the channel it belongs to.
 * Both values are fixed at construction.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 音频已读完发布此事件
 */
public class ReadedEvent {
    private long recordId;
    private long channelId;

    public ReadedEvent(long recordId, long channelId) {
        this.recordId = recordId;
        this.channelId = channelId;
    }

    public long getRecordId() {
        return recordId;
    }

    public long getChannelId() {
        return channelId;
    }
}
