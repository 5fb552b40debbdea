/*
 * Holds one talk-ban flag. The field is package-private with no setter, so only same-package code
 * can change it later.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 用户禁言和解禁事件
 */
public class ForbidTalkSettingEvent {
    boolean isForbidTalk;

    public boolean isForbidTalk() {
        return isForbidTalk;
    }

    public ForbidTalkSettingEvent(boolean isForbidTalk) {
        this.isForbidTalk = isForbidTalk;
    }
}
