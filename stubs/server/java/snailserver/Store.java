// Stand-in for the Snail Commune backend: the in-memory state (seeded from seed.json) and the file store.
package snailserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

final class Store {

	final String base;
	final long startSec = System.currentTimeMillis() / 1000;
	private final Map<String, Object> seed;

	final Map<Long, Map<String, Object>> users = new LinkedHashMap<Long, Map<String, Object>>();
	/** mobile -> the last SMS code made for it */
	final Map<String, String> verifyCodes = new HashMap<String, String>();
	/** new mobiles whose SMS code was checked by loginByPhone, allowed to register */
	final Set<String> verifiedMobiles = new HashSet<String>();
	final List<Map<String, Object>> channels = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> voices = new ArrayList<Map<String, Object>>();
	/** channelId -> uids in the room */
	final Map<Long, Set<Long>> online = new HashMap<Long, Set<Long>>();
	/** uid -> the forums it follows */
	final Map<Long, Set<Long>> forumFollows = new HashMap<Long, Set<Long>>();
	final List<Map<String, Object>> voiceCards = new ArrayList<Map<String, Object>>();
	/** uid -> the uids it follows */
	final Map<Long, Set<Long>> follows = new HashMap<Long, Set<Long>>();
	/** the community's topics and votes (topicId, forumId, uid, createTime, ...) */
	final List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
	/** the push gateway's queue: client id -> payloads not yet fetched by that device */
	final Map<String, List<String>> pushes = new HashMap<String, List<String>>();
	/** enrolments in events (activityId, uid, ...) */
	final List<Map<String, Object>> enrolls = new ArrayList<Map<String, Object>>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private long nextUid = 10001;
	long nextVoiceId = 1;

	@SuppressWarnings("unchecked")
	Store(String base, File seedFile) throws IOException {
		this.base = base;
		String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
		seed = new ObjectMapper().readValue(text.replace("${base}", base), Map.class);
		for (Map<String, Object> u : list("users")) {
			addUser(new LinkedHashMap<String, Object>(u));
		}
		for (Map<String, Object> c : list("channels")) {
			channels.add(new LinkedHashMap<String, Object>(c));
		}
		for (Map<String, Object> v : list("voices")) {
			Map<String, Object> voice = new LinkedHashMap<String, Object>(v);
			Object ago = voice.remove("agoSeconds");
			voice.put("createTime", startSec - (ago == null ? 0 : ((Number) ago).longValue()));
			voices.add(voice);
			nextVoiceId = Math.max(nextVoiceId, ((Number) voice.get("voiceId")).longValue() + 1);
		}
		for (Map<String, Object> c : list("voiceCards")) {
			Map<String, Object> card = new LinkedHashMap<String, Object>(c);
			Object ago = card.remove("agoSeconds");
			card.put("createTime", startSec - (ago == null ? 0 : ((Number) ago).longValue()));
			voiceCards.add(card);
		}
		for (Map.Entry<String, Object> f : map("follows").entrySet()) {
			for (Object uid : (List<?>) f.getValue()) {
				follow(Long.parseLong(f.getKey()), ((Number) uid).longValue());
			}
		}
		for (Map<String, Object> t : list("topics")) {
			topics.add(new LinkedHashMap<String, Object>(t));
		}
		for (Map<String, Object> e : list("enrolls")) {
			enrolls.add(new LinkedHashMap<String, Object>(e));
		}
		Map<String, Object> blobs = map("blobs");
		for (Map.Entry<String, Object> f : map("files").entrySet()) {
			files.put(f.getKey(), blob((Map<String, Object>) blobs.get(f.getValue())));
		}
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> list(String key) {
		Object v = seed.get(key);
		return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> map(String key) {
		Object v = seed.get(key);
		return v == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) v;
	}

	String text(String key) {
		Object v = seed.get(key);
		return v == null ? "" : v.toString();
	}

	String putFile(String key, byte[] bytes) {
		files.put(key, bytes);
		return base + "/snail/file/" + key;
	}

	/** fills the profile fields a new user starts with and gives it a uid when it has none */
	Map<String, Object> addUser(Map<String, Object> u) {
		Object[] defaults = { "nickname", "", "sex", 0, "signature", "", "provinceCode", "", "cityCode", "",
				"headPicUrl", text("defaultHeadPicUrl"), "birthday", "", "profession", "", "company", "", "school", "",
				"homeProvinceCode", "", "homeCityCode", "", "frequentAddress", "", "identity", 0, "userProfileProp", 0,
				"totalMoney", 0, "totalGasNum", 0, "gasProtectStatus", 0, "gasProtectUpdateTime", 0,
				"gasProtectUpdateInterval", 0, "pushDeviceId", "" };
		for (int i = 0; i < defaults.length; i += 2) {
			if (u.get(defaults[i]) == null) {
				u.put((String) defaults[i], defaults[i + 1]);
			}
		}
		long uid = u.get("uid") == null ? nextUid : ((Number) u.get("uid")).longValue();
		u.put("uid", uid);
		nextUid = Math.max(nextUid, uid + 1);
		users.put(uid, u);
		return u;
	}

	void follow(long uid, long other) {
		if (!follows.containsKey(uid)) {
			follows.put(uid, new HashSet<Long>());
		}
		follows.get(uid).add(other);
	}

	Map<String, Object> user(long uid) {
		return users.get(uid);
	}

	/** the push gateway: queues the payload for the device the user (uid) bound, if any */
	void push(long uid, String payload) {
		String device = user(uid) == null ? "" : String.valueOf(user(uid).get("pushDeviceId"));
		if (!device.isEmpty()) {
			pushes.computeIfAbsent(device, k -> new ArrayList<String>()).add(payload);
		}
	}

	Map<String, Object> userBy(String field, String value) {
		for (Map<String, Object> u : users.values()) {
			if (value != null && value.equals(u.get(field))) {
				return u;
			}
		}
		return null;
	}

	/** {provinceCode, provinceName, cityCode, cityName} of a city code, or null */
	@SuppressWarnings("unchecked")
	Map<String, Object> city(Object cityCode) {
		String code = cityCode == null ? "" : cityCode.toString();
		for (Map<String, Object> p : list("cities")) {
			for (Map<String, Object> c : (List<Map<String, Object>>) p.get("cityList")) {
				if (code.equals(String.valueOf(c.get("cityCode")))) {
					return Reply.map("provinceCode", p.get("provinceCode"), "provinceName", p.get("provinceName"),
							"cityCode", c.get("cityCode"), "cityName", c.get("cityName"));
				}
			}
		}
		return null;
	}

	private static byte[] blob(Map<String, Object> b) {
		if (b.get("base64") != null) {
			return Base64.getDecoder().decode(b.get("base64").toString());
		}
		return silentMp3(((Number) b.get("mp3Seconds")).intValue());
	}

	/** MPEG-1 layer III, 32 kbit/s, 44.1 kHz mono: frames of 104 bytes whose side info and data are all zero */
	private static byte[] silentMp3(int seconds) {
		int frames = seconds * 44100 / 1152 + 1;
		byte[] out = new byte[frames * 104];
		for (int i = 0; i < frames; i++) {
			out[i * 104] = (byte) 0xFF;
			out[i * 104 + 1] = (byte) 0xFB;
			out[i * 104 + 2] = (byte) 0x10;
			out[i * 104 + 3] = (byte) 0xC0;
		}
		return out;
	}
}
