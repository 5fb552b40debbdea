/*
 * Carries the id of the channel being logged out of. The id is set once in the constructor and has
 * no setter.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 注销聊天室
 */
public class LogingOutChatRoom {


    private long channelId;
    public long getChannelId() {
        return channelId;
    }

    public LogingOutChatRoom(long channelId) {
        this.channelId = channelId;
    }
}
