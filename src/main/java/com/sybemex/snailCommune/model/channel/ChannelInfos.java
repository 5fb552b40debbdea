/*
 * Holds the payload of a channel-list response: an optional ad tip, a single aroundInfo channel,
 * the channel list and a list of spread voices. Jackson binds these through the public getters and
 * setters and drops unknown keys.
 */
package com.sybemex.snailCommune.model.channel;

import com.sybemex.snailCommune.model.speech.VoiceInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelInfos {

    private String adTip;
    private ChannelInfo aroundInfo;

    /**
     * Both lists start empty, so a response without the key still gives an empty list. An explicit
     * JSON null or a setter call with null replaces the list with null.
     */
    List<ChannelInfo> channelList=new ArrayList<>();

    List<VoiceInfo> spreadVoiceList=new ArrayList<>();

    public List<ChannelInfo> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelInfo> channelList) {
        this.channelList = channelList;
    }

    public List<VoiceInfo> getSpreadVoiceList() {
        return spreadVoiceList;
    }

    public void setSpreadVoiceList(List<VoiceInfo> spreadVoiceList) {
        this.spreadVoiceList = spreadVoiceList;
    }

    public String getAdTip() {
        return adTip;
    }

    public void setAdTip(String adTip) {
        this.adTip = adTip;
    }

    public ChannelInfo getAroundInfo() {
        return aroundInfo;
    }

    public void setAroundInfo(ChannelInfo aroundInfo) {
        this.aroundInfo = aroundInfo;
    }

    @Override
    public String toString() {
        return "ChannelInfos{" +
                "adTip='" + adTip + '\'' +
                ", aroundInfo=" + aroundInfo +
                ", channelList=" + channelList +
                ", spreadVoiceList=" + spreadVoiceList +
                '}';
    }
}
