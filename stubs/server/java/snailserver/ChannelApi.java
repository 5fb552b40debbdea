// Stand-in for the Snail Commune backend: the /channel module (voice rooms and their voices).
package snailserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChannelApi {

	/** how far (metres) a voice of the nearby room may be from the listener */
	private static final double NEARBY_METRES = 50000;
	private static final int VOICES_PER_ROOM = 50;

	private final Store s;

	ChannelApi(Store s) {
		this.s = s;
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/channel/loadChannelVoice", this::loadChannelVoice);
		r.put("/channel/loginChannel", this::loginChannel);
	}

	/** enters the room (channel 0 is the nearby room): the user is counted online there, and nowhere else */
	Object loginChannel(Req r) {
		long uid = r.num("uid", -1);
		long channelId = r.num("channelId", -1);
		if (s.user(uid) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		Map<String, Object> channel = channelId == 0 ? s.map("aroundInfo") : null;
		for (Map<String, Object> c : s.channels) {
			if (((Number) c.get("channelId")).longValue() == channelId) {
				channel = c;
			}
		}
		if (channel == null) {
			return Reply.fail("NOT_EXIST_CHANNEL_ID");
		}
		for (Set<Long> here : s.online.values()) {
			here.remove(uid);
		}
		if (!s.online.containsKey(channelId)) {
			s.online.put(channelId, new HashSet<Long>());
		}
		s.online.get(channelId).add(uid);
		Map<String, Object> c = new LinkedHashMap<String, Object>(channel);
		c.put("onlineCnt", String.valueOf(s.online.get(channelId).size()));
		return Reply.ok(c);
	}

	/** the nearby room (channel 0, voices near lng/lat) and every room with its latest voices */
	Object loadChannelVoice(Req r) {
		double lng = r.dbl("lng", 0);
		double lat = r.dbl("lat", 0);
		List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : s.channels) {
			rooms.add(view(c, voicesOf(((Number) c.get("channelId")).longValue(), lng, lat)));
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("adTip", s.text("adTip"));
		data.put("aroundInfo", view(s.map("aroundInfo"), voicesOf(0, lng, lat)));
		data.put("channelList", rooms);
		data.put("spreadVoiceList", new ArrayList<Object>());
		return Reply.ok(data);
	}

	private List<Map<String, Object>> voicesOf(long channelId, double lng, double lat) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> v : s.voices) {
			if (((Number) v.get("channelId")).longValue() != channelId) {
				continue;
			}
			if (channelId == 0 && (lng != 0 || lat != 0)
					&& distance(lat, lng, num(v.get("lat")), num(v.get("lng"))) > NEARBY_METRES) {
				continue;
			}
			out.add(v);
		}
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare((long) num(a.get("createTime")), (long) num(b.get("createTime")));
			}
		});
		return out;
	}

	private Map<String, Object> view(Map<String, Object> channel, List<Map<String, Object>> voices) {
		Map<String, Object> c = new LinkedHashMap<String, Object>(channel);
		long channelId = ((Number) channel.get("channelId")).longValue();
		Set<Long> here = s.online.get(channelId);
		c.put("onlineCnt", String.valueOf(here == null ? 0 : here.size()));
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		long today = midnight.getTimeInMillis() / 1000;
		int todayCnt = 0;
		for (Map<String, Object> v : voices) {
			if (num(v.get("createTime")) >= today) {
				todayCnt++;
			}
		}
		c.put("voiceTotalCnt", voices.size());
		c.put("voiceTodayCnt", todayCnt);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> v : voices.subList(Math.max(0, voices.size() - VOICES_PER_ROOM), voices.size())) {
			list.add(voiceView(v));
		}
		c.put("voiceList", list);
		return c;
	}

	/** a voice with its speaker's name, pictures, sex and identity */
	Map<String, Object> voiceView(Map<String, Object> voice) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(voice);
		Map<String, Object> u = s.user((long) num(voice.get("uid")));
		if (u != null) {
			v.put("nickname", u.get("nickname"));
			v.put("headPicUrl", u.get("headPicUrl"));
			v.put("headSmallPicUrl", u.get("headPicUrl"));
			v.put("sex", u.get("sex"));
			v.put("identity", u.get("identity"));
		}
		return v;
	}

	static double num(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}
}
