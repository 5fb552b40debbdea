// Stand-in for the Snail Commune backend: the /community module (forums and their banner).
package snailserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CommunityApi {

	private final Store s;

	CommunityApi(Store s) {
		this.s = s;
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/community/getForumList", this::getForumList);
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
}
