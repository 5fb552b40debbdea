// Stand-in for the Snail Commune backend: voice cards (pic materials, tags, publish, a user's cards, a tag's cards, praise, delete).
package snailserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CardApi {

	/** popularity order of /system/pageQueryVoiceByLabel; any other orderType is newest first */
	private static final int ORDER_POPULAR = 1;

	private final Store s;
	private final SystemApi system;
	/** voiceId -> the uids that praised it */
	private final Map<Long, Set<Long>> diggs = new HashMap<Long, Set<Long>>();

	CardApi(Store s) {
		this.s = s;
		system = new SystemApi(s);
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/system/pageQueryPicMaterial", this::pageQueryPicMaterial);
		r.put("/system/queryTapeLabelList", this::queryTapeLabelList);
		r.put("/system/addVoiceCard", this::addVoiceCard);
		r.put("/system/pageQueryVoiceCard", this::pageQueryVoiceCard);
		r.put("/system/pageQueryVoiceByLabel", this::pageQueryVoiceByLabel);
		r.put("/system/addVoiceCardDigg", this::addVoiceCardDigg);
		r.put("/system/deleteVoiceCard", this::deleteVoiceCard);
	}

	Object pageQueryPicMaterial(Req r) {
		List<Map<String, Object>> all = s.list("picMaterials");
		return Reply.ok(Reply.map("pageTotalCnt", all.size(), "list", page(all, r)));
	}

	Object queryTapeLabelList(Req r) {
		List<Map<String, Object>> labels = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : s.list("voiceLabels")) {
			labels.add(Reply.map("labelId", l.get("labelId"), "labelName", l.get("labelName")));
		}
		return Reply.list(labels);
	}

	/** keeps the card the user published: its voice and picture are already in the file store */
	Object addVoiceCard(Req r) {
		long uid = r.num("uid", 0);
		if (s.user(uid) == null) {
			return Reply.fail("ILLEGAL_UID");
		}
		if (r.str("voiceUrl", "").trim().isEmpty()) {
			return Reply.fail("ILLEGAL_VOICE_URL");
		}
		long voiceId = 1;
		for (Map<String, Object> c : s.voiceCards) {
			voiceId = Math.max(voiceId, id(c) + 1);
		}
		Map<String, Object> card = new LinkedHashMap<String, Object>();
		card.put("voiceId", voiceId);
		card.put("uid", uid);
		card.put("fileType", (int) r.num("fileType", 1));
		card.put("voiceUrl", r.str("voiceUrl"));
		card.put("duration", (int) r.num("duration", 0));
		for (String k : new String[] { "picUrl", "smallPicUrl", "voiceDesc" }) {
			card.put(k, r.str(k, ""));
		}
		card.put("picType", (int) r.num("picType", 0));
		card.put("picSort", (int) r.num("picSort", 0));
		Object labels = r.params.get("labelNames");
		card.put("labelNames", labels instanceof List ? labels : new ArrayList<Object>());
		card.put("isShare", (int) r.num("isShare", 0));
		card.put("diggCnt", 0);
		card.put("createTime", System.currentTimeMillis() / 1000);
		s.voiceCards.add(card);
		return Reply.ok(Reply.map("voiceId", voiceId, "shareUrl",
				s.base + "/web/snailcms/Portal/VoiceCard/share.html?id=" + voiceId));
	}

	/** one user's cards, newest first; with isReturnUserInfo 1 also the user's name, sex, birthday, city and picture */
	Object pageQueryVoiceCard(Req r) {
		long uid = r.num("uid", 0);
		Map<String, Object> u = s.user(uid);
		if (u == null) {
			return Reply.fail("ILLEGAL_UID");
		}
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : newest(s.voiceCards)) {
			if (((Number) c.get("uid")).longValue() == uid) {
				mine.add(c);
			}
		}
		Map<String, Object> data = Reply.map("list", views(page(mine, r)));
		if ("1".equals(r.str("isReturnUserInfo"))) {
			Map<String, Object> city = s.city(u.get("cityCode"));
			data.put("nickname", u.get("nickname"));
			data.put("sex", String.valueOf(u.get("sex")));
			data.put("birthday", u.get("birthday"));
			data.put("cityName", city == null ? "" : city.get("cityName"));
			data.put("headPicUrl", u.get("headPicUrl"));
		}
		return Reply.ok(data);
	}

	/** the cards of one tag, newest first or (orderType 1) most praised first, with the tag's picture, description and count */
	Object pageQueryVoiceByLabel(Req r) {
		Map<String, Object> label = null;
		for (Map<String, Object> l : s.list("voiceLabels")) {
			if (String.valueOf(l.get("labelId")).equals(r.str("labelId"))) {
				label = l;
			}
		}
		if (label == null) {
			return Reply.fail("ILLEGAL_LABEL");
		}
		List<Map<String, Object>> tagged = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : newest(s.voiceCards)) {
			if (c.get("labelNames") instanceof List && ((List<?>) c.get("labelNames")).contains(label.get("labelName"))) {
				tagged.add(c);
			}
		}
		if (r.num("orderType", 0) == ORDER_POPULAR) {
			Collections.sort(tagged, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Integer.compare(((Number) b.get("diggCnt")).intValue(), ((Number) a.get("diggCnt")).intValue());
				}
			});
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>(label);
		data.put("voiceCnt", tagged.size());
		data.put("list", views(page(tagged, r)));
		return Reply.ok(data);
	}

	/** one praise per user and card */
	Object addVoiceCardDigg(Req r) {
		Map<String, Object> card = card(r.num("voiceId", 0));
		if (card == null) {
			return Reply.fail("ILLEGAL_VOICE_ID");
		}
		Set<Long> uids = diggs.get(id(card));
		if (uids == null) {
			uids = new HashSet<Long>();
			diggs.put(id(card), uids);
		}
		boolean added = uids.add(r.num("uid", 0));
		if (added) {
			card.put("diggCnt", ((Number) card.get("diggCnt")).intValue() + 1);
		}
		return Reply.ok(Reply.map("result", added));
	}

	/** only the card's maker deletes it */
	Object deleteVoiceCard(Req r) {
		Map<String, Object> card = card(r.num("voiceId", 0));
		boolean own = card != null && ((Number) card.get("uid")).longValue() == r.num("uid", 0);
		if (own) {
			s.voiceCards.remove(card);
		}
		return Reply.ok(Reply.map("result", own));
	}

	private Map<String, Object> card(long voiceId) {
		for (Map<String, Object> c : s.voiceCards) {
			if (id(c) == voiceId) {
				return c;
			}
		}
		return null;
	}

	private static long id(Map<String, Object> card) {
		return ((Number) card.get("voiceId")).longValue();
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> cards) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(cards);
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int byTime = Long.compare(((Number) b.get("createTime")).longValue(), ((Number) a.get("createTime")).longValue());
				return byTime != 0 ? byTime : Long.compare(id(b), id(a));
			}
		});
		return out;
	}

	private List<Map<String, Object>> views(List<Map<String, Object>> cards) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : cards) {
			out.add(system.voiceCardView(c));
		}
		return out;
	}

	/** the page pageIndex (from 1) of pageSize items */
	private static List<Map<String, Object>> page(List<Map<String, Object>> all, Req r) {
		int size = (int) Math.max(1, r.num("pageSize", 10));
		int from = (int) Math.max(0, (r.num("pageIndex", 1) - 1) * size);
		return from >= all.size() ? new ArrayList<Map<String, Object>>() : all.subList(from, Math.min(all.size(), from + size));
	}
}
