/*
 * Arithmetic done through BigDecimal values built from Double.toString, so each operand uses its
 * shortest decimal form. For example, add(0.1, 0.2) returns 0.3 rather than 0.30000000000000004.
 */
package com.sybemex.snailCommune.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * double的精确运算
 */
public class DoubleUtil {

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/**
	 * 四舍五入保留scale位小数
	 */
	public static double round(double v, int scale) {
		// A negative scale is treated as 0. With HALF_UP, round(2.345, 2) gives 2.35 because the
		// operand is "2.345" exactly.
		if (scale < 0) {
			scale = 0;
		}
		return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
