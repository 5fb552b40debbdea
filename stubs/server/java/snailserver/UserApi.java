// Stand-in for the Snail Commune backend: the /user module (login by SMS code, registration, profile).
package snailserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UserApi {

	private static final String[] SIGNS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座" };
	/** the day of each month on which the next sign begins */
	private static final int[] SIGN_EDGES = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private final Store s;

	UserApi(Store s) {
		this.s = s;
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/user/loginByPhone", this::loginByPhone);
		r.put("/user/login", this::loginByPhone);
		r.put("/user/doRegUserMsg", this::doRegUserMsg);
		r.put("/user/updateHead", this::updateHead);
		r.put("/user/updateUser", this::updateUser);
		r.put("/user/bindPushDevice", this::bindPushDevice);
		r.put("/getui/poll", this::poll);
		r.put("/user/doQueryUserHomeMsg", this::doQueryUserHomeMsg);
		r.put("/user/queryMessageCount", this::queryMessageCount);
	}

	/** a registered mobile gets its profile with isreg 1; a new one is noted as verified, isreg 0 */
	Object loginByPhone(Req r) {
		String mobile = r.str("mobile", "").trim();
		if (!SystemApi.MOBILE.matcher(mobile).matches()) {
			return Reply.fail("ILLEGAL_MOBILE");
		}
		if (!SystemApi.codeMatches(s, mobile, r.str("verifyCode"))) {
			return Reply.fail("ILLEGAL_VERIFY_CODE");
		}
		Map<String, Object> u = s.userBy("mobile", mobile);
		if (u == null) {
			s.verifiedMobiles.add(mobile);
			return Reply.ok(Reply.map("isreg", 0, "mobile", mobile));
		}
		Map<String, Object> data = view(u);
		data.put("isreg", 1);
		return Reply.ok(data);
	}

	Object doRegUserMsg(Req r) {
		String mobile = r.str("mobile", "").trim();
		if (!s.verifiedMobiles.contains(mobile)) {
			return Reply.fail("ILLEGAL_MOBILE");
		}
		if (s.userBy("mobile", mobile) != null) {
			return Reply.fail("MOBILE_REPEAT");
		}
		String nickname = r.str("nickname", "").trim();
		if (nickname.isEmpty()) {
			return Reply.fail("ILLEGAL_NICK_NAME");
		}
		if (s.userBy("nickname", nickname) != null) {
			return Reply.fail("NICK_NAME_REPEAT");
		}
		long inviter = r.num("inviteuid", -1);
		if (inviter > 0 && s.user(inviter) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("mobile", mobile);
		u.put("nickname", nickname);
		u.put("sex", (int) r.num("sex", 0));
		for (String k : new String[] { "signature", "provinceCode", "cityCode", "pushDeviceId", "regChannel",
				"regDeviceId" }) {
			u.put(k, r.str(k));
		}
		if (inviter > 0) {
			u.put("inviteuid", inviter);
			MessageApi.rewardInvite(s, s.user(inviter), u);
		}
		u = s.addUser(u);
		Req.Part head = r.file("headPic");
		if (head != null) {
			u.put("headPicUrl", storeHead(u, head));
		}
		s.verifiedMobiles.remove(mobile);
		return Reply.ok(Reply.map("uid", u.get("uid"), "isreg", 1));
	}

	Object updateHead(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		Req.Part head = r.file("headPic");
		if (head == null || head.bytes.length == 0) {
			return Reply.ok(Reply.map("result", false));
		}
		u.put("headPicUrl", storeHead(u, head));
		return Reply.ok(Reply.map("result", true, "headPicUrl", u.get("headPicUrl")));
	}

	/** every given field is checked first, then all are applied */
	Object updateUser(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		Map<String, Object> changes = new LinkedHashMap<String, Object>();
		String nickname = r.str("nickname", "").trim();
		if (!nickname.isEmpty()) {
			Map<String, Object> other = s.userBy("nickname", nickname);
			if (other != null && other != u) {
				return Reply.fail("NICK_NAME_REPEAT");
			}
			changes.put("nickname", nickname);
		}
		String mobile = r.str("mobile", "").trim();
		if (!mobile.isEmpty()) {
			if (!SystemApi.MOBILE.matcher(mobile).matches()) {
				return Reply.fail("ILLEGAL_MOBILE");
			}
			Map<String, Object> other = s.userBy("mobile", mobile);
			if (other != null && other != u) {
				return Reply.fail("MOBILE_REPEAT");
			}
			if (!SystemApi.codeMatches(s, mobile, r.str("verifyCode"))) {
				return Reply.fail("ILLEGAL_VERIFY_CODE");
			}
			changes.put("mobile", mobile);
		}
		if (r.has("sex")) {
			changes.put("sex", (int) r.num("sex", 0));
		}
		for (String k : new String[] { "birthday", "signature" }) {
			if (r.params.containsKey(k)) {
				changes.put(k, r.str(k, ""));
			}
		}
		String cityCode = r.str("cityCode", "");
		if (!cityCode.isEmpty()) {
			Map<String, Object> city = s.city(cityCode);
			if (city == null) {
				return Reply.fail("ILLEGAL_CITY_CODE");
			}
			changes.put("cityCode", cityCode);
			changes.put("provinceCode", city.get("provinceCode"));
		}
		u.putAll(changes);
		return Reply.ok(Reply.map("result", true));
	}

	Object bindPushDevice(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		u.put("pushDeviceId", r.str("pushDeviceId", ""));
		return Reply.ok(Reply.map("result", true));
	}

	/** the push gateway: hands a device (clientid) the payloads queued for it */
	Object poll(Req r) {
		List<String> queued = s.pushes.remove(r.str("clientid", ""));
		return Reply.list(queued == null ? new ArrayList<String>() : queued);
	}

	Object doQueryUserHomeMsg(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		return u == null ? Reply.fail("UID_NOT_EXIST") : Reply.ok(view(u));
	}

	Object queryMessageCount(Req r) {
		return Reply.map("isSuccess", "T", "result", 0);
	}

	/** the profile as LoginManager reads it: the record plus place names, age, sign, car and counters */
	Map<String, Object> view(Map<String, Object> u) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(u);
		v.put("headSmallPicUrl", u.get("headPicUrl"));
		Map<String, Object> city = s.city(u.get("cityCode"));
		v.put("cityName", city == null ? "" : city.get("cityName"));
		v.put("provinceName", city == null ? "" : city.get("provinceName"));
		Map<String, Object> home = s.city(u.get("homeCityCode"));
		v.put("homeCityName", home == null ? "" : home.get("cityName"));
		v.put("homeProvinceName", home == null ? "" : home.get("provinceName"));
		v.put("age", "");
		v.put("constellation", "");
		String birthday = String.valueOf(u.get("birthday"));
		if (birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			int y = Integer.parseInt(birthday.substring(0, 4));
			int m = Integer.parseInt(birthday.substring(5, 7));
			int d = Integer.parseInt(birthday.substring(8, 10));
			Calendar now = Calendar.getInstance();
			int nm = now.get(Calendar.MONTH) + 1;
			int age = now.get(Calendar.YEAR) - y - (nm < m || nm == m && now.get(Calendar.DAY_OF_MONTH) < d ? 1 : 0);
			v.put("age", String.valueOf(age));
			if (m >= 1 && m <= 12) {
				v.put("constellation", d < SIGN_EDGES[m - 1] ? SIGNS[m - 1] : SIGNS[m]);
			}
		}
		if (v.get("vehicle") == null) {
			v.put("vehicle", new LinkedHashMap<String, Object>());
		}
		if (v.get("userGalleryLst") == null) {
			v.put("userGalleryLst", new ArrayList<Object>());
		}
		if (v.get("labelLst") == null) {
			v.put("labelLst", new ArrayList<Object>());
		}
		Set<Long> follows = s.follows.get(u.get("uid"));
		int fans = 0;
		for (Set<Long> f : s.follows.values()) {
			fans += f.contains(u.get("uid")) ? 1 : 0;
		}
		v.put("fansCount", fans);
		v.put("attentionCount", follows == null ? 0 : follows.size());
		v.put("topicCount", count(s.topics, u.get("uid")));
		v.put("activityCount", count(s.enrolls, u.get("uid")));
		v.remove("pushDeviceId");
		v.remove("regDeviceId");
		v.remove("addresses");
		return v;
	}

	private static int count(List<Map<String, Object>> records, Object uid) {
		int n = 0;
		for (Map<String, Object> r : records) {
			n += uid.equals(((Number) r.get("uid")).longValue()) ? 1 : 0;
		}
		return n;
	}

	private String storeHead(Map<String, Object> u, Req.Part head) {
		String name = head.filename == null ? "" : head.filename;
		String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
		return s.putFile("head/" + u.get("uid") + "_" + System.currentTimeMillis() + ext, head.bytes);
	}
}
