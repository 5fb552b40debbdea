// Stand-in for the Snail Commune backend: the answer envelopes the app's callers parse.
package snailserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Reply {

	private Reply() {
	}

	static Map<String, Object> ok(Object data) {
		return map("isSuccess", "T", "data", data);
	}

	static Map<String, Object> list(List<?> dataList) {
		return map("isSuccess", "T", "dataList", dataList);
	}

	static Map<String, Object> fail(String error) {
		return map("isSuccess", "F", "error", error);
	}

	static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}
}
