// Stand-in for the Snail Commune backend: another user's home page and following or unfollowing a user (kept in Store.follows).
package snailserver;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class FriendApi {

	private final Store s;

	FriendApi(Store s) {
		this.s = s;
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/user/doQueryOtherUserHomeMsg", this::doQueryOtherUserHomeMsg);
		r.put("/user/insertUserAttention", this::insertUserAttention);
		r.put("/user/deleteUserAttention", this::deleteUserAttention);
	}

	/** the other user's profile (with its counters) and whether myUid follows them */
	Object doQueryOtherUserHomeMsg(Req r) {
		long other = r.num("otherUid", 0);
		Map<String, Object> u = s.user(other);
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		Map<String, Object> v = new UserApi(s).view(u);
		Set<Long> mine = s.follows.get(r.num("myUid", 0));
		v.put("isAttention", mine != null && mine.contains(other) ? 1 : 0);
		v.remove("mobile");
		return Reply.ok(v);
	}

	Object insertUserAttention(Req r) {
		long uid = r.num("uid", 0);
		long dest = r.num("destUid", 0);
		if (s.user(uid) == null || s.user(dest) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		if (uid == dest) {
			return Reply.fail("ILLEGAL_OPER");
		}
		Set<Long> follows = s.follows.get(uid);
		if (follows == null) {
			follows = new HashSet<Long>();
			s.follows.put(uid, follows);
		}
		return Reply.ok(Reply.map("result", follows.add(dest)));
	}

	Object deleteUserAttention(Req r) {
		Set<Long> follows = s.follows.get(r.num("uid", 0));
		return Reply.ok(Reply.map("result", follows != null && follows.remove(r.num("destUid", 0))));
	}
}
