// Replacement server standing in for the app's backend: /tuanju.c (aroundDealList,
// bizPolymerizationList, followedDealList, oneOfBizDeals) and the deal pages site_url points at.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class TuanPath {
	private TuanPath() {
	}

	static String handle(Req r) {
		Store s = r.store;
		switch (r.s("m")) {
			case "aroundDealList": return around(r);
			case "bizPolymerizationList": {
				List<Store.Tuan> l = s.tuanOf(r.s("bid"));
				return list(r, l, 1, Math.max(1, l.size()), 0, 0, 0);
			}
			case "followedDealList": {
				Store.User u = s.user(r.s("uid"));
				if (u == null) return Xml.error(401, "请先登录");
				List<Store.Tuan> l = new ArrayList<>();
				for (String id : u.followedDeals) if (s.tuan(id) != null) l.add(s.tuan(id));
				return list(r, l, Math.max(1, r.i("p", 1)), Math.max(1, r.i("pn", 100)), 0, 0, 0);
			}
			case "oneOfBizDeals": {
				Store.Tuan t = s.tuan(r.s("dealid"));
				if (t == null) return new Xml().leaf("dealstatus", 404).done();
				Store.Biz b = s.biz(t.bid);
				return new Xml().open("deal").leaf("id", t.id).leaf("url", siteUrl(r, t)).leaf("title", t.title)
						.leaf("origin_price", t.originPrice).leaf("curr_price", t.currPrice).leaf("pic_id", picId(t))
						.leaf("bought", t.bought).leaf("start_time", Store.tuanTime(t.start)).leaf("end_time", Store.tuanTime(t.end))
						.leaf("cate_id", t.cateId).leaf("cate", t.cate).leaf("save_money", (t.originPrice - t.currPrice) / 100)
						.leaf("site_name", t.siteName).leaf("bizcity", b.city).leaf("vendor_id", b.id).leaf("bid", b.id)
						.leaf("weight_discount", discount(t)).leaf("vendor_name", b.name).leaf("vendor_addr", b.addr)
						.leaf("vendor_x", b.x).leaf("vendor_y", b.y).leaf("vendor_tel", b.phones()).close("deal").done();
			}
			default:
				return ReplacementServer.unknown(r);
		}
	}

	/** Deals of the city around geox/geoy (degrees) or the hot area, in cate, within radius, sorted by rc. */
	private static String around(Req r) {
		Store s = r.store;
		String city = r.s("city"), cate = r.s("cate");
		int cx = Store.decode(r.p("geox")), cy = Store.decode(r.p("geoy"));
		if ((cx == 0 || cy == 0) && !r.s("hotarea").isEmpty()) {
			Store.Area a = s.area(city, r.s("hotarea"));
			if (a != null) {
				cx = a.x;
				cy = a.y;
			}
		}
		boolean center = cx != 0 && cy != 0;
		List<Store.Tuan> base = new ArrayList<>();
		for (Store.Tuan t : s.tuans) {
			Store.Biz b = s.biz(t.bid);
			if (!city.isEmpty() && !b.city.equals(city)) continue;
			if (!cate.isEmpty() && !"0".equals(cate) && !cate.equals(t.cateId)) continue;
			base.add(t);
		}
		List<Integer> radii = new ArrayList<>();
		if (r.p("radius_extend") != null) {
			for (String v : r.s("radius_extend").split("\\|")) {
				try {
					double d = Double.parseDouble(v.trim());
					radii.add((int) (d < 100 ? d * 1000 : d)); // small values are kilometres
				} catch (NumberFormatException ignored) {
				}
			}
		} else if (r.i("radius", 0) > 0) {
			radii.add(r.i("radius", 0));
		}
		int radius = 0;
		List<Store.Tuan> found = base;
		if (center) {
			for (int rad : radii) {
				radius = rad;
				found = new ArrayList<>();
				for (Store.Tuan t : base) if (dist(s, t, cx, cy) <= rad) found.add(t);
				if (!found.isEmpty()) break;
			}
		}
		final int fx = cx, fy = cy;
		Comparator<Store.Tuan> byDistance = Comparator.comparingLong(t -> dist(s, t, fx, fy));
		Comparator<Store.Tuan> byBought = Comparator.comparingInt(t -> -t.bought);
		switch (r.s("rc")) {
			case "2": found.sort(Comparator.comparingInt(t -> t.currPrice)); break;
			case "3": if (center) found.sort(byDistance); break;
			default: found.sort(center ? byBought.thenComparing(byDistance) : byBought);
		}
		int p = Math.max(1, r.i("p", 1)), pn = Math.max(1, r.i("pn", 10));
		return list(r, found, p, pn, radius, cx, cy);
	}

	private static long dist(Store s, Store.Tuan t, int x, int y) {
		Store.Biz b = s.biz(t.bid);
		return Store.distance(x, y, b.x, b.y);
	}

	/** The deal list answer, paged; vendor_dist when a centre is given. */
	private static String list(Req r, List<Store.Tuan> all, int p, int pn, int radius, int cx, int cy) {
		Store s = r.store;
		Xml x = Xml.ok().leaf("total", all.size()).leaf("total_page", Store.pages(all.size(), pn)).leaf("current_page", p)
				.leaf("pagenum", pn).leaf("realRadius", radius);
		long now = System.currentTimeMillis() / 1000 + 8 * 3600;
		for (Store.Tuan t : Store.page(all, p, pn)) {
			Store.Biz b = s.biz(t.bid);
			x.open("deal").leaf("id", t.id).leaf("bid", t.bid).leaf("title", t.title).leaf("pic_id", picId(t))
					.leaf("site_name", t.siteName).leaf("site_url", siteUrl(r, t)).leaf("origin_price", t.originPrice)
					.leaf("curr_price", t.currPrice).leaf("bought", t.bought).leaf("start_time", Store.tuanTime(t.start))
					.leaf("end_time", Store.tuanTime(t.end)).leaf("dealstatus", Store.tuanTime(t.end) > now ? 1 : 2)
					.leaf("cate", t.cate).leaf("weight_discount", discount(t)).leaf("save_money", (t.originPrice - t.currPrice) / 100)
					.leaf("vendor_id", b.id).leaf("vendor_name", b.name).leaf("vendor_addr", b.addr).leaf("vendor_tel", b.phones())
					.leaf("vendor_dist", cx != 0 ? String.valueOf(Store.distance(cx, cy, b.x, b.y)) : "")
					.leaf("vendor_x", b.x).leaf("vendor_y", b.y).leaf("bizcity", b.city).close("deal");
		}
		return x.done();
	}

	static String picId(Store.Tuan t) {
		return "pt" + t.id;
	}

	static String siteUrl(Req r, Store.Tuan t) {
		return r.base() + "/tuan/" + t.id + ".html";
	}

	static String discount(Store.Tuan t) {
		return String.format("%.1f折", t.currPrice * 10.0 / t.originPrice);
	}

	/** The page a deal's site_url shows (/tuan/ID.html). */
	static String page(Req r, String path) {
		Store.Tuan t = r.store.tuan(path.substring("/tuan/".length()).replace(".html", ""));
		if (t == null) return "<html><body></body></html>";
		return "<html><head><meta charset=\"utf-8\"><title>" + t.title + "</title></head><body><h1>【" + t.siteName + "】"
				+ t.title + "</h1><p>¥" + t.currPrice / 100.0 + "</p></body></html>";
	}
}
