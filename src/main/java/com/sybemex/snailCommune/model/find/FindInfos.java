/*
 * Groups two lists for Jackson mapping, voice cards under voiceList and TagInfo labels under
 * labelList, written in that order with nulls omitted and unknown input fields ignored.
 */
package com.sybemex.snailCommune.model.find;

import com.sybemex.snailCommune.model.speech.VoiceCardInfo;
import com.sybemex.snailCommune.model.tag.TagInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "voiceList",
        "labelList"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FindInfos {

    // Both lists start empty, so an object made in code or read from JSON lacking these keys
    // returns empty lists, not null; a setter or a JSON null can still make either one null.
    @JsonProperty("voiceList")
    private List<VoiceCardInfo> voiceList = new ArrayList<VoiceCardInfo>();
    @JsonProperty("labelList")
    private List<TagInfo> labelList = new ArrayList<TagInfo>();

    @JsonProperty("voiceList")
    public List<VoiceCardInfo> getVoiceList() {
        return voiceList;
    }

    @JsonProperty("voiceList")
    public void setVoiceList(List<VoiceCardInfo> voiceList) {
        this.voiceList = voiceList;
    }

    @JsonProperty("labelList")
    public List<TagInfo> getLabelList() {
        return labelList;
    }

    @JsonProperty("labelList")
    public void setLabelList(List<TagInfo> labelList) {
        this.labelList = labelList;
    }


    @Override
    public String toString() {
        // Output is prefixed Data{ and shows each list through its elements' toString.
        final StringBuilder sb = new StringBuilder("Data{");
        sb.append("voiceList=").append(voiceList);
        sb.append(", labelList=").append(labelList);
        sb.append('}');
        return sb.toString();
    }
}
