/*
 * Wraps one pushed VoiceInfo. The field is package-private with no setter, so only same-package
 * code can replace it.
 */
package com.sybemex.snailCommune.model.events;

import com.sybemex.snailCommune.model.speech.VoiceInfo;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 推送语音事件
 */
public class PushEvent {
    VoiceInfo voiceInfo;

    public PushEvent(VoiceInfo voiceInfo){
        this.voiceInfo = voiceInfo;
    }

    public VoiceInfo getVoiceInfo() {
        return voiceInfo;
    }
}
