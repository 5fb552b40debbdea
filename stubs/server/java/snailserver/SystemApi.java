// Stand-in for the Snail Commune backend: the /system module (cities, brands, ad, data codes, banners, discovery, SMS codes).
package snailserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

final class SystemApi {

	static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	private static final int DISCOVERY_CARDS = 20;

	private final Store s;
	private final Random random = new Random();

	SystemApi(Store s) {
		this.s = s;
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/system/getCityList", this::getCityList);
		r.put("/system/queryBrandList", this::queryBrandList);
		r.put("/system/getAd", this::getAd);
		r.put("/system/getDataCodeList", this::getDataCodeList);
		r.put("/system/loadVoiceBanner", this::loadVoiceBanner);
		r.put("/system/getDiscoveryInfo", this::getDiscoveryInfo);
		r.put("/system/getVerifyCode", this::getVerifyCode);
		r.put("/system/checkVerifyCode", this::checkVerifyCode);
	}

	Object getCityList(Req r) {
		return Reply.list(s.list("cities"));
	}

	Object queryBrandList(Req r) {
		return Reply.list(s.list("brands"));
	}

	Object getAd(Req r) {
		return Reply.ok(s.map("ad"));
	}

	Object getDataCodeList(Req r) {
		String type = r.str("codeType", "");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : s.list("dataCodes")) {
			if (type.isEmpty() || type.equals(String.valueOf(c.get("codeType")))) {
				out.add(c);
			}
		}
		return Reply.list(out);
	}

	Object loadVoiceBanner(Req r) {
		return Reply.list(s.list("banners"));
	}

	/** the voice-card labels and the latest voice cards shared to the discovery page */
	Object getDiscoveryInfo(Req r) {
		List<Map<String, Object>> shared = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : s.voiceCards) {
			if (((Number) c.get("isShare")).intValue() == 1) {
				shared.add(c);
			}
		}
		Collections.sort(shared, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(((Number) b.get("createTime")).longValue(), ((Number) a.get("createTime")).longValue());
			}
		});
		List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : shared.subList(0, Math.min(shared.size(), DISCOVERY_CARDS))) {
			cards.add(voiceCardView(c));
		}
		return Reply.ok(Reply.map("voiceList", cards, "labelList", s.list("voiceLabels")));
	}

	/** a voice card with its labels and its maker's name, picture, sex, birthday and city */
	Map<String, Object> voiceCardView(Map<String, Object> card) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(card);
		Object names = v.remove("labelNames");
		List<Map<String, Object>> labels = new ArrayList<Map<String, Object>>();
		for (Object name : names instanceof List ? (List<?>) names : new ArrayList<Object>()) {
			Object labelId = "";
			for (Map<String, Object> l : s.list("voiceLabels")) {
				if (name.equals(l.get("labelName"))) {
					labelId = l.get("labelId");
				}
			}
			labels.add(Reply.map("labelId", labelId, "labelName", name));
		}
		v.put("labels", labels);
		v.remove("isShare");
		Map<String, Object> u = s.user(((Number) card.get("uid")).longValue());
		if (u != null) {
			Map<String, Object> city = s.city(u.get("cityCode"));
			v.put("nickname", u.get("nickname"));
			v.put("headPicUrl", u.get("headPicUrl"));
			v.put("sex", u.get("sex"));
			v.put("birthday", u.get("birthday"));
			v.put("cityName", city == null ? "" : city.get("cityName"));
		}
		return v;
	}

	/** the SMS gateway: the code goes to the log and is kept for the mobile */
	Object getVerifyCode(Req r) {
		String mobile = r.str("mobile", "").trim();
		if (!MOBILE.matcher(mobile).matches()) {
			return Reply.fail("ILLEGAL_MOBILE");
		}
		String code = String.format("%04d", random.nextInt(10000));
		s.verifyCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return Reply.ok(Reply.map("result", true));
	}

	Object checkVerifyCode(Req r) {
		if (!codeMatches(s, r.str("mobile"), r.str("verifyCode"))) {
			return Reply.fail("ILLEGAL_VERIFY_CODE");
		}
		return Reply.ok(Reply.map("result", true));
	}

	static boolean codeMatches(Store s, String mobile, String code) {
		String made = mobile == null ? null : s.verifyCodes.get(mobile.trim());
		return made != null && code != null && made.equals(code.trim());
	}
}
