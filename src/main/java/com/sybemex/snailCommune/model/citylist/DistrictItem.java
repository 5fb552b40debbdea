/*
 * Maps the root of a city-list response with Jackson 1.x: a success flag kept as raw text, not
 * parsed to a boolean, and a list of ProvinceList entries. The annotations write isSuccess before
 * dataList and drop null fields. The accessors pass the list reference through without copying it.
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
 * Description : 响应的基对象 城市列表
 */
@JsonPropertyOrder({"isSuccess", "dataList"})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DistrictItem implements Serializable {

    // Fixed so that serialized instances stay compatible when the class is recompiled.
    private static final long serialVersionUID = 8309080721495266420L;

    @JsonProperty("isSuccess")
    private String isSuccess;
    // Starts empty, so a fresh object writes an empty array. Only setDataList(null) lets the
    // NON_NULL rule drop the field.
    @JsonProperty("dataList")
    private List<ProvinceList> dataList = new ArrayList<>();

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
     * @return The dataList
     */
    @JsonProperty("dataList")
    public List<ProvinceList> getDataList() {
        return dataList;
    }

    /**
     * @param dataList The dataList
     */
    @JsonProperty("dataList")
    public void setDataList(List<ProvinceList> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "ResponseCitylist{" +
                "isSuccess='" + isSuccess + '\'' +
                ", dataList=" + dataList +
                '}';
    }
}
