/*
 * Envelope for a material response, pairing a raw isSuccess string with a MaterialInfos page under
 * data; Jackson skips unknown fields on read and leaves out nulls on write.
 */
package com.sybemex.snailCommune.model.material;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "isSuccess",
        "data"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MaterialItem {
    @JsonProperty("isSuccess")
    private String isSuccess;
    // Null whenever the response carries no data object, so check it before calling
    // getData().getList().
    @JsonProperty("data")
    private MaterialInfos data;

    @JsonProperty("isSuccess")
    public String getIsSuccess() {
        return isSuccess;
    }

    @JsonProperty("isSuccess")
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    @JsonProperty("data")
    public MaterialInfos getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(MaterialInfos data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints under the name ResponseVoiceCardMaterial, not MaterialItem, which matters when
        // searching logs.
        final StringBuilder sb = new StringBuilder("ResponseVoiceCardMaterial{");
        sb.append("isSuccess='").append(isSuccess).append('\'');
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }
}
