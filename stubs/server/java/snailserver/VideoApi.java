// Stand-in for the Snail Commune backend: traffic cameras (/map: areas, their streets and cameras, from seed data) and
// the camera link service (GET .../pem//index.php?r=httpApi/getpemlink&id=<pointNo>, found by the app through the
// property snail.video), which answers the camera's PEM stream link.
package snailserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class VideoApi {

	private final Store s;

	VideoApi(Store s) {
		this.s = s;
	}

	void routes(Map<String, SnailServer.Api> r) {
		r.put("/map/queryPointArea", this::queryPointArea);
		r.put("/map/queryPointStreetByAreaNew", this::queryPointStreetByAreaNew);
		r.put("/pem//index.php", this::getPemLink);
	}

	Object queryPointArea(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> area : s.list("pointAreas")) {
			list.add(Reply.map("pointArea", area.get("pointArea")));
		}
		return Reply.list(list);
	}

	@SuppressWarnings("unchecked")
	Object queryPointStreetByAreaNew(Req r) {
		for (Map<String, Object> area : s.list("pointAreas")) {
			if (area.get("pointArea").equals(r.str("pointArea"))) {
				return Reply.list((List<Object>) area.get("streets"));
			}
		}
		return Reply.fail("ILLEGAL_POINT_AREA");
	}

	/** {"output":{"url":"pem://user:password@host:port/<device>/<channel>"}} for a known camera, an empty url otherwise */
	@SuppressWarnings("unchecked")
	Object getPemLink(Req r) {
		String url = "";
		for (Map<String, Object> area : s.list("pointAreas")) {
			for (Map<String, Object> street : (List<Map<String, Object>>) area.get("streets")) {
				for (Map<String, Object> point : (List<Map<String, Object>>) street.get("pointList")) {
					if (("0000" + point.get("pointNo")).endsWith(r.str("id", "-")) && r.str("id", "").length() == 8) {
						url = s.text("pemServer") + "/" + point.get("pointNo") + "/1";
					}
				}
			}
		}
		return Reply.map("output", Reply.map("url", url));
	}
}
