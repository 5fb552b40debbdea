// Stand-in for the Snail Commune backend: driving (road reports of the traffic radio and their comments, the spoken
// road broadcast, trips sent at the end of drive mode, rewarded with oil drops in the user record's totalGasNum), the
// rankings of the mileage and oil drops the trips gave, and shares of a screenshot (/user/addShare).
package snailserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DriveApi {

	/** oil drops a trip earns per whole kilometre */
	private static final int GAS_PER_KM = 1;

	private final Store s;
	/** road reports {roadId, stationName, roadTime, roadSection, direction, roadStatus, remark, cityCode}, newest first */
	private final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
	/** comments {commentFocus, commentType, uid, commentContent, createTime} */
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	/** trips sent at the end of drive mode (uid, the track fields the app sends, time, gasNums) */
	private final List<Map<String, Object>> trips = new ArrayList<Map<String, Object>>();
	/** shares {shareId, uid, shareType, remark, picUrl} */
	private final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();

	DriveApi(Store s) {
		this.s = s;
		for (Map<String, Object> r : s.list("roadReports")) {
			Map<String, Object> report = new LinkedHashMap<String, Object>(r);
			report.put("roadTime", s.startSec - ((Number) report.remove("agoSeconds")).longValue());
			reports.add(report);
		}
		for (Map<String, Object> t : s.list("trips")) {
			Map<String, Object> trip = new LinkedHashMap<String, Object>(t);
			trip.put("time", s.startSec - ((Number) trip.remove("agoSeconds")).longValue());
			trips.add(trip);
		}
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/vehicle/queryRoadCondition", this::queryRoadCondition);
		r.put("/vehicle/queryRoadBroadcast", this::queryRoadBroadcast);
		r.put("/vehicle/driveVehicleSwitch", this::driveVehicleSwitch);
		r.put("/user/queryCommentList", this::queryCommentList);
		r.put("/user/addComment", this::addComment);
		r.put("/user/doQueryMileage", this::doQueryMileage);
		r.put("/user/doQueryWealth", this::doQueryWealth);
		r.put("/user/getMyDistance", this::getMyDistance);
		r.put("/user/addShare", this::addShare);
		// the older name of the other user's home page: answered as its successor is
		r.put("/user/getOtherHomePageInfo", req -> r.containsKey("/user/doQueryOtherUserHomeMsg")
				? r.get("/user/doQueryOtherUserHomeMsg").call(req) : Reply.fail("NO_SUCH_PATH"));
	}

	/** a page of the road reports, each with its number of comments */
	Object queryRoadCondition(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> report : reports) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(report);
			row.put("commentNum", commentsOf(report.get("roadId")).size());
			list.add(row);
		}
		return Reply.ok(Reply.map("list", page(list, r)));
	}

	/** the reports of the city (all when none is given) as texts to be read aloud */
	Object queryRoadBroadcast(Req r) {
		String cityCode = r.str("cityCode", "");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> report : reports) {
			if (cityCode.isEmpty() || cityCode.equals(String.valueOf(report.get("cityCode")))) {
				list.add(Reply.map("roadId", report.get("roadId"), "broadcastContent", report.get("stationName") + "播报："
						+ report.get("roadSection") + report.get("direction") + report.get("roadStatus") + report.get("remark")));
			}
		}
		return Reply.list(list);
	}

	/** isDriving 1 starts a drive; 0 ends it with its track, kept as a trip and rewarded with oil drops */
	Object driveVehicleSwitch(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		if ("1".equals(r.str("isDriving"))) {
			return Reply.ok(Reply.map("result", true));
		}
		int gas = (int) Math.floor(r.dbl("distance", 0)) * GAS_PER_KM;
		Map<String, Object> trip = new LinkedHashMap<String, Object>(r.params);
		trip.put("time", System.currentTimeMillis() / 1000);
		trip.put("gasNums", gas);
		trips.add(trip);
		u.put("totalGasNum", ((Number) u.get("totalGasNum")).intValue() + gas);
		return Reply.ok(gas > 0 ? Reply.map("result", true, "gasNums", gas) : Reply.map("result", true));
	}

	/** a page of the comments on a report, newest first, with the commenters' names */
	Object queryCommentList(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : commentsOf(r.num("commentFocus", 0))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(c);
			Map<String, Object> u = s.user(((Number) c.get("uid")).longValue());
			row.put("nickname", u.get("nickname"));
			row.put("headPicUrl", u.get("headPicUrl"));
			list.add(0, row);
		}
		return Reply.ok(Reply.map("list", page(list, r)));
	}

	Object addComment(Req r) {
		long uid = r.num("uid", 0);
		if (s.user(uid) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		String content = r.str("commentContent", "").trim();
		if (content.isEmpty()) {
			return Reply.fail("ILLEGAL_COMMENT_CONTENT");
		}
		long focus = r.num("commentFocus", 0);
		boolean known = false;
		for (Map<String, Object> report : reports) {
			known |= ((Number) report.get("roadId")).longValue() == focus;
		}
		if (!known) {
			return Reply.fail("ILLEGAL_COMMENT_FOCUS");
		}
		comments.add(Reply.map("commentId", comments.size() + 1, "commentFocus", focus, "commentType", r.str("commentType"),
				"uid", uid, "commentContent", content, "createTime", System.currentTimeMillis() / 1000));
		return Reply.ok(Reply.map("result", true));
	}

	/** the user's mileage of today and this week with its places in its city, and the top 20 of all users */
	Object doQueryMileage(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		Map<String, Object> data = home(u);
		data.put("headSmallPicUrl", u.get("headPicUrl"));
		data.put("dayMileage", sum(u, "distance", DAY));
		data.put("weekMileage", sum(u, "distance", WEEK));
		data.put("totalMileag", sum(u, "distance", 0));
		data.put("dayMileagePlaces", place(u, "distance", DAY));
		data.put("weekMileagePlaces", place(u, "distance", WEEK));
		data.put("dayMileageLst", top("distance", DAY, "mileage"));
		data.put("weekMileageLst", top("distance", WEEK, "mileage"));
		return Reply.ok(data);
	}

	/** the oil drops the user's trips gave today and this week, with places and the top 20, and its balance */
	Object doQueryWealth(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		Map<String, Object> data = home(u);
		data.remove("headPicUrl");
		data.remove("provinceCode");
		data.remove("cityCode");
		data.put("dayWealth", (int) sum(u, "gasNums", DAY));
		data.put("weekWealth", (int) sum(u, "gasNums", WEEK));
		data.put("dayWealthPlaces", place(u, "gasNums", DAY));
		data.put("weekWealthPlaces", place(u, "gasNums", WEEK));
		data.put("totalWealth", ((Number) u.get("totalGasNum")).intValue());
		data.put("dayWealthLst", top("gasNums", DAY, "wealth"));
		data.put("weekWealthPlacesLst", top("gasNums", WEEK, "wealth"));
		return Reply.ok(data);
	}

	/** the users of the city ranked by this week's mileage, and the user's own mileage and place */
	Object getMyDistance(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		String cityCode = r.str("cityCode", "");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> other : ranked("distance", WEEK)) {
			if (cityCode.equals(String.valueOf(other.get("cityCode")))) {
				list.add(Reply.map("uid", other.get("uid"), "nickname", other.get("nickname"), "headPicUrl",
						other.get("headPicUrl"), "weekDistance", sum(other, "distance", WEEK)));
			}
		}
		return Reply.ok(Reply.map("totalDistance", sum(u, "distance", 0), "weekDistance", sum(u, "distance", WEEK),
				"weekRank", place(u, "distance", WEEK), "weekRankList", list));
	}

	/** keeps the uploaded screenshot in the file store and answers the share's id */
	Object addShare(Req r) {
		long uid = r.num("uid", 0);
		if (s.user(uid) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		if (r.files.isEmpty()) {
			return Reply.fail("NO_FILE");
		}
		int shareId = shares.size() + 1;
		String picUrl = s.putFile("share/" + shareId + ".png", r.files.values().iterator().next().bytes);
		shares.add(Reply.map("shareId", shareId, "uid", uid, "shareType", r.str("shareType"), "remark", r.str("remark", ""),
				"picUrl", picUrl));
		return Reply.ok(Reply.map("shareId", shareId));
	}

	private static final int DAY = 1;
	private static final int WEEK = 2;

	private long since(int period) {
		LocalDate today = LocalDate.now();
		LocalDate from = period == DAY ? today : period == WEEK ? today.with(DayOfWeek.MONDAY) : LocalDate.of(1970, 1, 1);
		return from.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	/** the sum of a trip field over the user's trips since the start of the period (0: all) */
	private double sum(Map<String, Object> u, String field, int period) {
		double total = 0;
		for (Map<String, Object> trip : trips) {
			if (u.get("uid").equals(((Number) trip.get("uid")).longValue()) && ((Number) trip.get("time")).longValue() >= since(period)) {
				total += ((Number) trip.get(field)).doubleValue();
			}
		}
		return Math.round(total * 100) / 100.0;
	}

	/** all users, highest sum first */
	private List<Map<String, Object>> ranked(final String field, final int period) {
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>(s.users.values());
		users.sort((a, b) -> Double.compare(sum(b, field, period), sum(a, field, period)));
		return users;
	}

	/** the user's place among the users of its city */
	private int place(Map<String, Object> u, String field, int period) {
		int place = 0;
		for (Map<String, Object> other : ranked(field, period)) {
			if (String.valueOf(u.get("cityCode")).equals(String.valueOf(other.get("cityCode")))) {
				place++;
				if (other == u) {
					break;
				}
			}
		}
		return place;
	}

	/** the 20 first users with a sum, as {nickname, headSmallPicUrl, key: sum} */
	private List<Map<String, Object>> top(String field, int period, String key) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : ranked(field, period)) {
			double value = sum(u, field, period);
			if (value > 0 && list.size() < 20) {
				list.add(Reply.map("nickname", u.get("nickname"), "headSmallPicUrl", u.get("headPicUrl"), key,
						key.equals("wealth") ? (Object) (int) value : (Object) value));
			}
		}
		return list;
	}

	/** nickname, head picture and the province and city of the user */
	private Map<String, Object> home(Map<String, Object> u) {
		Map<String, Object> city = s.city(u.get("cityCode"));
		return Reply.map("nickname", u.get("nickname"), "headPicUrl", u.get("headPicUrl"), "provinceCode",
				city == null ? "" : city.get("provinceCode"), "provinceName", city == null ? "" : city.get("provinceName"),
				"cityCode", u.get("cityCode"), "cityName", city == null ? "" : city.get("cityName"));
	}

	private List<Map<String, Object>> commentsOf(Object roadId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : comments) {
			if (((Number) c.get("commentFocus")).longValue() == ((Number) roadId).longValue()) {
				list.add(c);
			}
		}
		return list;
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> list, Req r) {
		int size = (int) Math.max(1, r.num("pageSize", 10));
		int from = (int) Math.min(list.size(), Math.max(0, (r.num("pageIndex", 1) - 1) * size));
		return new ArrayList<Map<String, Object>>(list.subList(from, Math.min(from + size, list.size())));
	}
}
