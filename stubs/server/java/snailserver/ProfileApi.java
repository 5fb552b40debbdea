// Stand-in for the Snail Commune backend: the user's profile, tags, car, addresses, QR code, friends lists and events.
package snailserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ProfileApi {

	private static final String[] ADDRESS_FIELDS = { "nickname", "phone", "provinceName", "cityName", "areaName", "address",
			"postalCode" };

	private final Store s;
	private long nextAddressId = 1;

	ProfileApi(Store s) {
		this.s = s;
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/user/doUpdateUserInfo", this::doUpdateUserInfo);
		r.put("/user/doQueryUserLabel", this::doQueryUserLabel);
		r.put("/user/getQRCodeInfo", this::getQRCodeInfo);
		r.put("/user/queryMyAttentionList", this::queryMyAttentionList);
		r.put("/user/queryMyFansList", this::queryMyFansList);
		r.put("/user/doPageQueryUserActivity", this::doPageQueryUserActivity);
		r.put("/vehicle/queryUserVehicle", this::queryUserVehicle);
		r.put("/vehicle/addUserVehicle", this::addUserVehicle);
		r.put("/vehicle/deleteUserVehicle", this::deleteUserVehicle);
		r.put("/user/doQueryAddress", this::doQueryAddress);
		r.put("/user/doSaveAddress", this::doSaveAddress);
		r.put("/user/doUpdateAddress", this::doUpdateAddress);
		r.put("/user/doDelAddress", this::doDelAddress);
	}

	/** the profile form: text fields, places, tags, the gallery (kept, reordered, new photos from their parts) and the avatar */
	Object doUpdateUserInfo(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		String nickname = r.str("nickname", "").trim();
		Map<String, Object> other = s.userBy("nickname", nickname);
		if (nickname.isEmpty()) {
			return Reply.fail("ILLEGAL_NICK_NAME");
		}
		if (other != null && other != u) {
			return Reply.fail("NICK_NAME_REPEAT");
		}
		List<Object> gallery = new ArrayList<Object>();
		if ("0".equals(r.str("editGalleryStatus"))) {
			for (Object o : r.params.get("galleryList") instanceof List ? (List<?>) r.params.get("galleryList") : gallery) {
				Map<?, ?> g = (Map<?, ?>) o;
				String uuid = String.valueOf(g.get("uuid"));
				String picUrl = g.get("picUrl") == null ? "" : g.get("picUrl").toString();
				if (picUrl.isEmpty()) {
					Req.Part part = r.files.get(uuid);
					if (part == null || part.bytes.length == 0) {
						return Reply.fail("PIC_UPLOAD_FAIL");
					}
					picUrl = s.putFile("gallery/" + u.get("uid") + "_" + uuid + ".jpg", part.bytes);
				}
				gallery.add(Reply.map("picUrl", picUrl, "uuid", uuid, "galleryId", uuid));
			}
			u.put("userGalleryLst", gallery);
		}
		Req.Part head = r.files.get("headPic");
		if (head != null && head.bytes.length > 0) {
			u.put("headPicUrl", s.putFile("head/" + u.get("uid") + "_" + System.currentTimeMillis() + ".jpg", head.bytes));
		}
		for (String k : new String[] { "signature", "birthday", "profession", "company", "school", "frequentAddress" }) {
			u.put(k, r.str(k, ""));
		}
		u.put("nickname", nickname);
		u.put("sex", (int) r.num("sex", 0));
		Map<String, Object> city = s.city(r.str("cityCode"));
		if (city != null) {
			u.put("cityCode", city.get("cityCode"));
			u.put("provinceCode", city.get("provinceCode"));
		}
		Map<String, Object> home = s.city(r.str("homeCityCode"));
		if (home != null) {
			u.put("homeCityCode", home.get("cityCode"));
			u.put("homeProvinceCode", home.get("provinceCode"));
		}
		if (r.params.get("labelList") instanceof List) {
			u.put("labelLst", r.params.get("labelList"));
		}
		return Reply.ok(Reply.map("result", true));
	}

	Object doQueryUserLabel(Req r) {
		return Reply.ok(Reply.map("list", s.list("userLabels")));
	}

	Object getQRCodeInfo(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		return u == null ? Reply.fail("UID_NOT_EXIST") : Reply.ok(Reply.map("uid", String.valueOf(u.get("uid"))));
	}

	Object queryMyAttentionList(Req r) {
		Set<Long> followed = s.follows.get(r.num("uid", 0));
		List<Long> uids = new ArrayList<Long>();
		if (followed != null) {
			uids.addAll(followed);
		}
		return friends(r, uids);
	}

	Object queryMyFansList(Req r) {
		long uid = r.num("uid", 0);
		List<Long> uids = new ArrayList<Long>();
		for (Map.Entry<Long, Set<Long>> f : s.follows.entrySet()) {
			if (f.getValue().contains(uid)) {
				uids.add(f.getKey());
			}
		}
		return friends(r, uids);
	}

	private Object friends(Req r, List<Long> uids) {
		if (s.user(r.num("uid", 0)) == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (long uid : uids) {
			Map<String, Object> u = s.user(uid);
			Object car = u.get("vehicle");
			list.add(Reply.map("uid", uid, "nickname", u.get("nickname"), "headPicUrl", u.get("headPicUrl"),
					"headSmallPicUrl", u.get("headPicUrl"), "signature", u.get("signature"), "sex", u.get("sex"),
					"vehicleMap", car == null ? new LinkedHashMap<String, Object>() : car));
		}
		return Reply.ok(Reply.map("list", page(r, list)));
	}

	/** the events the uid enrolled in */
	Object doPageQueryUserActivity(Req r) {
		long uid = r.num("uid", 0);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : s.enrolls) {
			for (Map<String, Object> a : s.list("activities")) {
				if (uid == ((Number) e.get("uid")).longValue() && a.get("activityId").equals(e.get("activityId"))) {
					list.add(a);
				}
			}
		}
		return Reply.ok(Reply.map("list", page(r, list)));
	}

	private static List<Map<String, Object>> page(Req r, List<Map<String, Object>> all) {
		int size = (int) r.num("pageSize", 10);
		int from = Math.max(0, (int) (r.num("pageIndex", 1) - 1) * size);
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	Object queryUserVehicle(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		return Reply.ok(u.get("vehicle") == null ? new LinkedHashMap<String, Object>() : u.get("vehicle"));
	}

	/** a plate and a model from the brand list; a licence photo sends the car to verification (authStatus 1) */
	Object addUserVehicle(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		String plate = r.str("vehicleNum", "").trim();
		Object modelName = null;
		for (Map<String, Object> b : s.list("brands")) {
			for (Object m : (List<?>) b.get("modelList")) {
				if (String.valueOf(((Map<?, ?>) m).get("modelId")).equals(r.str("modelId"))) {
					modelName = ((Map<?, ?>) m).get("modelName");
				}
			}
		}
		if (plate.length() != 7 || modelName == null) {
			return Reply.fail(modelName == null ? "ILLEGAL_MODEL" : "ILLEGAL_VEHICLE_NUM");
		}
		Map<String, Object> car = Reply.map("vehicleNum", plate, "modelName", modelName, "modelId", r.str("modelId"),
				"authStatus", "0");
		Req.Part licence = r.file("licence.jpg");
		if (licence != null && licence.bytes.length > 0) {
			car.put("licenceUrl", s.putFile("licence/" + u.get("uid") + ".jpg", licence.bytes));
			car.put("authStatus", "1");
		}
		u.put("vehicle", car);
		return Reply.ok(Reply.map("result", true));
	}

	Object deleteUserVehicle(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		return Reply.ok(Reply.map("result", String.valueOf(u.remove("vehicle") != null)));
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> addresses(Map<String, Object> u) {
		if (u.get("addresses") == null) {
			u.put("addresses", new ArrayList<Map<String, Object>>());
		}
		return (List<Map<String, Object>>) u.get("addresses");
	}

	Object doQueryAddress(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		return u == null ? Reply.fail("UID_NOT_EXIST") : Reply.ok(Reply.map("list", addresses(u)));
	}

	Object doSaveAddress(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		if (u == null) {
			return Reply.fail("UID_NOT_EXIST");
		}
		Map<String, Object> a = Reply.map("userAddressId", nextAddressId++);
		addresses(u).add(a);
		return fill(a, r);
	}

	Object doUpdateAddress(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		for (Map<String, Object> a : u == null ? new ArrayList<Map<String, Object>>() : addresses(u)) {
			if (a.get("userAddressId").equals(r.num("userAddressId", 0))) {
				return fill(a, r);
			}
		}
		return Reply.fail("ADDRESS_NOT_EXIST");
	}

	private static Object fill(Map<String, Object> a, Req r) {
		for (String k : ADDRESS_FIELDS) {
			a.put(k, r.str(k, ""));
		}
		return Reply.ok(Reply.map("result", true));
	}

	Object doDelAddress(Req r) {
		Map<String, Object> u = s.user(r.num("uid", 0));
		Iterator<Map<String, Object>> it = u == null ? null : addresses(u).iterator();
		while (it != null && it.hasNext()) {
			if (it.next().get("userAddressId").equals(r.num("userAddressId", 0))) {
				it.remove();
				return Reply.ok(Reply.map("result", true));
			}
		}
		return Reply.fail("ADDRESS_NOT_EXIST");
	}
}
