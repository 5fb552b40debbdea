/*
 * Wraps an add-voice response for Jackson 1.x: a text success flag plus a nested AddVoiceInfo
 * under data. Unknown JSON keys are ignored on reading, and null fields are left out on writing,
 * with isSuccess placed before data.
 */
package com.sybemex.snailCommune.model.voicecard;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "isSuccess", "data" })
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AddVoiceItem {
    // Kept as a String, so callers compare its text rather than test a boolean.
    @JsonProperty("isSuccess")
    private String isSuccess;

    @JsonProperty("data")
    private AddVoiceInfo data;

    @JsonProperty("isSuccess")
    public String getIsSuccess() {
        return isSuccess;
    }

    @JsonProperty("isSuccess")
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    @JsonProperty("data")
    public AddVoiceInfo getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(AddVoiceInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data is appended through AddVoiceInfo's toString, which that class does not override, so
        // it prints as class name and hash code, or as null when absent.
        return "AddVoiceItem{" +
                "isSuccess='" + isSuccess + '\'' +
                ", data=" + data +
                '}';
    }
}
