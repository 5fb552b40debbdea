/*
 * Holds one province of the city list: its first letter, code, name and the CityInfo entries under
 * it, read and written by Jackson 1.x through the annotated accessors. The JSON order is
 * firstLetter, cityList, provinceCode, provinceName, which differs from the field order, and null
 * fields are left out when writing. Every value is stored by reference. getCityList returns the
 * same list the object keeps, so changes made through it show up in later serialization.
 */
package com.sybemex.snailCommune.model.citylist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Project : com.sybemex.snailCommune.model.citylist
 * Description : 省列表
 */
@JsonPropertyOrder({"firstLetter", "cityList", "provinceCode", "provinceName"})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ProvinceList implements Serializable  {

    // The class declares no serialVersionUID, so Java serialization computes one from its
    // structure, and any change to its members changes that value.
    @JsonProperty("firstLetter")
    private String firstLetter;
    @JsonProperty("provinceCode")
    private String provinceCode;
    @JsonProperty("provinceName")
    private String provinceName;
    // Defaults to an empty list, so a province without cities writes an empty array unless
    // cityList is set to null.
    @JsonProperty("cityList")
    private List<CityInfo> cityList = new ArrayList<>();

    /**
     * @return The firstLetter
     */
    @JsonProperty("firstLetter")
    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * @param firstLetter The firstLetter
     */
    @JsonProperty("firstLetter")
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * @return The cityList
     */
    @JsonProperty("cityList")
    public List<CityInfo> getCityList() {
        return cityList;
    }

    /**
     * @param cityList The cityList
     */
    @JsonProperty("cityList")
    public void setCityList(List<CityInfo> cityList) {
        this.cityList = cityList;
    }

    /**
     * @return The provinceCode
     */
    @JsonProperty("provinceCode")
    public String getProvinceCode() {
        return provinceCode;
    }

    /**
     * @param provinceCode The provinceCode
     */
    @JsonProperty("provinceCode")
    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    /**
     * @return The provinceName
     */
    @JsonProperty("provinceName")
    public String getProvinceName() {
        return provinceName;
    }

    /**
     * @param provinceName The provinceName
     */
    @JsonProperty("provinceName")
    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    @Override
    public String toString() {
        return "ProvinceList{" +
                "firstLetter='" + firstLetter + '\'' +
                ", cityList=" + cityList +
                ", provinceCode='" + provinceCode + '\'' +
                ", provinceName='" + provinceName + '\'' +
                '}';
    }
}
