/*
 * Describes one picture material for Jackson mapping: a full-size and a small picture URL, a
 * numeric picType and a numeric picMaterialId. It implements Serializable, so instances can also
 * be stored or passed through Java serialization as well as JSON.
 */
package com.sybemex.snailCommune.model.material;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Unknown JSON fields are ignored on read. On write, NON_NULL can drop only the two URLs, since
 * picType and picMaterialId are ints and always appear, as 0 when the payload lacked them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"picUrl","picType","smallPicUrl","picMaterialId"})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MaterialInfo implements Serializable{

    @JsonProperty("picUrl")
    private String picUrl;
    @JsonProperty("picType")
    private int picType;
    @JsonProperty("smallPicUrl")
    private String smallPicUrl;
    @JsonProperty("picMaterialId")
    private int picMaterialId;


    @JsonProperty("picUrl")
    public String getPicUrl() {
        return picUrl;
    }

    @JsonProperty("picUrl")
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @JsonProperty("picType")
    public int getPicType() {
        return picType;
    }

    @JsonProperty("picType")
    public void setPicType(int picType) {
        this.picType = picType;
    }

    @JsonProperty("smallPicUrl")
    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    @JsonProperty("smallPicUrl")
    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    @JsonProperty("picMaterialId")
    public int getPicMaterialId() {
        return picMaterialId;
    }

    @JsonProperty("picMaterialId")
    public void setPicMaterialId(int picMaterialId) {
        this.picMaterialId = picMaterialId;
    }

    @Override
    public String toString() {
        // Labels itself List{ rather than MaterialInfo, so log lines show that prefix.
        final StringBuilder sb = new StringBuilder("List{");
        sb.append("picUrl='").append(picUrl).append('\'');
        sb.append(", picType=").append(picType);
        sb.append(", smallPicUrl='").append(smallPicUrl).append('\'');
        sb.append(", picMaterialId=").append(picMaterialId);
        sb.append('}');
        return sb.toString();
    }
}
