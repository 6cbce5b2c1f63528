// Replacement server standing in for the app's backend: /platform.c (active, version, getCityInfo,
// getNotices, log, commitFAQ), the notice pages the notices link to, and the about/download/app store pages.
package server;

final class Platform {
	private Platform() {
	}

	static String handle(Req r) {
		Store s = r.store;
		switch (r.s("m")) {
			case "active": {
				String imei = r.header("IMEI");
				String cid = imei != null ? s.cids.get(imei) : null;
				if (cid == null) cid = s.newId("C");
				if (imei != null) s.cids.put(imei, cid);
				return Xml.ok().leaf("cid", cid).done();
			}
			case "version": {
				int current = Integer.parseInt(s.version.get("versionid"));
				if (r.header("VERSIONID") != null && parse(r.header("VERSIONID")) >= current) return Xml.ok().done();
				return Xml.ok().leaf("productid", s.version.get("productid")).leaf("versionid", current)
						.leaf("upgradetype", s.version.get("upgradetype"))
						.leaf("url", r.base() + "/apk/app-v" + current + ".apk")
						.leaf("title", s.version.get("title")).leaf("desc", s.version.get("desc")).done();
			}
			case "getCityInfo": {
				Xml x = Xml.ok();
				for (Store.City c : s.cities) {
					x.open("city").leaf("name", c.name).leaf("alias", c.alias).leaf("isyh", c.isyh)
							.leaf("istj", c.istj).leaf("ishot", c.ishot);
					StringBuilder hot = new StringBuilder();
					for (Store.Area a : c.areas) if (a.hot) hot.append(hot.length() > 0 ? "|" : "").append(a.name);
					x.open("district").leaf("name", "热门商圈").leaf("areas", hot).close("district");
					String district = null;
					StringBuilder areas = new StringBuilder();
					for (Store.Area a : c.areas) {
						if (!a.district.equals(district)) {
							if (district != null) x.open("district").leaf("name", district).leaf("areas", areas).close("district");
							district = a.district;
							areas.setLength(0);
						}
						areas.append(areas.length() > 0 ? "|" : "").append(a.name);
					}
					if (district != null) x.open("district").leaf("name", district).leaf("areas", areas).close("district");
					x.close("city");
				}
				return x.done();
			}
			case "getNotices": {
				Xml x = Xml.ok().leaf("duration", 5);
				for (Store.Notice n : s.notices) {
					if (!n.city.equals(r.s("city"))) continue;
					x.open("notice").leaf("type", n.type).leaf("title", n.title).leaf("desc", n.desc)
							.leaf("link", absolute(r, n.link)).leaf("picurl", absolute(r, n.picurl)).close("notice");
				}
				return x.done();
			}
			case "log":
				s.statLogs.add(r.s("content"));
				return Xml.ok().done();
			case "commitFAQ":
				if (r.s("content").trim().isEmpty()) return Xml.error(400, "反馈内容不能为空");
				s.feedback.add(r.record());
				return Xml.ok().leaf("info", "感谢您的反馈").done();
			default:
				return ReplacementServer.unknown(r);
		}
	}

	/** The page a notice links to (/notice/N.html). */
	static String noticePage(Req r, String path) {
		for (Store.Notice n : r.store.notices) {
			if (n.link.equals(path)) {
				return "<html><head><meta charset=\"utf-8\"><title>" + n.title + "</title></head><body><h1>"
						+ n.title + "</h1><p>" + n.desc + "</p></body></html>";
			}
		}
		return "<html><body></body></html>";
	}

	/** The about page (app.link.about), the download page (app.link.download) and the app store page (channel embed_app_link). */
	static String appPage(Req r, String path) {
		String apk = r.base() + "/apk/app-v" + r.store.version.get("versionid") + ".apk";
		String title = path.equals("/about.html") ? "关于爱逛" : path.equals("/download") ? "下载爱逛" : "应用商店";
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + r.store.version.get("title") + " " + r.store.version.get("desc") + "</p><p><a href=\"" + apk
				+ "\">下载安装包</a></p></body></html>";
	}

	static String absolute(Req r, String url) {
		return url.startsWith("/") ? r.base() + url : url;
	}

	private static int parse(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
