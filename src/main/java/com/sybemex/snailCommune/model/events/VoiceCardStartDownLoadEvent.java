/*
 * A data-free marker whose type alone signals that a download starts.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 开始下载广播信息事件
 */
public class VoiceCardStartDownLoadEvent {
    public VoiceCardStartDownLoadEvent() {
    }
}
