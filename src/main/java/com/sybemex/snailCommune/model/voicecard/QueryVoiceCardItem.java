/*
 * Wraps a voice-card query response for Jackson 1.x: a text success flag and a QueryVoiceCardData
 * under data, written in that order with null fields omitted.
 */
package com.sybemex.snailCommune.model.voicecard;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonPropertyOrder({ "isSuccess", "data" })
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class QueryVoiceCardItem {

    @JsonProperty("isSuccess")
    private String isSuccess;

    @JsonProperty("data")
    private QueryVoiceCardData data;

    @JsonProperty("isSuccess")
    public String getIsSuccess() {
        return isSuccess;
    }

    @JsonProperty("isSuccess")
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    @JsonProperty("data")
    public QueryVoiceCardData getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(QueryVoiceCardData data) {
        this.data = data;
    }

}
