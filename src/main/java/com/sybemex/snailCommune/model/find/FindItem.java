/*
 * Top-level envelope for the list response: a raw isSuccess string and a FindInfos payload under
 * data, bound by Jackson with unknown fields ignored and nulls left out when written.
 */
package com.sybemex.snailCommune.model.find;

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
public class FindItem  {

    @JsonProperty("isSuccess")
    private String isSuccess;
    // Stays null when the response has no data key, so callers must check it before reading the
    // lists.
    @JsonProperty("data")
    private FindInfos data;

    @JsonProperty("isSuccess")
    public String getIsSuccess() {
        return isSuccess;
    }

    @JsonProperty("isSuccess")
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    @JsonProperty("data")
    public FindInfos getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(FindInfos data) {
        this.data = data;
    }
}
