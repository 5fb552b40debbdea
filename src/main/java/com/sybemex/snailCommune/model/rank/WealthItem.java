/*
 * Wraps a wealth ranking response for Jackson 1.x: a string flag under isSuccess and the
 * WealthInfos payload under data. Unknown top-level keys are kept in additionalProperties. Callers
 * read the flag as a boolean through isSuccess() and the payload through getWealthInfos().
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
public class WealthItem {
@JsonProperty("isSuccess")
private String isSuccess;
@JsonProperty("data")
private WealthInfos wealthInfos;
@JsonIgnore
private Map<String, Object> additionalProperties = new HashMap<String, Object>();

/**
*
* @return
* The isSuccess
*/
public boolean isSuccess() {
// Compares the raw flag with "T" through Util.isEquals, so "T" counts as success. getIsSuccess
// still returns the string as received.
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
* The wealthInfos
*/
@JsonProperty("data")
public WealthInfos getWealthInfos() {
return wealthInfos;
}

/**
*
* @param wealthInfos
* The data
*/
@JsonProperty("data")
public void setWealthInfos(WealthInfos wealthInfos) {
this.wealthInfos = wealthInfos;
}

@JsonAnyGetter
public Map<String, Object> getAdditionalProperties() {
return this.additionalProperties;
}

@JsonAnySetter
public void setAdditionalProperty(String name, Object value) {
// A key repeated in the JSON keeps only its last value, because put replaces the earlier one.
this.additionalProperties.put(name, value);
}

}
