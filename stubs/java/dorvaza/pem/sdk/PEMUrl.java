// Stand-in for the PEM camera SDK's PEMUrl (decodes a camera stream link): parses pem://user:password@host:port/device/channel into a PEMInfo, with PEMInfo's defaults for a missing user, password or port.
package dorvaza.pem.sdk;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class PEMUrl {

	public PEMInfo info;

	private PEMUrl(PEMInfo info) {
		this.info = info;
	}

	public static PEMUrl Decode(String url) {
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("empty PEM url");
		}
		Uri uri = Uri.parse(url.trim());
		List<String> path = uri.getPathSegments();
		if (!"pem".equalsIgnoreCase(uri.getScheme()) || TextUtils.isEmpty(uri.getHost()) || path.size() < 2) {
			throw new IllegalArgumentException("not a PEM url: " + url);
		}
		PEMInfo info = new PEMInfo();
		info.addr = uri.getHost();
		if (uri.getPort() > 0) {
			info.port = (short) uri.getPort();
		}
		String userInfo = uri.getUserInfo();
		if (!TextUtils.isEmpty(userInfo)) {
			int colon = userInfo.indexOf(':');
			info.userName = colon < 0 ? userInfo : userInfo.substring(0, colon);
			if (colon >= 0) {
				info.passWord = userInfo.substring(colon + 1);
			}
		}
		info.devName = path.get(0);
		info.chaName = path.get(1);
		return new PEMUrl(info);
	}
}
