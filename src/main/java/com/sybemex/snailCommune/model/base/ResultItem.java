/*
 * Pairs a string success flag with a Data payload for Jackson binding. Unlike the sibling response
 * models, it has no catch-all map for extra keys.
 */
package com.sybemex.snailCommune.model.base;

import com.sybemex.snailCommune.util.Util;

import org.codehaus.jackson.annotate.JsonProperty;

public class ResultItem {

    @JsonProperty("isSuccess")
    private String isSuccess;

    @JsonProperty("data")
    private Data data;

    /**
     * Checks that the flag is non-empty before comparing it with "T", so an empty or absent flag
     * gives false.
     */
    public boolean isSuccess(){
        return !Util.isStringEmpty(isSuccess) && Util.isEquals("T",isSuccess);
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

    /**
     * @return The data
     */
    @JsonProperty("data")
    public Data getData() {
        return data;
    }

    /**
     * @param data The data
     */
    @JsonProperty("data")
    public void setData(Data data) {
        this.data = data;
    }

}
