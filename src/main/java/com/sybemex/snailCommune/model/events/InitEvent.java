/*
 * Carries a list of ChannelInfo entries. The getter returns the very list passed in, so later
 * changes to that list are visible to every reader.
 */
package com.sybemex.snailCommune.model.events;

import com.sybemex.snailCommune.model.channel.ChannelInfo;

import java.util.List;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 聊天室分组列表数据读取完毕事件
 */
public class InitEvent {

    private List<ChannelInfo> channelInfos;

    public InitEvent(List<ChannelInfo> channelInfos) {
        this.channelInfos = channelInfos;
    }

    public List<ChannelInfo> getChannelInfos() {
        return channelInfos;
    }
}
