package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 开始加载事件
 */
public class StartLoadingEvent {
}
