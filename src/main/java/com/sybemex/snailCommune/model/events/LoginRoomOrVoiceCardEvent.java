/*
 * A data-free marker; its type alone is the message.
 */
package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 登录聊天室或电台事件
 */
public class LoginRoomOrVoiceCardEvent {
    public LoginRoomOrVoiceCardEvent() {
    }
}
