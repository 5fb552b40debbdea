/*
 * Holds one entry's detail for Jackson mapping: a creation time, picture URL, voice count, label
 * name, id and description, plus a list of VoiceCardInfo records. It is filled through the
 * annotated setters when a payload is read, and written back through the getters in the order
 * fixed by the class annotations. Unknown incoming fields are ignored, and null fields are left
 * out on output.
 */
package com.sybemex.snailCommune.model.find;

import com.sybemex.snailCommune.model.speech.VoiceCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * ignoreUnknown lets the payload carry extra fields without breaking deserialization. NON_NULL
 * drops null strings and a null list on output, but voiceCnt is an int, so it is always written,
 * as 0 when the input lacked it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "createTime",
        "picUrl",
        "voiceCnt",
        "labelDesc",
        "list",
        "labelName",
        "labelId"})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FindDetailInfo {

    @JsonProperty("createTime")
    private String createTime;
    @JsonProperty("picUrl")
    private String picUrl;
    @JsonProperty("voiceCnt")
    private int voiceCnt;
    @JsonProperty("labelDesc")
    private String labelDesc;
    @JsonProperty("list")
    private List<VoiceCardInfo> list = new ArrayList<VoiceCardInfo>();
    @JsonProperty("labelName")
    private String labelName;
    @JsonProperty("labelId")
    private String labelId;

    @JsonProperty("createTime")
    public String getCreateTime() {
        return createTime;
    }

    @JsonProperty("createTime")
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @JsonProperty("picUrl")
    public String getPicUrl() {
        return picUrl;
    }

    @JsonProperty("picUrl")
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @JsonProperty("voiceCnt")
    public int getVoiceCnt() {
        return voiceCnt;
    }

    @JsonProperty("voiceCnt")
    public void setVoiceCnt(int voiceCnt) {
        this.voiceCnt = voiceCnt;
    }

    @JsonProperty("labelDesc")
    public String getLabelDesc() {
        return labelDesc;
    }

    @JsonProperty("labelDesc")
    public void setLabelDesc(String labelDesc) {
        this.labelDesc = labelDesc;
    }

    @JsonProperty("list")
    public List<VoiceCardInfo> getList() {
        return list;
    }

    @JsonProperty("list")
    public void setList(List<VoiceCardInfo> list) {
        this.list = list;
    }

    @JsonProperty("labelName")
    public String getLabelName() {
        return labelName;
    }

    @JsonProperty("labelName")
    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    @JsonProperty("labelId")
    public String getLabelId() {
        return labelId;
    }

    @JsonProperty("labelId")
    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    @Override
    public String toString() {
        // The text begins with Data{ rather than the class name, and the list is appended through
        // its own toString, so each VoiceCardInfo is printed by that class.
        final StringBuilder sb = new StringBuilder("Data{");
        sb.append("createTime='").append(createTime).append('\'');
        sb.append(", picUrl='").append(picUrl).append('\'');
        sb.append(", voiceCnt=").append(voiceCnt);
        sb.append(", labelDesc='").append(labelDesc).append('\'');
        sb.append(", list=").append(list);
        sb.append(", labelName='").append(labelName).append('\'');
        sb.append(", labelId='").append(labelId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
