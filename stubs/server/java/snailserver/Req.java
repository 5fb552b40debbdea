// Stand-in for the Snail Commune backend: one request, its parameters (JSON, form or multipart) and uploaded files.
package snailserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

final class Req {

	static final class Part {
		final String name;
		final String filename;
		final byte[] bytes;

		Part(String name, String filename, byte[] bytes) {
			this.name = name;
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	final String method;
	final String path;
	final byte[] body;
	final Map<String, Object> params = new LinkedHashMap<String, Object>();
	final Map<String, Part> files = new LinkedHashMap<String, Part>();
	/** false when the body is neither JSON, a form nor multipart: a raw upload */
	boolean structured;

	Req(String method, String path, String rawQuery, String contentType, byte[] body) {
		this.method = method;
		this.path = path;
		this.body = body;
		if (rawQuery != null) {
			form(rawQuery);
		}
		String ct = contentType == null ? "" : contentType.toLowerCase();
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			structured = json(text);
		} else if (ct.startsWith("multipart/") || text.startsWith("--")) {
			structured = multipart(boundary(contentType));
		} else if (ct.contains("x-www-form-urlencoded")) {
			form(new String(body, StandardCharsets.UTF_8));
			structured = true;
		}
		Object param = params.get("param");
		if (param instanceof String && ((String) param).trim().startsWith("{")) {
			params.remove("param");
			json(((String) param).trim());
		}
		Object inner = params.get("body");
		if (inner instanceof Map) {
			params.remove("body");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) inner).entrySet()) {
				params.put(String.valueOf(e.getKey()), e.getValue());
			}
		}
	}

	String str(String key) {
		Object v = params.get(key);
		return v == null ? null : v.toString();
	}

	String str(String key, String def) {
		String v = str(key);
		return v == null ? def : v;
	}

	boolean has(String key) {
		return params.get(key) != null;
	}

	long num(String key, long def) {
		return (long) dbl(key, def);
	}

	double dbl(String key, double def) {
		Object v = params.get(key);
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return v == null ? def : Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	Part file(String name) {
		Part p = files.get(name);
		return p != null ? p : files.isEmpty() ? null : files.values().iterator().next();
	}

	private boolean json(String text) {
		try {
			Map<?, ?> m = new ObjectMapper().readValue(text, Map.class);
			for (Map.Entry<?, ?> e : m.entrySet()) {
				params.put(String.valueOf(e.getKey()), e.getValue());
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void form(String text) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				params.put(k, v);
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// a malformed pair is skipped
			}
		}
	}

	/** the boundary from the header, or (loopj with an empty Content-Type) from the body's first line */
	private String boundary(String contentType) {
		if (contentType != null) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
			if (m.find()) {
				return m.group(1);
			}
		}
		String s = new String(body, StandardCharsets.ISO_8859_1);
		int eol = s.indexOf("\r\n");
		return s.startsWith("--") && eol > 2 ? s.substring(2, eol) : null;
	}

	private boolean multipart(String boundary) {
		if (boundary == null) {
			return false;
		}
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = s.indexOf(delim);
		while (pos >= 0) {
			int lineEnd = s.indexOf("\r\n", pos);
			if (s.startsWith("--", pos + delim.length()) || lineEnd < 0) {
				break;
			}
			int next = s.indexOf("\r\n" + delim, lineEnd);
			int headEnd = s.indexOf("\r\n\r\n", lineEnd);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String headers = s.substring(lineEnd + 2, headEnd);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
			Matcher name = NAME.matcher(headers);
			Matcher filename = FILENAME.matcher(headers);
			if (name.find()) {
				if (filename.find()) {
					files.put(name.group(1), new Part(name.group(1), filename.group(1), content));
				} else {
					params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next + 2;
		}
		return true;
	}
}
