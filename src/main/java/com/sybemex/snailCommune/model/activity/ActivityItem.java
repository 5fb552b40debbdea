/*
 * Holds a JSON response with a string success flag and an ActivityInfos payload, bound through
 * Jackson 1.x annotations. Reading fills isSuccess and data through the annotated setters and
 * sends every other top-level key into additionalProperties. Writing emits isSuccess then data,
 * skips whichever is null, and appends the collected extra keys.
 */
package com.sybemex.snailCommune.model.activity;

import com.sybemex.snailCommune.util.Util;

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
public class ActivityItem {

    @JsonProperty("isSuccess")
    private String isSuccess;

    // True only when the raw flag is exactly "T"; values such as "F" or "t" give false, so test
    // this before relying on data.
    public boolean isSuccess(){
        return Util.isEquals("T",isSuccess);
    }

    @JsonProperty("data")
    private ActivityInfos data;
    // Kept out of normal mapping; unknown keys reach it through setAdditionalProperty, so extra
    // server fields do not stop parsing, and getAdditionalProperties writes them back out as
    // top-level keys.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The isSuccess
     */
    @JsonProperty("isSuccess")
    public String getIsSuccess() {
        return isSuccess;
    }

    /**
     * @param isSuccess The isSuccess
     */
    @JsonProperty("isSuccess")
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * @return The data
     */
    @JsonProperty("data")
    public ActivityInfos getData() {
        return data;
    }

    /**
     * @param data The data
     */
    @JsonProperty("data")
    public void setData(ActivityInfos data) {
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
