/*
 * Carries the record id to download. A public setter lets holders change that id after
 * construction.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 开始下载音频事件
 */
public class StartDownLoadEvent {
    long recordId;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public StartDownLoadEvent(long recordId){
        this.recordId = recordId;
    }
}
