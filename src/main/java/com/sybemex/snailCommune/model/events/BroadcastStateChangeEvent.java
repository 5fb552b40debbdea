/*
 * Pairs a channel id with a flag for whether that channel is broadcasting. Both fields are public
 * and also have setters, so any holder of an instance can change them after construction.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 电台广播状态变更
 */
public class BroadcastStateChangeEvent {
    public long channelId;
    public boolean isBroadcast;
    public BroadcastStateChangeEvent(long channelId, boolean isBroadcast){
        this.channelId = channelId;
        this.isBroadcast = isBroadcast;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public boolean isBroadcast() {
        return isBroadcast;
    }

    public void setBroadcast(boolean broadcast) {
        isBroadcast = broadcast;
    }
}
