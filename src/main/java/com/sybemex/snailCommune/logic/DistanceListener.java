/*
 * Callback that hands a computed route distance back to the caller.
 */
package com.sybemex.snailCommune.logic;

/**
 * defn: 计算路线x距离x调用
 */
public interface DistanceListener {
	public void onDistanceResult(double distance);
}
