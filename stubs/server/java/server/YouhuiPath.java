// Replacement server standing in for the app's backend: /youhui.c (getNearbyYouhui, getYouhuiOfBiz,
// getYouhuiDetail, getCouponBySms).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class YouhuiPath {
	private YouhuiPath() {
	}

	static String handle(Req r) {
		Store s = r.store;
		switch (r.s("m")) {
			case "getNearbyYouhui": return nearby(r);
			case "getYouhuiOfBiz": {
				List<Store.Youhui> all = s.youhuiOf(r.s("bid"));
				int p = Math.max(1, r.i("p", 1)), pn = Math.max(1, r.i("pn", 10));
				Xml x = Xml.ok().leaf("totalnum", all.size()).leaf("totalpage", Store.pages(all.size(), pn));
				for (Store.Youhui y : Store.page(all, p, pn)) {
					x.open("discount").leaf("id", y.id).leaf("title", y.title).leaf("distance", -1).leaf("desc", y.desc)
							.leaf("youhuipic", "py" + y.id).leaf("syouhuipic", "py" + y.id + "s")
							.leaf("start_date", y.startDate).leaf("end_date", y.endDate).leaf("start_time", y.startTime)
							.leaf("end_time", y.endTime).leaf("download_num", y.downloadNum).leaf("publish_num", y.publishNum)
							.leaf("use_tips", y.useTips).close("discount");
				}
				return x.done();
			}
			case "getYouhuiDetail": {
				Store.Youhui y = s.youhui(r.s("id"));
				if (y == null) return Xml.error(404, "优惠不存在");
				Store.Biz b = s.biz(y.bid);
				return Xml.ok().open("discount").leaf("id", y.id).leaf("title", y.title).leaf("intro", y.intro)
						.leaf("desc", y.desc).leaf("youhuipic", "py" + y.id).leaf("syouhuipic", "py" + y.id + "s")
						.leaf("start_date", y.startDate).leaf("end_date", y.endDate).leaf("start_time", y.startTime)
						.leaf("end_time", y.endTime).leaf("download_num", y.downloadNum).leaf("publish_num", y.publishNum)
						.leaf("url", r.base() + "/youhui/" + y.id + ".html").leaf("use_tips", y.useTips).leaf("use_type", y.useType)
						.open("biz").leaf("bid", b.id).leaf("bname", b.name).leaf("mapx", b.x).leaf("mapy", b.y)
						.leaf("tel", b.tel).leaf("address", b.addr).leaf("bpicid", b.logo()).leaf("bizcity", b.city)
						.close("biz").close("discount").done();
			}
			case "getCouponBySms": {
				Store.Youhui y = s.youhui(r.s("id"));
				if (y == null) return Xml.error(404, "优惠不存在");
				if (!r.s("phone").matches("1[0-9]{10}")) return Xml.error(400, "手机号码不正确");
				if (expired(y)) return Xml.error(410, "优惠已过期");
				if (y.downloadNum >= y.publishNum) return Xml.error(410, "优惠已领完");
				y.downloadNum++;
				String code = String.format("%06d", Math.floorMod((y.id + r.s("phone") + y.downloadNum).hashCode(), 1000000));
				Map<String, String> rec = r.record();
				rec.put("code", code);
				s.couponSms.add(rec);
				return Xml.ok().leaf("info", "优惠短信已发送").leaf("code", code).done();
			}
			default:
				return ReplacementServer.unknown(r);
		}
	}

	/** One row per business (fold=1) with current discounts, around mapx/mapy or the address, within radius. */
	private static String nearby(Req r) {
		Store s = r.store;
		String city = r.s("city");
		int cx = Store.decode(r.p("mapx")), cy = Store.decode(r.p("mapy"));
		if ((cx == 0 || cy == 0) && !r.s("addr").isEmpty()) {
			Store.Area a = s.area(city, r.s("addr"));
			if (a != null) {
				cx = a.x;
				cy = a.y;
			}
		}
		boolean center = cx != 0 && cy != 0;
		int radius = r.i("radius", 0);
		boolean fold = "1".equals(r.s("fold"));
		Map<Object, List<Store.Youhui>> groups = new LinkedHashMap<>(); // by business when folded, else by discount
		for (Store.Youhui y : s.youhuis) {
			Store.Biz b = s.biz(y.bid);
			if (!city.isEmpty() && !b.city.equals(city)) continue;
			if (expired(y)) continue;
			if (center && radius > 0 && Store.distance(cx, cy, b.x, b.y) > radius) continue;
			groups.computeIfAbsent(fold ? b : y, k -> new ArrayList<>()).add(y);
		}
		List<List<Store.Youhui>> rows = new ArrayList<>(groups.values());
		final int fx = cx, fy = cy;
		if (center) rows.sort(Comparator.comparingLong(l -> Store.distance(fx, fy, s.biz(l.get(0).bid).x, s.biz(l.get(0).bid).y)));
		int p = Math.max(1, r.i("p", 1)), pn = Math.max(1, r.i("pn", 10));
		Xml x = Xml.ok().leaf("totalnum", rows.size()).leaf("totalpage", Store.pages(rows.size(), pn));
		for (List<Store.Youhui> l : Store.page(rows, p, pn)) {
			Store.Biz b = s.biz(l.get(0).bid);
			int downloads = 0;
			for (Store.Youhui y : l) downloads += y.downloadNum;
			int chains = 0;
			for (Store.Biz o : s.bizs) if (b.parent.isEmpty() ? o == b : b.parent.equals(o.parent) && b.city.equals(o.city)) chains++;
			boolean many = l.size() > 1;
			x.open("discount").leaf("id", many ? "0" : l.get(0).id).leaf("title", many ? l.size() + "种优惠" : l.get(0).title)
					.leaf("distance", center ? Store.distance(cx, cy, b.x, b.y) : -1).leaf("download_num", downloads)
					.open("biz").leaf("bid", b.id).leaf("bname", b.name).leaf("address", b.addr).leaf("bpicid", b.logo())
					.leaf("discount_num", s.youhuiOf(b.id).size()).leaf("chain_num", chains).close("biz").close("discount");
		}
		return x.done();
	}

	/** The page a discount's url shows (/youhui/ID.html). */
	static String page(Req r, String path) {
		Store.Youhui y = r.store.youhui(path.substring("/youhui/".length()).replace(".html", ""));
		if (y == null) return "<html><body></body></html>";
		return "<html><head><meta charset=\"utf-8\"><title>" + y.title + "</title></head><body><h1>" + y.title
				+ "</h1><p>" + y.desc + "</p></body></html>";
	}

	private static boolean expired(Store.Youhui y) {
		String end = y.endDate + " " + ("00:00:00".equals(y.endTime) ? "23:59:59" : y.endTime);
		return end.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 0;
	}
}
