/*
 * Carries one page of materials for Jackson: a pageTotalCnt number and the list of MaterialInfo
 * entries, written in that order with unknown input fields ignored and null values omitted.
 */
package com.sybemex.snailCommune.model.material;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "pageTotalCnt",
        "list"
})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MaterialInfos {

    // An int, so a missing value reads as 0 and is always written, whatever NON_NULL says.
    @JsonProperty("pageTotalCnt")
    private int pageTotalCnt;
    // Begins empty, so a page with no list key still yields an empty list rather than null.
    @JsonProperty("list")
    private List<MaterialInfo> list = new ArrayList<MaterialInfo>();


    @JsonProperty("pageTotalCnt")
    public int getPageTotalCnt() {
        return pageTotalCnt;
    }

    @JsonProperty("pageTotalCnt")
    public void setPageTotalCnt(int pageTotalCnt) {
        this.pageTotalCnt = pageTotalCnt;
    }

    @JsonProperty("list")
    public List<MaterialInfo> getList() {
        return list;
    }

    @JsonProperty("list")
    public void setList(List<MaterialInfo> list) {
        this.list = list;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Data{");
        sb.append("pageTotalCnt=").append(pageTotalCnt);
        sb.append(", list=").append(list);
        sb.append('}');
        return sb.toString();
    }
}
