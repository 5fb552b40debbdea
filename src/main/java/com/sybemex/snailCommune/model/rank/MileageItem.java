/*
 * Wraps a mileage ranking response for Jackson 1.x: a string flag under isSuccess and the
 * MileageInfos payload under data. Other top-level keys are kept in additionalProperties. Callers
 * read the flag as a boolean through isSuccess() and the payload through getMileageInfos().
 */
package com.sybemex.snailCommune.model.rank;

import com.sybemex.snailCommune.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({"isSuccess",
"data"
})
public class MileageItem {
@JsonProperty("isSuccess")
private String isSuccess;
@JsonProperty("data")
private MileageInfos mileageInfos;
@JsonIgnore
private Map<String, Object> additionalProperties = new HashMap<String, Object>();

/**
*
* @return
* The isSuccess
*/
public boolean isSuccess() {
// Turns the raw flag into a boolean by comparing it with "T" through Util.isEquals, so a response
// carrying "T" counts as success. The raw string is still available from getIsSuccess.
return Util.isEquals("T",getIsSuccess());
}

/**
*
* @return
* The isSuccess
*/
@JsonProperty("isSuccess")
public String getIsSuccess() {
return isSuccess;
}

/**
*
* @param isSuccess
* The isSuccess
*/
@JsonProperty("isSuccess")
public void setIsSuccess(String isSuccess) {
this.isSuccess = isSuccess;
}
/**
*
* @return
* The mileageInfos
*/
@JsonProperty("data")
public MileageInfos getMileageInfos() {
return mileageInfos;
}

/**
*
* @param mileageInfos
* The data
*/
@JsonProperty("data")
public void setMileageInfos(MileageInfos mileageInfos) {
// The payload object is stored by reference, so later changes to it are seen through
// getMileageInfos.
this.mileageInfos = mileageInfos;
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
