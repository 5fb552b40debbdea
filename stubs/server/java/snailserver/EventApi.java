// Stand-in for the Snail Commune backend: the /activity module (events from the seed, their comments and enrolments).
// Seed events given startIn/endIn (seconds from the server's start) get their times here. An event that costs oil
// drops or cash is paid from the user's balances: the enrolment waits as an order until directPayForActivityEnroll pays it.
package snailserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EventApi {

	private final Store s;
	private final WalletApi wallet;
	private final List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>();
	/** activityCommentId, activityId, uid, comment, parentCommentId, createTime */
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	/** orderNum -> an enrolment waiting for its payment */
	private final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();
	private long nextCommentId = 1;
	private long nextOrder = 1;

	EventApi(Store s, WalletApi wallet) {
		this.s = s;
		this.wallet = wallet;
		for (Map<String, Object> a : s.list("activities")) {
			for (String k : new String[] { "startTime", "endTime", "enrollEndTime" }) {
				Object in = a.remove(k.replace("Time", "In"));
				if (in != null) {
					a.put(k, s.startSec + ((Number) in).longValue());
				}
			}
			activities.add(a);
		}
		for (Map<String, Object> c : s.list("activityComments")) {
			Map<String, Object> comment = new LinkedHashMap<String, Object>(c);
			comment.put("activityCommentId", nextCommentId++);
			comment.put("createTime", s.startSec - ((Number) comment.remove("agoSeconds")).longValue());
			comments.add(comment);
		}
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/activity/pageQueryActivity", this::pageQueryActivity);
		r.put("/activity/queryActivityList", this::queryActivityList);
		r.put("/activity/queryActivityById", this::queryActivityById);
		r.put("/activity/pageQueryActivityEnroll", this::pageQueryActivityEnroll);
		r.put("/activity/pageQueryActivityComment", this::pageQueryActivityComment);
		r.put("/activity/queryActivityEnrollField", this::queryActivityEnrollField);
		r.put("/activity/addActivityEnroll", this::addActivityEnroll);
		r.put("/activity/directPayForActivityEnroll", this::directPayForActivityEnroll);
		r.put("/activity/addComment", this::addComment);
		r.put("/activity/deleteComment", this::deleteComment);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private Map<String, Object> activity(Object activityId) {
		for (Map<String, Object> a : activities) {
			if (String.valueOf(a.get("activityId")).equals(String.valueOf(activityId))) {
				return a;
			}
		}
		return null;
	}

	/** 1 enrolling (before it starts), 2 going on, 3 over */
	private static int status(Map<String, Object> a) {
		long now = now();
		return now < ((Number) a.get("startTime")).longValue() ? 1 : now < ((Number) a.get("endTime")).longValue() ? 2 : 3;
	}

	private static long num(Map<String, Object> a, String key) {
		return ((Number) a.get(key)).longValue();
	}

	private List<Map<String, Object>> enrollsOf(Map<String, Object> a) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : s.enrolls) {
			if (String.valueOf(a.get("activityId")).equals(String.valueOf(e.get("activityId")))) {
				out.add(e);
			}
		}
		return out;
	}

	private long people(Map<String, Object> a) {
		long n = 0;
		for (Map<String, Object> e : enrollsOf(a)) {
			n += e.get("enrollNum") == null ? 1 : ((Number) e.get("enrollNum")).longValue();
		}
		return n;
	}

	private boolean enrolled(Map<String, Object> a, long uid) {
		for (Map<String, Object> e : enrollsOf(a)) {
			if (((Number) e.get("uid")).longValue() == uid) {
				return true;
			}
		}
		return false;
	}

	/** why the user cannot enrol count more people now, or null */
	private String refusal(Map<String, Object> a, long uid, long count) {
		if (now() >= num(a, a.containsKey("enrollEndTime") ? "enrollEndTime" : "startTime")) {
			return "ACTIVITY_ENROLL_END";
		} else if (enrolled(a, uid)) {
			return "ACTIVITY_ENROLL_REPEAT";
		} else if (num(a, "capacity") > 0 && people(a) + count > num(a, "capacity")) {
			return "MAX_ENROLL_CAPACITY";
		}
		return null;
	}

	Object pageQueryActivity(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : activities) {
			Map<String, Object> row = Reply.map("activityId", a.get("activityId"), "activityName", a.get("activityName"),
					"picUrl", a.get("picUrl"), "picHwRatio", a.get("picHwRatio"), "address", a.get("address"), "startTime",
					a.get("startTime"), "endTime", a.get("endTime"), "status", status(a));
			list.add(row);
		}
		return Reply.ok(Reply.map("list", WalletApi.page(list, r)));
	}

	/** the older list of events (HomeRequest.queryActivityList), its times as "yyyy-MM-dd HH:mm:ss" */
	Object queryActivityList(Req r) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : activities) {
			list.add(Reply.map("activityId", a.get("activityId"), "activityName", a.get("activityName"), "picUrl",
					a.get("picUrl"), "startTime", format.format(new Date(((Number) a.get("startTime")).longValue() * 1000)),
					"endTime", format.format(new Date(((Number) a.get("endTime")).longValue() * 1000))));
		}
		return Reply.ok(Reply.map("list", WalletApi.page(list, r)));
	}

	Object queryActivityById(Req r) {
		Map<String, Object> a = activity(r.str("activityId"));
		if (a == null) {
			return Reply.fail("ACTIVITY_NOT_EXIST");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>(a);
		data.remove("enrollFields");
		data.put("status", status(a));
		data.put("enrollPeopleNum", people(a));
		long uid = r.num("uid", -1);
		int enrollStatus = 1;
		if (enrolled(a, uid)) {
			enrollStatus = 2;
		} else if (status(a) == 3) {
			enrollStatus = 5;
		} else if (refusal(a, uid, 1) != null) {
			enrollStatus = "MAX_ENROLL_CAPACITY".equals(refusal(a, uid, 1)) ? 3 : 4;
		}
		data.put("enrollStatus", enrollStatus);
		return Reply.ok(data);
	}

	Object pageQueryActivityEnroll(Req r) {
		Map<String, Object> a = activity(r.str("activityId"));
		if (a == null) {
			return Reply.fail("ACTIVITY_NOT_EXIST");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : enrollsOf(a)) {
			Map<String, Object> u = s.user(((Number) e.get("uid")).longValue());
			Map<?, ?> car = u.get("vehicle") instanceof Map ? (Map<?, ?>) u.get("vehicle") : new LinkedHashMap<String, Object>();
			list.add(Reply.map("uid", u.get("uid"), "headSmallPicUrl", u.get("headPicUrl"), "nickname", u.get("nickname"),
					"sex", String.valueOf(u.get("sex")), "authStatus", car.get("authStatus") == null ? "" : String.valueOf(car.get("authStatus")), "modelName",
					car.get("modelName") == null ? "" : car.get("modelName"), "enrollNum", e.get("enrollNum")));
		}
		return Reply.ok(Reply.map("list", WalletApi.page(list, r)));
	}

	/** the event's comments, newest first, with the commenter and the nickname of the one replied to */
	Object pageQueryActivityComment(Req r) {
		Map<String, Object> a = activity(r.str("activityId"));
		if (a == null) {
			return Reply.fail("ACTIVITY_NOT_EXIST");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Map<String, Object> c = comments.get(i);
			if (String.valueOf(a.get("activityId")).equals(String.valueOf(c.get("activityId")))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(c);
				Map<String, Object> u = s.user(((Number) c.get("uid")).longValue());
				row.put("nickname", u.get("nickname"));
				row.put("headSmallPicUrl", u.get("headPicUrl"));
				Map<String, Object> parent = comment(c.get("parentCommentId"));
				row.put("parentNickname", parent == null ? "" : s.user(((Number) parent.get("uid")).longValue()).get("nickname"));
				list.add(row);
			}
		}
		return Reply.ok(Reply.map("list", WalletApi.page(list, r)));
	}

	private Map<String, Object> comment(Object activityCommentId) {
		for (Map<String, Object> c : comments) {
			if (String.valueOf(c.get("activityCommentId")).equals(String.valueOf(activityCommentId))) {
				return c;
			}
		}
		return null;
	}

	Object queryActivityEnrollField(Req r) {
		Map<String, Object> a = activity(r.str("activityId"));
		if (a == null) {
			return Reply.fail("ACTIVITY_NOT_EXIST");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Object fields = a.get("enrollFields");
		for (Object name : fields instanceof List ? (List<?>) fields : new ArrayList<Object>()) {
			list.add(Reply.map("fieldName", name));
		}
		return Reply.ok(Reply.map("list", list));
	}

	/** gasNum: how many people (1 unless the event takes several); a free event enrols at once, else an order waits */
	Object addActivityEnroll(Req r) {
		Map<String, Object> a = activity(r.str("activityId"));
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (a == null || u == null) {
			return Reply.fail(a == null ? "ACTIVITY_NOT_EXIST" : "UID_NOT_EXIST");
		}
		long uid = r.num("uid", 0);
		long count = num(a, "enrollMore") == 1 ? Math.max(1, r.num("gasNum", 1)) : 1;
		String refusal = refusal(a, uid, count);
		if (refusal != null) {
			return Reply.fail(refusal);
		}
		Map<String, Object> e = Reply.map("activityId", a.get("activityId"), "uid", uid, "enrollNum", count, "createTime", now());
		e.put("enrollExtInfo", r.params.get("enrollExtInfo"));
		if (num(a, "chargeType") == 0) {
			s.enrolls.add(e);
			return Reply.ok(Reply.map("result", true));
		}
		String orderNum = "A" + s.startSec + "-" + nextOrder++;
		e.put("orderNum", orderNum);
		orders.put(orderNum, e);
		return Reply.ok(Reply.map("result", true, "orderNum", orderNum));
	}

	/** pays an order from the balance the event takes (1 oil drops, 2 cash), then the enrolment stands */
	Object directPayForActivityEnroll(Req r) {
		Map<String, Object> e = orders.get(r.str("orderNum", ""));
		if (e == null) {
			return Reply.fail("ORDER_NOT_EXIST");
		}
		Map<String, Object> a = activity(e.get("activityId"));
		Map<String, Object> u = s.user(((Number) e.get("uid")).longValue());
		long count = ((Number) e.get("enrollNum")).longValue();
		String refusal = refusal(a, ((Number) e.get("uid")).longValue(), count);
		if (refusal != null) {
			return Reply.fail(refusal);
		}
		double cost = ((Number) a.get("price")).doubleValue() * count;
		boolean gas = num(a, "chargeType") == 1;
		if (gas ? WalletApi.gas(u) < cost : WalletApi.money(u) < cost) {
			return Reply.fail(gas ? "GAS_LOW" : "MONEY_LOW");
		}
		wallet.move(u, gas ? "gas" : "cash", -cost, "报名活动：" + a.get("activityName"));
		orders.remove(e.get("orderNum"));
		e.put("payPlatformType", r.str("payPlatformType", ""));
		s.enrolls.add(e);
		return Reply.ok(Reply.map("result", true));
	}

	Object addComment(Req r) {
		Map<String, Object> a = activity(r.str("activityId"));
		String text = r.str("comment", "").trim();
		if (a == null || s.user(r.num("uid", 0)) == null || text.isEmpty()) {
			return Reply.fail(a == null ? "ACTIVITY_NOT_EXIST" : text.isEmpty() ? "ILLEGAL_COMMENT" : "UID_NOT_EXIST");
		}
		if (r.has("parentCommentId") && comment(r.str("parentCommentId")) == null) {
			return Reply.fail("COMMENT_NOT_EXIST");
		}
		comments.add(Reply.map("activityCommentId", nextCommentId++, "activityId", a.get("activityId"), "uid",
				r.num("uid", 0), "comment", text, "parentCommentId", r.str("parentCommentId", ""), "createTime", now()));
		return Reply.ok(Reply.map("result", true));
	}

	/** only the author deletes a comment */
	Object deleteComment(Req r) {
		Map<String, Object> c = comment(r.str("activityCommentId"));
		if (c == null || ((Number) c.get("uid")).longValue() != r.num("uid", 0)) {
			return Reply.fail(c == null ? "COMMENT_NOT_EXIST" : "NO_RIGHT");
		}
		comments.remove(c);
		return Reply.ok(Reply.map("result", true));
	}
}
