// Stand-in for the Snail Commune backend: versions, invitations, nearby users, system messages, comments on a user's topics and the H5 chat picture upload.
package snailserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class MessageApi {

	/** how far (metres) a user may be to be nearby */
	private static final double NEARBY_METRES = 50000;

	private final Store s;
	/** for the topic and comment views its pages give */
	private final CommunityApi community;

	MessageApi(Store s) {
		this.s = s;
		community = new CommunityApi(s);
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/system/versionUpgrade", this::versionUpgrade);
		r.put("/user/doCntInviteFriendsMsg", this::doCntInviteFriendsMsg);
		r.put("/vehicle/updateVehicleLocation", this::updateVehicleLocation);
		r.put("/vehicle/getUserByCircum", this::getUserByCircum);
		r.put("/system/querySysRecord", this::querySysRecord);
		r.put("/community/pageQueryMsgBoxTopic", this::pageQueryMsgBoxTopic);
		r.put("/web/snailcms/Mess/Ajax/feed_upload.html", this::feedUpload);
	}

	/** the latest version of the platform's app, with where to download it */
	Object versionUpgrade(Req r) {
		return Reply.ok(s.map("appVersion"));
	}

	/** how many users registered with the uid as inviter, and the oil drops that earned */
	Object doCntInviteFriendsMsg(Req r) {
		long uid = r.num("uid", 0);
		if (s.user(uid) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		int count = 0;
		for (Map<String, Object> u : s.users.values()) {
			if (u.get("inviteuid") != null && ((Number) u.get("inviteuid")).longValue() == uid) {
				count++;
			}
		}
		int gas = Integer.parseInt(s.text("inviteGasNum"));
		return Reply.ok(Reply.map("cntInviteUser", count, "sumInviteGas", count * gas, "inviteUserGasNum", gas));
	}

	/** registering with an inviter gives both the invite's oil drops */
	static void rewardInvite(Store s, Map<String, Object> inviter, Map<String, Object> invited) {
		int gas = Integer.parseInt(s.text("inviteGasNum"));
		for (Map<String, Object> u : new Map[] { inviter, invited }) {
			Object had = u.get("totalGasNum");
			u.put("totalGasNum", (had == null ? 0 : ((Number) had).intValue()) + gas);
		}
	}

	Object updateVehicleLocation(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		u.put("lat", r.dbl("lat", 0));
		u.put("lng", r.dbl("lng", 0));
		return Reply.ok(Reply.map("result", true));
	}

	/** the users whose last position is near lng/lat, of the sex asked (0 any), nearest first */
	Object getUserByCircum(Req r) {
		final double lat = r.dbl("lat", 0);
		final double lng = r.dbl("lng", 0);
		long sex = r.num("sex", 0);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : s.users.values()) {
			if (u.get("lat") == null || sex != 0 && ((Number) u.get("sex")).longValue() != sex
					|| distance(lat, lng, u) > NEARBY_METRES) {
				continue;
			}
			Object car = u.get("vehicle");
			Map<?, ?> vehicle = car instanceof Map ? (Map<?, ?>) car : Collections.emptyMap();
			out.add(Reply.map("uid", u.get("uid"), "nickname", u.get("nickname"), "headPicUrl", u.get("headPicUrl"),
					"signature", u.get("signature"), "sex", u.get("sex"), "lat", u.get("lat"), "lng", u.get("lng"),
					"brandName", vehicle.get("brandName"), "modelName", vehicle.get("modelName"),
					"authStatus", vehicle.get("authStatus")));
		}
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
			}
		});
		return Reply.list(out);
	}

	private static double distance(double lat, double lng, Map<String, Object> u) {
		return ChannelApi.distance(lat, lng, ((Number) u.get("lat")).doubleValue(), ((Number) u.get("lng")).doubleValue());
	}

	/** the system messages, newest first, one page */
	Object querySysRecord(Req r) {
		return Reply.ok(Reply.map("list", page(s.list("sysRecords"), r)));
	}

	/** each comment others made on the uid's topics or in answer to the uid, newest first: its topic, the comment and the one it answers */
	@SuppressWarnings("unchecked")
	Object pageQueryMsgBoxTopic(Req r) {
		long uid = r.num("uid", 0);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : s.topics) {
			List<Map<String, Object>> comments = (List<Map<String, Object>>) t.get("comments");
			for (Map<String, Object> c : comments) {
				if (num(c.get("fromUid")) == uid || num(t.get("uid")) != uid && num(c.get("toUid")) != uid) {
					continue;
				}
				List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
				shown.add(community.comment(c));
				for (Map<String, Object> parent : comments) {
					if (num(parent.get("commentId")) == num(c.get("parentCommentId"))) {
						shown.add(community.comment(parent));
					}
				}
				Map<String, Object> item = community.view(t, uid, false);
				item.put("commentList", shown);
				items.add(item);
			}
		}
		Collections.sort(items, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(newest(b), newest(a));
			}
		});
		return Reply.ok(Reply.map("list", page(items, r)));
	}

	@SuppressWarnings("unchecked")
	private static long newest(Map<String, Object> item) {
		return num(((List<Map<String, Object>>) item.get("commentList")).get(0).get("commentId"));
	}

	private static long num(Object o) {
		return o == null ? 0 : Long.parseLong(o.toString());
	}

	static <T> List<T> page(List<T> all, Req r) {
		int size = (int) Math.max(1, r.num("pageSize", 10));
		int from = (int) Math.max(0, (r.num("pageIndex", 1) - 1) * size);
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	/** body "type=..&base64=data:image/..;base64,<picture>": the picture goes to the file store, its url comes back as thumb */
	Object feedUpload(Req r) {
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		int at = body.indexOf(";base64,");
		byte[] picture;
		try {
			picture = at < 0 ? new byte[0] : Base64.getMimeDecoder().decode(body.substring(at + 8).replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			picture = new byte[0];
		}
		if (picture.length == 0) {
			return Reply.fail("NO_FILE");
		}
		String key = "chat/" + r.str("id", "0") + "_" + r.str("uid", "0") + "_" + System.currentTimeMillis() + ".png";
		return Reply.map("isSuccess", "T", "thumb", s.putFile(key, picture));
	}
}
