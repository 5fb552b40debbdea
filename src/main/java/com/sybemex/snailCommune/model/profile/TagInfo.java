/*
 * Holds one label name for Jackson, keeping any other incoming fields in a map that is written
 * back beside labelName. Equality and hashing use labelName alone, so instances can be
 * deduplicated in sets or used as map keys by name.
 */
package com.sybemex.snailCommune.model.profile;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonPropertyOrder({
        "labelName"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TagInfo{

    @JsonProperty("labelName")
    private String labelName;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("labelName")
    public String getLabelName() {
        return labelName;
    }

    @JsonProperty("labelName")
    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TagInfo tagInfo = (TagInfo) o;

        // labelName must be non-null here and in hashCode, or a NullPointerException is thrown;
        // extra properties are not compared, so two tags named "a" with different extras are
        // equal.
        return labelName.equals(tagInfo.labelName);

    }

    @Override
    public int hashCode() {
        return labelName.hashCode();
    }
}
