/*
 * Null-tolerant helpers: a null collection counts as empty and a null list as size 0.
 */
package com.sybemex.snailCommune.util;

import java.util.Collection;
import java.util.List;

public class ListUtil {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static int size(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
