/*
 * Names the chat room to refresh by its channel id. The id is fixed at construction and has no
 * setter.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 聊天室更新事件
 */
public class UpdateChatRoomEvent {
    private long channelId;

    public UpdateChatRoomEvent(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }
}
