// Stand-in for the Snail Commune backend: the /system module (cities, brands, ad, data codes, banners, SMS codes).
package snailserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

final class SystemApi {

	static final Pattern MOBILE = Pattern.compile("1\\d{10}");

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
