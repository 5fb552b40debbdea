/*
 * Top-level wrapper for a channel response: a string success flag plus a ChannelInfos payload.
 * Jackson binds both by getter and setter names and ignores unknown keys.
 */
package com.sybemex.snailCommune.model.channel;

import com.sybemex.snailCommune.util.Util;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelItem {

    private String isSuccess;

    /**
     * Gives false for an empty flag; otherwise it is true only for exactly "T".
     */
    public boolean isSuccess(){
        return !Util.isStringEmpty(isSuccess) && Util.isEquals("T",isSuccess);
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    private ChannelInfos data;

    public ChannelInfos getData() {
        return data;
    }

    public void setData(ChannelInfos data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ChannelItem{" +
                "isSuccess='" + isSuccess + '\'' +
                ", data=" + data +
                '}';
    }
}
