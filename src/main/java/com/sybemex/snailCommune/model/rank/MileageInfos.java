/*
 * Holds mileage ranking data that Jackson 1.x binds to and from JSON: day and week lists of
 * MileageInfo entries, nickname, picture URLs, province and city strings, int place values and
 * float mileage totals. Each field has the same @JsonProperty name as its getter and setter, so
 * the JSON keys come from the annotations rather than the Java names. JSON keys that match no
 * field are collected in additionalProperties and written back out on serialization.
 */
package com.sybemex.snailCommune.model.rank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Null String and List fields are left out of the serialized JSON. The int and float fields are
 * primitives, so they are always written, as 0 when never set.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({"weekMileageLst",
"dayMileageLst",
"nickname",
"headPicUrl",
"weekMileagePlaces",
"provinceCode",
"cityName",
"cityCode",
"provinceName",
"headSmallPicUrl",
"dayMileagePlaces",
"totalMileag",
"dayMileage",
"weekMileage"
})
public class MileageInfos {
// Both lists start empty, so a freshly built object writes them as [] instead of omitting them. A
// key is dropped by NON_NULL only after a setter has stored null.
@JsonProperty("weekMileageLst")
private List<MileageInfo> weekMileageInfos = new ArrayList<MileageInfo>();
// Bound to the JSON key dayMileageLst although the field is named mileageInfos; its getter and
// setter use the day name.
@JsonProperty("dayMileageLst")
private List<MileageInfo> mileageInfos = new ArrayList<MileageInfo>();
@JsonProperty("nickname")
private String nickname;
@JsonProperty("headPicUrl")
private String headPicUrl;
@JsonProperty("weekMileagePlaces")
private int weekMileagePlaces;
@JsonProperty("provinceCode")
private String provinceCode;
@JsonProperty("cityName")
private String cityName;
@JsonProperty("cityCode")
private String cityCode;
@JsonProperty("provinceName")
private String provinceName;
@JsonProperty("headSmallPicUrl")
private String headSmallPicUrl;
@JsonProperty("dayMileagePlaces")
private int dayMileagePlaces;
// The key is spelled totalMileag here and on both accessors, so changing the spelling changes the
// JSON key that is read and written.
@JsonProperty("totalMileag")
private float totalMileag;
@JsonProperty("dayMileage")
private float dayMileage;
@JsonProperty("weekMileage")
private float weekMileage;
// @JsonIgnore keeps the map from appearing as its own property; its entries travel through the
// any-getter and any-setter instead.
@JsonIgnore
private Map<String, Object> additionalProperties = new HashMap<String, Object>();

/**
*
* @return
* The weekMileageInfos
*/
@JsonProperty("weekMileageLst")
public List<MileageInfo> getWeekMileageInfos() {
return weekMileageInfos;
}

/**
*
* @param weekMileageInfos
* The weekMileageLst
*/
@JsonProperty("weekMileageLst")
public void setWeekMileageInfo(List<MileageInfo> weekMileageInfos) {
// The setter name lacks the trailing s of the getter, but the @JsonProperty above binds both to
// weekMileageLst. The list reference is stored as given.
this.weekMileageInfos = weekMileageInfos;
}

/**
*
* @return
* The mileageInfos
*/
@JsonProperty("dayMileageLst")
public List<MileageInfo> getDayMileageInfos() {
return mileageInfos;
}

/**
*
* @param mileageInfos
* The dayMileageLst
*/
@JsonProperty("dayMileageLst")
public void setDayMileageInfos(List<MileageInfo> mileageInfos) {
this.mileageInfos = mileageInfos;
}

/**
*
* @return
* The nickname
*/
@JsonProperty("nickname")
public String getNickname() {
return nickname;
}

/**
*
* @param nickname
* The nickname
*/
@JsonProperty("nickname")
public void setNickname(String nickname) {
this.nickname = nickname;
}

/**
*
* @return
* The headPicUrl
*/
@JsonProperty("headPicUrl")
public String getHeadPicUrl() {
return headPicUrl;
}

/**
*
* @param headPicUrl
* The headPicUrl
*/
@JsonProperty("headPicUrl")
public void setHeadPicUrl(String headPicUrl) {
this.headPicUrl = headPicUrl;
}

/**
*
* @return
* The weekMileagePlaces
*/
@JsonProperty("weekMileagePlaces")
public int getWeekMileagePlaces() {
return weekMileagePlaces;
}

/**
*
* @param weekMileagePlaces
* The weekMileagePlaces
*/
@JsonProperty("weekMileagePlaces")
public void setWeekMileagePlaces(int weekMileagePlaces) {
this.weekMileagePlaces = weekMileagePlaces;
}

/**
*
* @return
* The provinceCode
*/
@JsonProperty("provinceCode")
public String getProvinceCode() {
return provinceCode;
}

/**
*
* @param provinceCode
* The provinceCode
*/
@JsonProperty("provinceCode")
public void setProvinceCode(String provinceCode) {
this.provinceCode = provinceCode;
}

/**
*
* @return
* The cityName
*/
@JsonProperty("cityName")
public String getCityName() {
return cityName;
}

/**
*
* @param cityName
* The cityName
*/
@JsonProperty("cityName")
public void setCityName(String cityName) {
this.cityName = cityName;
}

/**
*
* @return
* The cityCode
*/
@JsonProperty("cityCode")
public String getCityCode() {
return cityCode;
}

/**
*
* @param cityCode
* The cityCode
*/
@JsonProperty("cityCode")
public void setCityCode(String cityCode) {
this.cityCode = cityCode;
}

/**
*
* @return
* The provinceName
*/
@JsonProperty("provinceName")
public String getProvinceName() {
return provinceName;
}

/**
*
* @param provinceName
* The provinceName
*/
@JsonProperty("provinceName")
public void setProvinceName(String provinceName) {
this.provinceName = provinceName;
}

/**
*
* @return
* The headSmallPicUrl
*/
@JsonProperty("headSmallPicUrl")
public String getHeadSmallPicUrl() {
return headSmallPicUrl;
}

/**
*
* @param headSmallPicUrl
* The headSmallPicUrl
*/
@JsonProperty("headSmallPicUrl")
public void setHeadSmallPicUrl(String headSmallPicUrl) {
this.headSmallPicUrl = headSmallPicUrl;
}

/**
*
* @return
* The dayMileagePlaces
*/
@JsonProperty("dayMileagePlaces")
public int getDayMileagePlaces() {
return dayMileagePlaces;
}

/**
*
* @param dayMileagePlaces
* The dayMileagePlaces
*/
@JsonProperty("dayMileagePlaces")
public void setDayMileagePlaces(int dayMileagePlaces) {
this.dayMileagePlaces = dayMileagePlaces;
}

/**
*
* @return
* The totalMileag
*/
@JsonProperty("totalMileag")
public float getTotalMileag() {
return totalMileag;
}

/**
*
* @param totalMileag
* The totalMileag
*/
@JsonProperty("totalMileag")
public void setTotalMileag(float totalMileag) {
this.totalMileag = totalMileag;
}

/**
*
* @return
* The dayMileage
*/
@JsonProperty("dayMileage")
public float getDayMileage() {
return dayMileage;
}

/**
*
* @param dayMileage
* The dayMileage
*/
@JsonProperty("dayMileage")
public void setDayMileage(float dayMileage) {
this.dayMileage = dayMileage;
}

/**
*
* @return
* The weekMileage
*/
@JsonProperty("weekMileage")
public float getWeekMileage() {
return weekMileage;
}

/**
*
* @param weekMileage
* The weekMileage
*/
@JsonProperty("weekMileage")
public void setWeekMileage(float weekMileage) {
this.weekMileage = weekMileage;
}

// During serialization Jackson writes each entry as a top-level key beside the named properties.
// This is the internal map, so any change a caller makes to it shows up in the output.
@JsonAnyGetter
public Map<String, Object> getAdditionalProperties() {
return this.additionalProperties;
}

@JsonAnySetter
public void setAdditionalProperty(String name, Object value) {
// Jackson calls this for each JSON key that matches no property. If a key appears twice, put keeps
// only the last value.
this.additionalProperties.put(name, value);
}

}
