package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 刷新用户信息事件
 */
public class RefreshUserInfoEvent {
}
