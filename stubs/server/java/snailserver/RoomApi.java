// Stand-in for the Snail Commune backend: inside a voice room (leave, live, forbid talk) and its voices (send, praise, report).
package snailserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

final class RoomApi {

	private final Store s;

	RoomApi(Store s) {
		this.s = s;
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/channel/logoutChannel", this::logoutChannel);
		r.put("/channel/setBroadcastState", this::setBroadcastState);
		r.put("/channel/setForbidTalk", this::setForbidTalk);
		r.put("/voice/addVoice", this::addVoice);
		r.put("/voice/addPriseForVoice", this::addPriseForVoice);
		r.put("/voice/addVoiceReport", this::addVoiceReport);
	}

	Object logoutChannel(Req r) {
		if (r.num("channelId", -1) != 0 && channel(r) == null) {
			return Reply.fail("NOT_EXIST_CHANNEL_ID");
		}
		Set<Long> here = s.online.get(r.num("channelId", -1));
		if (here != null) {
			here.remove(r.num("uid", 0));
		}
		return Reply.ok(Reply.map("result", true));
	}

	/** the room's owners and guests start and stop its live broadcast */
	Object setBroadcastState(Req r) {
		Map<String, Object> c = channel(r);
		if (c == null) {
			return Reply.fail("NOT_EXIST_CHANNEL_ID");
		}
		if (!in(c.get("houseOwner"), r.num("uid", 0)) && !in(c.get("guest"), r.num("uid", 0))) {
			return Reply.fail("NO_AUTHORITY");
		}
		c.put("isBroadcast", r.num("isBroadcast", 0) == 1 ? "1" : "0");
		return Reply.ok(Reply.map("result", true));
	}

	/** only the room's owners forbid and allow talking */
	Object setForbidTalk(Req r) {
		Map<String, Object> c = channel(r);
		if (c == null) {
			return Reply.fail("NOT_EXIST_CHANNEL_ID");
		}
		if (!in(c.get("houseOwner"), r.num("uid", 0))) {
			return Reply.fail("NO_FORBID_TALK_AUTHORITY");
		}
		c.put("isForbidTalk", r.num("isForbidTalk", 0) == 1 ? "1" : "0");
		return Reply.ok(Reply.map("result", true));
	}

	/** keeps a voice the app uploaded; a user who is neither owner nor guest cannot talk in a forbidden room */
	@SuppressWarnings("unchecked")
	Object addVoice(Req r) throws IOException {
		long uid = r.num("uid", 0);
		Map<String, Object> u = s.user(uid);
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		long channelId = r.num("channelId", 0);
		Map<String, Object> c = channelId > 0 ? channel(r) : null;
		if (channelId > 0 && c == null) {
			return Reply.fail("NOT_EXIST_CHANNEL_ID");
		}
		if (c != null && "1".equals(String.valueOf(c.get("isForbidTalk"))) && !in(c.get("houseOwner"), uid)
				&& !in(c.get("guest"), uid)) {
			return Reply.fail("FORBID_TALK");
		}
		String url = r.str("voiceUrl", "");
		if (url.isEmpty()) {
			return Reply.fail("ILLEGAL_VOICE_URL");
		}
		Map<String, Object> vehicle = (Map<String, Object>) u.get("vehicle");
		long voiceId = s.nextVoiceId++;
		s.voices.add(Reply.map("voiceId", voiceId, "channelId", Math.max(channelId, 0), "uid", uid,
				"type", r.num("type", 2), "fileType", r.num("fileType", 1), "voiceUrl", url,
				"duration", r.num("duration", 0), "cityCode", r.num("cityCode", 0), "address", r.str("address", ""),
				"lat", r.dbl("lat", 0), "lng", r.dbl("lng", 0), "faceUrl", r.str("faceUrl", ""),
				"brandId", vehicle == null || vehicle.get("brandId") == null ? 0 : vehicle.get("brandId"),
				"createTime", r.num("createTime", System.currentTimeMillis() / 1000)));
		push(Math.max(channelId, 0), s.voices.get(s.voices.size() - 1));
		return Reply.ok(Reply.map("voiceId", voiceId));
	}

	/** the backend's real-time push of a new voice (pushType 7) to the devices of the users in its room */
	private void push(long channelId, Map<String, Object> voice) throws IOException {
		Map<String, Object> payload = new ChannelApi(s).voiceView(voice);
		payload.put("noticeType", 1);
		payload.put("pushType", 7);
		String json = new ObjectMapper().writeValueAsString(payload);
		Set<Long> here = s.online.get(channelId);
		for (long uid : here == null ? new ArrayList<Long>() : here) {
			s.push(uid, json);
		}
	}

	Object addPriseForVoice(Req r) {
		return mark(r, "praisedBy");
	}

	Object addVoiceReport(Req r) {
		return mark(r, "reportedBy");
	}

	/** notes the user in the voice's list under key; result false when the user was noted already */
	@SuppressWarnings("unchecked")
	private Object mark(Req r, String key) {
		long voiceId = r.num("voiceId", -1);
		for (Map<String, Object> v : s.voices) {
			if (((Number) v.get("voiceId")).longValue() == voiceId) {
				List<Long> uids = (List<Long>) v.get(key);
				if (uids == null) {
					uids = new ArrayList<Long>();
					v.put(key, uids);
				}
				long uid = r.num("uid", 0);
				boolean added = !uids.contains(uid);
				if (added) {
					uids.add(uid);
				}
				return Reply.ok(Reply.map("result", added));
			}
		}
		return Reply.fail("NOT_EXIST_VOICE_ID");
	}

	private Map<String, Object> channel(Req r) {
		long id = r.num("channelId", -1);
		for (Map<String, Object> c : s.channels) {
			if (((Number) c.get("channelId")).longValue() == id) {
				return c;
			}
		}
		return null;
	}

	private static boolean in(Object uids, long uid) {
		if (uids instanceof List) {
			for (Object o : (List<?>) uids) {
				if (o instanceof Number && ((Number) o).longValue() == uid) {
					return true;
				}
			}
		}
		return false;
	}
}
