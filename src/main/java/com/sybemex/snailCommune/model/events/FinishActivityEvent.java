package com.sybemex.snailCommune.model.events;

/**
 * Project : com.sybemex.snailCommune.model.events
 * Description : 结束Activity事件
 */
public class FinishActivityEvent {
}
