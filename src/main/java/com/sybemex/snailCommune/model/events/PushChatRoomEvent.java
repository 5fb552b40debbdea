/*
 * Wraps one pushed ChannelInfo. The constructor parameter name differs from the field, but the
 * same object is stored and returned by getChannelinfo.
 */
package com.sybemex.snailCommune.model.events;

import com.sybemex.snailCommune.model.channel.ChannelInfo;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 推送变更的聊天室事件
 */
public class PushChatRoomEvent {

    private ChannelInfo channelinfo;

    public PushChatRoomEvent(ChannelInfo chatRoomMsgInfo) {
        this.channelinfo = chatRoomMsgInfo;
    }

    public ChannelInfo getChannelinfo() {
        return channelinfo;
    }
}
