// Stand-in for the Snail Commune backend: driving (road reports of the traffic radio and their comments, the spoken
// road broadcast, trips sent at the end of drive mode, rewarded with oil drops in the user record's totalGasNum).
package snailserver;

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
	/** trips sent at the end of drive mode (uid and the track fields the app sends) */
	final List<Map<String, Object>> trips = new ArrayList<Map<String, Object>>();

	DriveApi(Store s) {
		this.s = s;
		for (Map<String, Object> r : s.list("roadReports")) {
			Map<String, Object> report = new LinkedHashMap<String, Object>(r);
			report.put("roadTime", s.startSec - ((Number) report.remove("agoSeconds")).longValue());
			reports.add(report);
		}
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/vehicle/queryRoadCondition", this::queryRoadCondition);
		r.put("/vehicle/queryRoadBroadcast", this::queryRoadBroadcast);
		r.put("/vehicle/driveVehicleSwitch", this::driveVehicleSwitch);
		r.put("/user/queryCommentList", this::queryCommentList);
		r.put("/user/addComment", this::addComment);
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
		Map<String, Object> trip = new LinkedHashMap<String, Object>(r.params);
		trips.add(trip);
		int gas = (int) Math.floor(r.dbl("distance", 0)) * GAS_PER_KM;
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
