// Stand-in for the Snail Commune backend: the /against module (traffic violations of the user's cars, proxy-payment orders).
// The violations are seed data (the traffic authority's records); paying an order goes to an outside payment service,
// whose stand-in here answers unpaid unless a test has set it paid (SnailServer.setFinesPaid).
package snailserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class IllegalApi {

	private static final int MAX_VEHICLES = 3;
	private static final int FULL_NUM_LEN = 100;

	private final Store s;
	/** uid -> its cars {vehicleNum, cityCode, motorNum, frameNum, registNum} */
	private final Map<Long, List<Map<String, Object>>> vehicles = new LinkedHashMap<Long, List<Map<String, Object>>>();
	/** orders {orderId, uid, vehicleNum, againstIds, totalFinePrice, totalServiceCost, orderStatus 0 unpaid/1 cancelled/2 processing/3 done, createTime} */
	final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	/** what the outside payment service answers */
	boolean finesPaid;

	IllegalApi(Store s) {
		this.s = s;
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/against/getAgainstCities", this::getAgainstCities);
		r.put("/against/getSingleServiceCost", this::getSingleServiceCost);
		r.put("/against/addVehicle", this::addVehicle);
		r.put("/against/delVehicle", this::delVehicle);
		r.put("/against/queryMultiVehAgainst", this::queryMultiVehAgainst);
		r.put("/against/addOrder", this::addOrder);
		r.put("/against/cancelOrder", this::cancelOrder);
		r.put("/against/getOrderList", this::getOrderList);
	}

	Object getAgainstCities(Req r) {
		return Reply.ok(Reply.map("list", s.list("againstCities")));
	}

	Object getSingleServiceCost(Req r) {
		return Reply.ok(Reply.map("serviceCost", s.map("against").get("serviceCost")));
	}

	Object addVehicle(Req r) {
		long uid = r.num("uid", 0);
		if (s.user(uid) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		String vehicleNum = r.str("vehicleNum", "").trim();
		if (!vehicleNum.matches("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$") || vehicle(uid, vehicleNum) != null) {
			return Reply.fail("ILLEGAL_VEHICLE_NUM");
		}
		if (cars(uid).size() >= MAX_VEHICLES) {
			return Reply.fail("VEHICLE_NUM_OVER_LIMIT");
		}
		Map<String, Object> city = null;
		for (Map<String, Object> c : s.list("againstCities")) {
			if (String.valueOf(c.get("cityCode")).equals(r.str("cityCode"))) {
				city = c;
			}
		}
		if (city == null) {
			return Reply.fail("ILLEGAL_CITY_CODE");
		}
		Map<String, Object> car = Reply.map("vehicleNum", vehicleNum, "cityCode", city.get("cityCode"), "cityName",
				city.get("cityName"), "isCanPayAgainst", city.get("isCanPayAgainst"));
		for (String k : new String[] { "motorNum", "frameNum", "registNum" }) {
			String num = r.str(k, "").trim();
			int len = ((Number) city.get(k + "Len")).intValue();
			if (len > 0 && (num.isEmpty() || len < FULL_NUM_LEN && num.length() != len)) {
				return Reply.fail("ILLEGAL_" + k.replace("Num", "_NUM").toUpperCase());
			}
			car.put(k, num);
		}
		cars(uid).add(car);
		return Reply.ok(Reply.map("result", true));
	}

	Object delVehicle(Req r) {
		long uid = r.num("uid", 0);
		if (uid <= 0) {
			return Reply.fail("ILLEGAL_UID");
		}
		if (s.user(uid) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		Map<String, Object> car = vehicle(uid, r.str("vehicleNum"));
		if (car == null) {
			return Reply.fail("ILLEGAL_VEHICLE_NUM");
		}
		cars(uid).remove(car);
		return Reply.ok(Reply.map("result", true));
	}

	/** each car with its violations (status from the orders holding them), their count and unpaid fines */
	Object queryMultiVehAgainst(Req r) {
		long uid = r.num("uid", 0);
		if (s.user(uid) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> car : cars(uid)) {
			List<Map<String, Object>> againsts = againsts(car.get("vehicleNum"));
			double money = 0;
			for (Map<String, Object> a : againsts) {
				int status = ((Number) a.get("status")).intValue();
				money += status <= 1 ? ((Number) a.get("money")).doubleValue() : 0;
			}
			Map<String, Object> v = new LinkedHashMap<String, Object>(car);
			v.put("totalCount", againsts.size());
			v.put("totalMoney", money);
			v.put("againstList", againsts);
			list.add(v);
		}
		return Reply.list(list);
	}

	/**
	 * orders the chosen violations of a car (payable ones not yet being paid; an unpaid order holding one of them is
	 * replaced) and pays it through the payment service: paid -> processing (2), else it stays unpaid (0)
	 */
	@SuppressWarnings("unchecked")
	Object addOrder(Req r) {
		long uid = r.num("uid", 0);
		if (s.user(uid) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		Map<String, Object> car = vehicle(uid, r.str("vehicleNum"));
		if (car == null || !"1".equals(String.valueOf(car.get("isCanPayAgainst")))) {
			return Reply.fail("ILLEGAL_VEHICLE_NUM");
		}
		Object ids = r.params.get("againstIds");
		List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : againsts(car.get("vehicleNum"))) {
			if (ids instanceof List && ((List<Object>) ids).contains(a.get("againstId"))) {
				if (!"1".equals(String.valueOf(a.get("isCanDealAgainst"))) || ((Number) a.get("status")).intValue() > 1) {
					return Reply.fail("ILLEGAL_AGAINST_ID");
				}
				chosen.add(a);
			}
		}
		if (chosen.isEmpty() || chosen.size() != ((List<Object>) ids).size()) {
			return Reply.fail("ILLEGAL_AGAINST_ID");
		}
		List<Object> againstIds = new ArrayList<Object>();
		double fine = 0;
		for (Map<String, Object> a : chosen) {
			againstIds.add(a.get("againstId"));
			fine += ((Number) a.get("money")).doubleValue();
		}
		for (Map<String, Object> o : orders) {
			if (((Number) o.get("orderStatus")).intValue() == 0 && !java.util.Collections.disjoint((List<Object>) o.get("againstIds"), againstIds)) {
				o.put("orderStatus", 1);
			}
		}
		double unit = ((Number) s.map("against").get("serviceCost")).doubleValue();
		long orderId = 1 + orders.size();
		orders.add(Reply.map("orderId", orderId, "uid", uid, "vehicleNum", car.get("vehicleNum"), "againstIds", againstIds,
				"totalFinePrice", fine, "totalServiceCost", unit * chosen.size(), "orderStatus", finesPaid ? 2 : 0,
				"createTime", System.currentTimeMillis() / 1000));
		System.out.println("[snail] payment service: order " + orderId + (finesPaid ? " paid" : " unpaid"));
		return Reply.ok(Reply.map("result", finesPaid, "orderId", orderId));
	}

	Object cancelOrder(Req r) {
		Map<String, Object> order = null;
		for (Map<String, Object> o : orders) {
			if (o.get("uid").equals(r.num("uid", 0)) && o.get("orderId").equals(r.num("orderId", 0))) {
				order = o;
			}
		}
		if (order == null) {
			return Reply.fail("ILLEGAL_ORDER_ID");
		}
		if (((Number) order.get("orderStatus")).intValue() != 0) {
			return Reply.fail("ILLEGAL_ORDER_STATUS");
		}
		order.put("orderStatus", 1);
		return Reply.ok(Reply.map("result", true));
	}

	/** the user's orders, newest first, each with its violations as orderDetails */
	@SuppressWarnings("unchecked")
	Object getOrderList(Req r) {
		long uid = r.num("uid", 0);
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Map<String, Object> o = orders.get(i);
			if (o.get("uid").equals(uid)) {
				Map<String, Object> order = new LinkedHashMap<String, Object>(o);
				List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> a : againsts(o.get("vehicleNum"))) {
					if (((List<Object>) o.get("againstIds")).contains(a.get("againstId"))) {
						details.add(a);
					}
				}
				order.put("orderDetails", details);
				mine.add(order);
			}
		}
		int size = (int) Math.max(1, r.num("pageSize", 10));
		int from = (int) Math.max(0, (r.num("pageIndex", 1) - 1) * size);
		return Reply.ok(Reply.map("list", mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())),
				"totalCount", mine.size()));
	}

	private List<Map<String, Object>> cars(long uid) {
		if (!vehicles.containsKey(uid)) {
			vehicles.put(uid, new ArrayList<Map<String, Object>>());
		}
		return vehicles.get(uid);
	}

	private Map<String, Object> vehicle(long uid, String vehicleNum) {
		for (Map<String, Object> car : cars(uid)) {
			if (car.get("vehicleNum").equals(vehicleNum)) {
				return car;
			}
		}
		return null;
	}

	/** the authority's violations of a car, each with the status its latest order gives (1 unpaid, 2 paying, 3 paid) */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> againsts(Object vehicleNum) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : (List<Map<String, Object>>) s.map("against").get("records")) {
			if (a.get("vehicleNum").equals(vehicleNum)) {
				Map<String, Object> against = new LinkedHashMap<String, Object>(a);
				int status = 0;
				for (Map<String, Object> o : orders) {
					int orderStatus = ((Number) o.get("orderStatus")).intValue();
					if (orderStatus != 1 && ((List<Object>) o.get("againstIds")).contains(a.get("againstId"))) {
						status = orderStatus == 0 ? 1 : orderStatus;
					}
				}
				against.put("status", status);
				list.add(against);
			}
		}
		return list;
	}
}
