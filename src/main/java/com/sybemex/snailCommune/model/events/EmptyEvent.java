/*
 * Carries one error message, fixed at construction and returned unchanged by getErrMsg.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 空数据事件
 */
public class EmptyEvent {
    private String errMsg;

    public EmptyEvent(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
