/*
 * Models a response that carries only a string success flag. Every other top-level key lands in
 * additionalProperties, so a read followed by a write keeps those keys. Null values are left out
 * when writing.
 */
package com.sybemex.snailCommune.model.address;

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
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CommonInfo {

    @JsonProperty("isSuccess")
    private String isSuccess;

    // Filled by the any-setter for keys other than isSuccess and written back by the any-getter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Compares the raw flag with "T", so only that exact value counts as success.
    public boolean isSuccess(){
        return Util.isEquals("T",isSuccess);
    }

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


    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
