/*
 * Envelope for a tag response: the raw isSuccess string, a TagInfos payload under data, and a map
 * collecting all other top-level fields through Jackson's any-setter, which the any-getter writes
 * back when serializing.
 */
package com.sybemex.snailCommune.model.profile;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonPropertyOrder({
        "isSuccess",
        "data"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TagItem{

    @JsonProperty("isSuccess")
    private String isSuccess;
    @JsonProperty("data")
    private TagInfos data;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Returns true only for the exact string "T"; "t", "true" or a null status all give false.
    public boolean isSuccess(){
        return TextUtils.equals("T",isSuccess);
    }

    @JsonProperty("isSuccess")
    public String getIsSuccess() {
        return isSuccess;
    }

    @JsonProperty("isSuccess")
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    @JsonProperty("data")
    public TagInfos getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(TagInfos data) {
        this.data = data;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
