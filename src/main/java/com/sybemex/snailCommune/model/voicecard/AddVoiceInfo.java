/*
 * Maps the data object of an add-voice response with Jackson 1.x, binding voiceId and shareUrl;
 * unknown JSON keys are skipped when reading, and null values are left out when writing.
 */
package com.sybemex.snailCommune.model.voicecard;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "voiceId" })
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AddVoiceInfo {

    // voiceId is a primitive int, so an absent key leaves it 0, and the NON_NULL rule never drops
    // it from the output.
    @JsonProperty("voiceId")
    private int voiceId;

    @JsonProperty("voiceId")
    public int getVoiceId() {
        return voiceId;
    }

    @JsonProperty("voiceId")
    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }

    // shareUrl is annotated only on the field; Jackson pairs the plain accessors below with it by
    // name, and since it is not in the property order it is written after voiceId.
    @JsonProperty("shareUrl")
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
