/*
 * Pairs a downloaded File with the record id it belongs to. Both are set once in the constructor
 * and only read afterwards.
 */
package com.sybemex.snailCommune.model.events;

import java.io.File;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 音频下载完成通知
 */
public class FinishDownLoad {
    private File file;
    private long recordId;

    public FinishDownLoad(File file, long recordId) {
        this.file = file;
        this.recordId = recordId;
    }

    public File getFile() {
        return file;
    }

    public long getRecordId() {
        return recordId;
    }
}
