// Stand-in for the Snail Commune backend: the /community module (forums and their banner, topics, votes, comments, likes).
package snailserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class CommunityApi {

	private static final String TIME = "yyyy-MM-dd HH:mm";

	private final Store s;
	private long nextId = 1;

	CommunityApi(Store s) {
		this.s = s;
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/community/getForumList", this::getForumList);
		r.put("/community/addFollowForum", this::addFollowForum);
		r.put("/community/cancelFollowForum", this::cancelFollowForum);
		r.put("/community/pageQueryForumTopic", this::pageQueryForumTopic);
		r.put("/community/pageQueryLastTopic", this::pageQueryLastTopic);
		r.put("/community/pageQueryAttentionTopic", this::pageQueryAttentionTopic);
		r.put("/community/pageQueryUserTopic", this::pageQueryUserTopic);
		r.put("/community/getTopicDetail", this::getTopicDetail);
		r.put("/community/pageQueryComment", this::pageQueryComment);
		r.put("/community/addComment", this::addComment);
		r.put("/community/deleteTopic", this::deleteTopic);
		r.put("/community/addDigg", this::addDigg);
		r.put("/community/cancelDigg", this::cancelDigg);
		r.put("/community/submitVote", this::submitVote);
		r.put("/community/addTopic", this::addTopic);
		r.put("/community/addVote", this::addVote);
	}

	/** the banner slides and every forum, marked followed or not for the uid (none when the uid is absent) */
	Object getForumList(Req r) {
		Set<Long> followed = s.forumFollows.get(r.num("uid", 0));
		List<Map<String, Object>> forums = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : s.list("forums")) {
			Map<String, Object> forum = new LinkedHashMap<String, Object>(f);
			long forumId = ((Number) f.get("forumId")).longValue();
			forum.put("isFollow", followed != null && followed.contains(forumId) ? 1 : 0);
			forum.put("unreadTopicNum", 0);
			forums.add(forum);
		}
		return Reply.ok(Reply.map("slideList", s.list("forumSlides"), "forumList", forums));
	}

	Object addFollowForum(Req r) {
		return follow(r, true);
	}

	Object cancelFollowForum(Req r) {
		return follow(r, false);
	}

	private Object follow(Req r, boolean add) {
		long uid = r.num("uid", 0);
		long forumId = r.num("forumId", 0);
		if (s.user(uid) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		if (forum(forumId) == null) {
			return Reply.fail("FORUM_NOT_EXIST");
		}
		if (!s.forumFollows.containsKey(uid)) {
			s.forumFollows.put(uid, new TreeSet<Long>());
		}
		if (add) {
			s.forumFollows.get(uid).add(forumId);
		} else {
			s.forumFollows.get(uid).remove(forumId);
		}
		return Reply.ok(Reply.map("result", true));
	}

	/** a forum's topics, newest first; isFollow tells whether the uid follows the forum */
	Object pageQueryForumTopic(Req r) {
		long uid = r.num("uid", 0);
		long forumId = r.num("forumId", 0);
		if (forum(forumId) == null) {
			return Reply.fail("FORUM_NOT_EXIST");
		}
		Set<Long> followed = s.forumFollows.get(uid);
		Map<String, Object> data = page(r, "forumId", forumId);
		data.put("isFollow", followed != null && followed.contains(forumId) ? 1 : 0);
		return Reply.ok(data);
	}

	Object pageQueryLastTopic(Req r) {
		return Reply.ok(page(r, null, 0));
	}

	/** the topics of the users the uid follows (牛友动态) */
	Object pageQueryAttentionTopic(Req r) {
		return Reply.ok(page(r, "followed", r.num("uid", 0)));
	}

	Object pageQueryUserTopic(Req r) {
		return Reply.ok(page(r, "uid", r.num("creatorUid", 0)));
	}

	Object getTopicDetail(Req r) {
		Map<String, Object> t = topic(r.num("topicId", 0));
		return t == null ? Reply.fail("TOPIC_NOT_EXIST") : Reply.ok(view(t, r.num("uid", 0), true));
	}

	/** a topic's comments, oldest first */
	@SuppressWarnings("unchecked")
	Object pageQueryComment(Req r) {
		Map<String, Object> t = topic(r.num("topicId", 0));
		if (t == null) {
			return Reply.fail("TOPIC_NOT_EXIST");
		}
		List<Map<String, Object>> comments = (List<Map<String, Object>>) t.get("comments");
		int size = (int) Math.max(1, r.num("pageSize", 20));
		int from = (int) Math.max(0, (r.num("pageIndex", 1) - 1) * size);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = from; i < Math.min(comments.size(), from + size); i++) {
			list.add(comment(comments.get(i)));
		}
		return Reply.ok(Reply.map("list", list));
	}

	/** a comment on the topic, or with parentCommentId a reply to that comment's author (toUid) */
	@SuppressWarnings("unchecked")
	Object addComment(Req r) {
		long fromUid = r.num("fromUid", 0);
		Map<String, Object> t = topic(r.num("topicId", 0));
		String content = r.str("content", "").trim();
		if (s.user(fromUid) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		if (t == null) {
			return Reply.fail("TOPIC_NOT_EXIST");
		}
		if (content.isEmpty()) {
			return Reply.fail("CONTENT_EMPTY");
		}
		long parent = r.num("parentCommentId", 0);
		long toUid = parent > 0 ? r.num("toUid", 0) : 0;
		if (parent > 0 && s.user(toUid) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		Map<String, Object> c = Reply.map("commentId", nextId++, "parentCommentId", parent, "fromUid", fromUid,
				"toUid", toUid, "content", content, "createTime", System.currentTimeMillis() / 1000);
		((List<Map<String, Object>>) t.get("comments")).add(c);
		return Reply.ok(Reply.map("commentId", c.get("commentId")));
	}

	Object deleteTopic(Req r) {
		Map<String, Object> t = topic(r.num("topicId", 0));
		if (t == null) {
			return Reply.fail("TOPIC_NOT_EXIST");
		}
		if (num(t.get("uid")) != r.num("creatorUid", 0)) {
			return Reply.fail("NO_PERMISSION");
		}
		s.topics.remove(t);
		return Reply.ok(Reply.map("result", true));
	}

	Object addDigg(Req r) {
		return digg(r, true);
	}

	Object cancelDigg(Req r) {
		return digg(r, false);
	}

	@SuppressWarnings("unchecked")
	private Object digg(Req r, boolean add) {
		long uid = r.num("diggUid", 0);
		Map<String, Object> t = topic(r.num("topicId", 0));
		if (s.user(uid) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		if (t == null) {
			return Reply.fail("TOPIC_NOT_EXIST");
		}
		List<Object> diggs = (List<Object>) t.get("diggUids");
		int i = indexOf(diggs, uid);
		if (i >= 0) {
			diggs.remove(i);
		}
		if (add) {
			diggs.add(0, uid);
		}
		return Reply.ok(Reply.map("diggTotalCnt", diggs.size()));
	}

	/** votes once for the items voteItemIds ("id1,id2"; one item unless the vote is multiple choice) */
	@SuppressWarnings("unchecked")
	Object submitVote(Req r) {
		long uid = r.num("uid", 0);
		Map<String, Object> t = topic(r.num("topicId", 0));
		if (s.user(uid) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		if (t == null || num(t.get("topicType")) != 2) {
			return Reply.fail("TOPIC_NOT_EXIST");
		}
		if (ended(t)) {
			return Reply.fail("VOTE_END");
		}
		if (voted(t, uid)) {
			return Reply.fail("VOTE_REPEAT");
		}
		List<Map<String, Object>> picked = new ArrayList<Map<String, Object>>();
		for (String id : r.str("voteItemIds", "").split(",")) {
			for (Map<String, Object> item : (List<Map<String, Object>>) t.get("voteItemList")) {
				if (String.valueOf(item.get("voteItemId")).equals(id.trim()) && !picked.contains(item)) {
					picked.add(item);
				}
			}
		}
		if (picked.isEmpty() || picked.size() > 1 && num(t.get("isMultiSelect")) == 0) {
			return Reply.fail("ILLEGAL_VOTE_ITEM");
		}
		for (Map<String, Object> item : picked) {
			((List<Object>) item.get("voterUids")).add(uid);
		}
		return Reply.ok(Reply.map("result", true));
	}

	/** multipart: param {creatorUid, content, forumIds} and each picture as a file part */
	Object addTopic(Req r) {
		Object bad = checkPost(r);
		if (bad != null) {
			return bad;
		}
		Map<String, Object> t = newTopic(r, 1);
		return Reply.ok(Reply.map("topicId", t.get("topicId")));
	}

	/** multipart: param {creatorUid, content, isAnonymous, isMultiSelect, endTime, forumIds, voteItemList[{itemContent}]}, an optional picture */
	@SuppressWarnings("unchecked")
	Object addVote(Req r) {
		Object bad = checkPost(r);
		if (bad != null) {
			return bad;
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		if (r.params.get("voteItemList") instanceof List) {
			for (Object o : (List<Object>) r.params.get("voteItemList")) {
				String text = o instanceof Map ? String.valueOf(((Map<String, Object>) o).get("itemContent")).trim() : "";
				if (!text.isEmpty() && !"null".equals(text)) {
					items.add(Reply.map("voteItemId", nextId++, "itemContent", text, "voterUids", new ArrayList<Object>()));
				}
			}
		}
		if (items.size() < 2) {
			return Reply.fail("ILLEGAL_VOTE_ITEM");
		}
		Date end = parse(r.str("endTime", ""));
		if (end == null || end.getTime() <= System.currentTimeMillis()) {
			return Reply.fail("ILLEGAL_END_TIME");
		}
		Map<String, Object> t = newTopic(r, 2);
		t.put("isAnonymous", (int) r.num("isAnonymous", 0));
		t.put("isMultiSelect", (int) r.num("isMultiSelect", 0));
		t.put("endTime", r.str("endTime"));
		t.put("voteItemList", items);
		return Reply.ok(Reply.map("topicId", t.get("topicId")));
	}

	private Object checkPost(Req r) {
		if (s.user(r.num("creatorUid", 0)) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		if (forum(forumOf(r)) == null) {
			return Reply.fail("FORUM_NOT_EXIST");
		}
		return r.str("content", "").trim().isEmpty() ? Reply.fail("CONTENT_EMPTY") : null;
	}

	private static long forumOf(Req r) {
		return num(r.str("forumIds", "").split(",")[0]);
	}

	/** keeps a new topic (the forum is the first of forumIds) with the uploaded pictures in the file store */
	private Map<String, Object> newTopic(Req r, int topicType) {
		long topicId = nextId++;
		List<String> pics = new ArrayList<String>();
		for (Req.Part p : r.files.values()) {
			String name = p.filename == null || p.filename.isEmpty() ? p.name : p.filename;
			pics.add(s.putFile("topic/" + topicId + "_" + pics.size() + "_" + name.replaceAll("[^\\w.]", ""), p.bytes));
		}
		Map<String, Object> t = Reply.map("topicId", topicId, "forumId", forumOf(r), "uid",
				r.num("creatorUid", 0), "createTime", System.currentTimeMillis() / 1000, "topicType", topicType,
				"content", r.str("content").trim(), "picUrls", String.join(",", pics), "isTop", 0, "diggUids",
				new ArrayList<Object>(), "comments", new ArrayList<Object>());
		s.topics.add(t);
		return t;
	}

	/** one page (pageIndex from 1) of the topics, newest first, whose field equals value ("followed": by a user the uid follows) */
	private Map<String, Object> page(Req r, String field, long value) {
		long viewer = r.num("uid", 0);
		Set<Long> followed = s.follows.get(value);
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (int i = s.topics.size() - 1; i >= 0; i--) {
			Map<String, Object> t = s.topics.get(i);
			boolean in = "followed".equals(field) ? followed != null && followed.contains(num(t.get("uid")))
					: field == null || num(t.get(field)) == value;
			if (in) {
				all.add(t);
			}
		}
		int size = (int) Math.max(1, r.num("pageSize", 10));
		int from = (int) Math.max(0, (r.num("pageIndex", 1) - 1) * size);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			list.add(view(all.get(i), viewer, false));
		}
		return Reply.map("list", list, "totalCount", all.size());
	}

	/** a topic as the app's lists and its detail page read it, seen by the viewer */
	@SuppressWarnings("unchecked")
	Map<String, Object> view(Map<String, Object> t, long viewer, boolean detail) {
		Map<String, Object> author = user(t.get("uid"));
		Map<String, Object> v = Reply.map("topicId", t.get("topicId"), "forumId", t.get("forumId"), "creatorUid",
				t.get("uid"), "headPicUrl", author.get("headPicUrl"), "nickname", author.get("nickname"), "createTime",
				new SimpleDateFormat(TIME).format(new Date(num(t.get("createTime")) * 1000)), "isTop",
				String.valueOf(t.get("isTop")), "topicType", t.get("topicType"), "content", t.get("content"), "picUrls",
				t.get("picUrls"));
		List<Object> diggs = (List<Object>) t.get("diggUids");
		List<Map<String, Object>> diggList = new ArrayList<Map<String, Object>>();
		for (Object uid : diggs) {
			diggList.add(Reply.map("diggUid", uid, "headPicUrl", user(uid).get("headPicUrl"), "nickname",
					user(uid).get("nickname")));
		}
		v.put("isDigg", indexOf(diggs, viewer) < 0 ? 0 : 1);
		v.put("diggInfo", Reply.map("diggTotalCnt", diggs.size(), "diggList", diggList));
		List<Map<String, Object>> comments = (List<Map<String, Object>>) t.get("comments");
		List<Map<String, Object>> first = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Math.min(3, comments.size()); i++) {
			first.add(comment(comments.get(i)));
		}
		v.put("commentInfo", Reply.map("commentTotalCnt", comments.size(), "commentList", first));
		if (num(t.get("topicType")) == 2) {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			Set<Long> voters = new TreeSet<Long>();
			for (Map<String, Object> item : (List<Map<String, Object>>) t.get("voteItemList")) {
				List<Object> uids = (List<Object>) item.get("voterUids");
				for (Object uid : uids) {
					voters.add(num(uid));
				}
				items.add(Reply.map("voteItemId", item.get("voteItemId"), "itemContent", item.get("itemContent"),
						"voteNum", uids.size(), "isSubmitVote", indexOf(uids, viewer) < 0 ? 0 : 1));
			}
			List<Map<String, Object>> voteUsers = new ArrayList<Map<String, Object>>();
			for (Long uid : num(t.get("isAnonymous")) == 1 ? new TreeSet<Long>() : voters) {
				voteUsers.add(Reply.map("uid", uid, "nickname", user(uid).get("nickname")));
			}
			v.putAll(Reply.map("isMultiSelect", t.get("isMultiSelect"), "isAnonymous", t.get("isAnonymous"), "isEnd",
					ended(t) ? 1 : 0, "endTime", t.get("endTime"), "voteUserNum", voters.size(), "isCanVote",
					ended(t) || viewer <= 0 || voters.contains(viewer) ? 0 : 1));
			if (detail) {
				v.put("voteItemList", items);
				v.put("voteUserList", voteUsers);
			}
		}
		return v;
	}

	Map<String, Object> comment(Map<String, Object> c) {
		Map<String, Object> to = num(c.get("toUid")) > 0 ? user(c.get("toUid")) : null;
		return Reply.map("commentId", c.get("commentId"), "parentCommentId", c.get("parentCommentId"), "fromUid",
				c.get("fromUid"), "fromNickname", user(c.get("fromUid")).get("nickname"), "fromHeadPicUrl",
				user(c.get("fromUid")).get("headPicUrl"), "toUid", c.get("toUid"), "toNickname",
				to == null ? "" : to.get("nickname"), "content", c.get("content"), "createTime",
				new SimpleDateFormat(TIME).format(new Date(num(c.get("createTime")) * 1000)));
	}

	@SuppressWarnings("unchecked")
	private boolean voted(Map<String, Object> t, long uid) {
		for (Map<String, Object> item : (List<Map<String, Object>>) t.get("voteItemList")) {
			if (indexOf((List<Object>) item.get("voterUids"), uid) >= 0) {
				return true;
			}
		}
		return false;
	}

	private static boolean ended(Map<String, Object> t) {
		Date end = parse(String.valueOf(t.get("endTime")));
		return end != null && end.getTime() <= System.currentTimeMillis();
	}

	private static Date parse(String time) {
		try {
			return new SimpleDateFormat(TIME).parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private Map<String, Object> user(Object uid) {
		Map<String, Object> u = s.user(num(uid));
		return u != null ? u : Reply.map("nickname", "", "headPicUrl", s.text("defaultHeadPicUrl"));
	}

	private Map<String, Object> topic(long topicId) {
		for (Map<String, Object> t : s.topics) {
			if (num(t.get("topicId")) == topicId) {
				return t;
			}
		}
		return null;
	}

	private Map<String, Object> forum(long forumId) {
		for (Map<String, Object> f : s.list("forums")) {
			if (num(f.get("forumId")) == forumId) {
				return f;
			}
		}
		return null;
	}

	private static int indexOf(List<Object> uids, long uid) {
		for (int i = 0; i < uids.size(); i++) {
			if (num(uids.get(i)) == uid) {
				return i;
			}
		}
		return -1;
	}

	private static long num(Object o) {
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		try {
			return o == null ? 0 : Long.parseLong(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
