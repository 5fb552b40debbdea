// Stand-in for the Snail Commune backend: the wallet (cash and oil drop balances of the user records, their history),
// prizes, withdrawal accounts and withdrawals. Nothing is paid out: a withdrawal is an application kept here.
package snailserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

final class WalletApi {

	private final Store s;
	/** balance movements: uid, kind ("cash" or "gas"), num, remark, time (epoch seconds) */
	private final List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
	/** withdrawal accounts: accId, uid, channel, name, account */
	private final List<Map<String, Object>> accounts = new ArrayList<Map<String, Object>>();
	private long nextAccId = 1;

	WalletApi(Store s) {
		this.s = s;
		for (Map<String, Object> d : s.list("walletDetails")) {
			Map<String, Object> detail = new LinkedHashMap<String, Object>(d);
			Object ago = detail.remove("agoSeconds");
			detail.put("time", s.startSec - (ago == null ? 0 : ((Number) ago).longValue()));
			details.add(detail);
		}
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/user/queryMyTreasure", this::queryMyTreasure);
		r.put("/user/getAccountDetailList", req -> detailList(req, "cash"));
		r.put("/gas/queryGasDetailList", req -> detailList(req, "gas"));
		r.put("/gas/queryEntityCollectList", this::queryEntityCollectList);
		r.put("/user/doQueryCashAccount", this::doQueryCashAccount);
		r.put("/user/doSaveCashAccount", this::doSaveCashAccount);
		r.put("/user/doUpdateCashAccount", this::doUpdateCashAccount);
		r.put("/user/doDelCashAccount", this::doDelCashAccount);
		r.put("/user/insertWithdrawApply", this::insertWithdrawApply);
	}

	static double money(Map<String, Object> u) {
		return ((Number) u.get("totalMoney")).doubleValue();
	}

	static long gas(Map<String, Object> u) {
		return ((Number) u.get("totalGasNum")).longValue();
	}

	/** changes the user's balance of that kind by num and notes the movement in its history */
	void move(Map<String, Object> u, String kind, double num, String remark) {
		if ("cash".equals(kind)) {
			u.put("totalMoney", Math.round((money(u) + num) * 100) / 100.0);
		} else {
			u.put("totalGasNum", gas(u) + (long) num);
		}
		details.add(Reply.map("uid", u.get("uid"), "kind", kind, "num", num, "remark", remark, "time",
				System.currentTimeMillis() / 1000));
	}

	Object queryMyTreasure(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		return Reply.ok(Reply.map("totalMoney", money(u), "totalGasNum", gas(u), "totalEntityNum", prizesOf(u).size()));
	}

	/** the user's cash or oil drop movements, newest first, a page at a time */
	Object detailList(Req r, String kind) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (int i = details.size() - 1; i >= 0; i--) {
			Map<String, Object> d = details.get(i);
			if (kind.equals(d.get("kind")) && u.get("uid").equals(((Number) d.get("uid")).longValue())) {
				double num = ((Number) d.get("num")).doubleValue();
				mine.add(Reply.map("createTime", format.format(((Number) d.get("time")).longValue() * 1000), "remark",
						d.get("remark"), "cash".equals(kind) ? "num" : "gasNums", "cash".equals(kind) ? (Object) num : (Object) (long) num));
			}
		}
		Map<String, Object> data = Reply.map("list", page(mine, r));
		if ("gas".equals(kind)) {
			data.put("totalGasNum", gas(u));
		}
		return Reply.ok(data);
	}

	Object queryEntityCollectList(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		return u == null ? Reply.fail("UID_NOT_EXIST") : Reply.ok(Reply.map("list", page(prizesOf(u), r)));
	}

	private List<Map<String, Object>> prizesOf(Map<String, Object> u) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : s.list("prizes")) {
			if (u.get("uid").equals(((Number) p.get("uid")).longValue())) {
				mine.add(p);
			}
		}
		return mine;
	}

	static List<Map<String, Object>> page(List<Map<String, Object>> all, Req r) {
		int size = (int) Math.max(1, r.num("pageSize", 10));
		int from = (int) Math.max(0, (r.num("pageIndex", 1) - 1) * size);
		return new ArrayList<Map<String, Object>>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	/** the user's accounts and the oil drops a withdrawal costs */
	Object doQueryCashAccount(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : accounts) {
			if (a.get("uid").equals(u.get("uid"))) {
				mine.add(Reply.map("accId", a.get("accId"), "channel", a.get("channel"), "name", a.get("name"), "account",
						a.get("account")));
			}
		}
		return Reply.ok(Reply.map("dataLst", mine, "withdrawDroplets", withdrawDroplets()));
	}

	private long withdrawDroplets() {
		return Long.parseLong(s.text("withdrawDroplets"));
	}

	Object doSaveCashAccount(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		String name = r.str("name", "").trim();
		String account = r.str("account", "").trim();
		if (name.isEmpty() || account.isEmpty()) {
			return Reply.fail("ILLEGAL_ACCOUNT");
		}
		accounts.add(Reply.map("accId", nextAccId++, "uid", u.get("uid"), "channel", r.str("channel", "alizfb"),
				"name", name, "account", account));
		return Reply.ok(Reply.map("result", true));
	}

	Object doUpdateCashAccount(Req r) {
		Map<String, Object> a = account(r);
		String name = r.str("name", "").trim();
		String account = r.str("account", "").trim();
		if (a == null || name.isEmpty() || account.isEmpty()) {
			return Reply.fail(a == null ? "ILLEGAL_ACC_ID" : "ILLEGAL_ACCOUNT");
		}
		a.put("channel", r.str("channel", "alizfb"));
		a.put("name", name);
		a.put("account", account);
		return Reply.ok(Reply.map("result", true));
	}

	Object doDelCashAccount(Req r) {
		Map<String, Object> a = account(r);
		if (a == null) {
			return Reply.fail("ILLEGAL_ACC_ID");
		}
		accounts.remove(a);
		return Reply.ok(Reply.map("result", true));
	}

	/** the account accId of the user uid, or null */
	private Map<String, Object> account(Req r) {
		for (Map<String, Object> a : accounts) {
			if (a.get("accId").equals(r.num("accId", 0)) && a.get("uid").equals(r.num("uid", 0))) {
				return a;
			}
		}
		return null;
	}

	/** applies to withdraw the whole cash balance to the account, for the oil drops a withdrawal costs */
	Object insertWithdrawApply(Req r) throws IOException {
		Map<String, Object> a = account(r);
		if (a == null) {
			return Reply.fail("ILLEGAL_ACC_ID");
		}
		Map<String, Object> u = s.user(r.num("uid", 0));
		double amount = money(u);
		long fee = withdrawDroplets();
		if (amount <= 0) {
			return Reply.ok(Reply.map("result", false, "tips", "余额不足，无法提现"));
		}
		if (gas(u) < fee) {
			return Reply.ok(Reply.map("result", false, "tips", "油滴不足，提现需消耗" + fee + "油滴"));
		}
		move(u, "cash", -amount, "提现至支付宝" + a.get("account"));
		move(u, "gas", -fee, "提现消耗");
		String tips = "提现申请已提交，" + amount + "元将转入" + a.get("account");
		// the balance changed: a silent push (type 6) has the user's devices load the profile again
		s.push(r.num("uid", 0), new ObjectMapper().writeValueAsString(Reply.map("noticeType", 1, "pushType", 6, "uid", u.get("uid"), "tips", tips)));
		return Reply.ok(Reply.map("result", true, "tips", tips));
	}
}
