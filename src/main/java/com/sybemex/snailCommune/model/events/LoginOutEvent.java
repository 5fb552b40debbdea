package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 退出登录事件
 */
public class LoginOutEvent {
}
