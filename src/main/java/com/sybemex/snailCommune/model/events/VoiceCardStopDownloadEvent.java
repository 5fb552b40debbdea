/*
 * Event object marking the end of a download; result is fixed at construction and is true for
 * success.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 声鸽下载结束事件，result 为是否下载成功
 */
public class VoiceCardStopDownloadEvent {
    private boolean result;

    public VoiceCardStopDownloadEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
