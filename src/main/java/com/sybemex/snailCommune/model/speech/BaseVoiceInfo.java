/*
 * Holds one voice record's id, type code, URL and length, bound from the JSON keys voiceId,
 * fileType, voiceUrl and duration. It has plain accessors and copyBaseData, which copies all four
 * fields from another instance.
 */
package com.sybemex.snailCommune.model.speech;

import org.codehaus.jackson.annotate.JsonProperty;

public class BaseVoiceInfo {
    /**
     * This is a boxed Long, unlike the int fields, so the id stays null when voiceId is never set.
     */
    @JsonProperty("voiceId")
    protected Long recordid;
    @JsonProperty("fileType")
    protected int filetype;
    @JsonProperty("voiceUrl")
    protected String fileurl;
    @JsonProperty("duration")
    protected int filelen;

    public Long getRecordid() {
        return recordid;
    }

    public void setRecordid(Long recordid) {
        this.recordid = recordid;
    }

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public int getFilelen() {
        return filelen;
    }

    public void setFilelen(int filelen) {
        this.filelen = filelen;
    }

    @Override
    public String toString() {
        return "BaseVoiceInfo{" +
                  "recordid=" + recordid +
                  ",filetype=" + filetype +
                  ",fileurl=" + fileurl +
                  ",filelen=" + filelen +
                "}";
    }

    public BaseVoiceInfo copyBaseData(BaseVoiceInfo baseVoiceInfo) {
        // A null source leaves this object unchanged; otherwise all four fields are overwritten.
        // Returning this lets a subclass be filled and used in one expression, but the static type
        // is BaseVoiceInfo, so a cast is needed to get the subclass back.
        if (baseVoiceInfo != null) {
            this.setRecordid(baseVoiceInfo.getRecordid());
            this.setFiletype(baseVoiceInfo.getFiletype());
            this.setFileurl(baseVoiceInfo.getFileurl());
            this.setFilelen(baseVoiceInfo.getFilelen());
        }
        return this;
    }
}
