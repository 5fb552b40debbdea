/*
 * Reports a click in a voice list by pairing the clicked VoiceInfo with an int click type. Both
 * have setters, so whoever receives the event can change them.
 */
package com.sybemex.snailCommune.model.events;

import com.sybemex.snailCommune.model.speech.VoiceInfo;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 语音列表Adapter点击事件
 */
public class VoiceRoomAdapterClickEvent {

    /**
     * No values are defined here; each value's meaning rests with the code that builds and reads
     * the event.
     */
    int type;//点击的类型

    VoiceInfo voiceInfo;

    public VoiceRoomAdapterClickEvent(VoiceInfo voiceInfo, int type) {
        this.type = type;
        this.voiceInfo = voiceInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public VoiceInfo getVoiceInfo() {
        return voiceInfo;
    }

    public void setVoiceInfo(VoiceInfo voiceInfo) {
        this.voiceInfo = voiceInfo;
    }
}
