// Replacement server standing in for the app's backend: /biz.c (biz2, bizremark, bizpic, checkerror).
package server;

import java.util.List;

final class BizPath {
	private BizPath() {
	}

	static String handle(Req r) {
		Store s = r.store;
		switch (r.s("m")) {
			case "biz2": return detail(r);
			case "bizremark": {
				if (s.biz(r.s("id")) == null) return Xml.error(404, "商户不存在");
				List<Store.Remark> all = s.remarksOf(r.s("id"));
				int p = Math.max(1, r.i("p", 1)), pn = Math.max(1, r.i("pn", 10));
				Xml x = Xml.ok().leaf("totalnum", all.size()).leaf("totalpage", Store.pages(all.size(), pn))
						.leaf("curpage", p).leaf("perpage", pn).leaf("ctype", r.i("utype", 0));
				for (Store.Remark m : Store.page(all, p, pn)) remark(x, m);
				return x.done();
			}
			case "bizpic":
				if (s.biz(r.s("id")) == null) return Xml.error(404, "商户不存在");
				return pictures(r, s.picsOf(r.s("id"), null));
			case "checkerror":
				if (s.biz(r.s("bid")) == null) return Xml.error(404, "商户不存在");
				s.corrections.add(r.record());
				return Xml.ok().leaf("info", "提交成功").done();
			default:
				return ReplacementServer.unknown(r);
		}
	}

	private static String detail(Req r) {
		Store s = r.store;
		Store.Biz b = s.biz(r.s("id"));
		if (b == null) return Xml.error(404, "商户不存在");
		List<Store.Remark> rm = s.remarksOf(b.id);
		int good = 0, bad = 0;
		for (Store.Remark m : rm) {
			if (m.score >= 4) good++;
			else if (m.score <= 2) bad++;
		}
		List<Store.Youhui> yh = s.youhuiOf(b.id);
		List<Store.Tuan> tj = s.tuanOf(b.id);
		Xml x = Xml.ok().open("biz").leaf("bid", b.id).leaf("bizName", b.name).leaf("mapx", b.x).leaf("mapy", b.y)
				.leaf("bizPicId", b.logo()).leaf("bizTel", b.tel).leaf("bizAddr", b.addr).leaf("bizCity", b.city)
				.leaf("bizState", 0).leaf("bizFollowed", 0).leaf("neturalRemarkCount", rm.size() - good - bad)
				.leaf("goodRemarkCount", good).leaf("badRemarkCount", bad).leaf("rank_tag", b.rankTag)
				.leaf("desc", b.desc).leaf("price", b.price).leaf("worktime", b.worktime)
				.leaf("hour24", "24小时".equals(b.worktime) ? 1 : 0).leaf("recommend_dish", b.dishes)
				.leaf("score", b.score).leaf("bizDescriptor", b.descriptor());
		if (!b.rooms.isEmpty()) {
			int lowest = Integer.MAX_VALUE;
			for (String[] room : b.rooms) {
				String[] t = room[4].split(" ");
				lowest = Math.min(lowest, Integer.parseInt(t[t.length - 1]));
			}
			x.leaf("elongTel", b.rooms.get(0)[1]).leaf("lowestPrice", lowest).leaf("hotelId", b.rooms.get(0)[0]).open("rooms");
			for (String[] room : b.rooms) {
				x.open("room").leaf("roomTypeId", room[2]).leaf("ratePlanId", room[3]).leaf("title", room[4])
						.leaf("desc", room[5]).leaf("reserveStatus", room[6]).close("room");
			}
			x.close("rooms");
		}
		x.open("extra");
		if (!b.traffic.isEmpty()) item(x, "交通", b.traffic);
		if (!b.dishes.isEmpty()) item(x, "推荐菜", b.dishes);
		if (!rm.isEmpty()) x.empty("dianping");
		x.close("extra").open("more");
		for (String kv : b.more.split("\\|")) if (kv.contains("=")) item(x, kv.split("=")[0], kv.split("=")[1]);
		x.close("more");
		if (!b.parent.isEmpty()) {
			int branches = 0;
			for (Store.Biz o : s.bizs) if (b.parent.equals(o.parent) && b.city.equals(o.city)) branches++;
			if (branches > 1) x.leaf("parent_name", b.parent);
		}
		x.leaf("isPPC", 0).close("biz");
		if (!yh.isEmpty()) {
			x.open("yhdeals").leaf("totalnum", yh.size());
			for (Store.Youhui y : yh) x.open("deal").leaf("id", y.id).leaf("title", y.title).close("deal");
			x.close("yhdeals");
		}
		if (!tj.isEmpty()) {
			x.open("tjdeals").leaf("totalnum", tj.size());
			for (Store.Tuan t : tj) {
				x.open("deal").leaf("id", t.id).leaf("bid", t.bid).leaf("title", t.title).leaf("pic_id", TuanPath.picId(t))
						.leaf("site_name", t.siteName).leaf("site_url", TuanPath.siteUrl(r, t))
						.leaf("origin_price", t.originPrice).leaf("curr_price", t.currPrice).leaf("bought", t.bought)
						.leaf("start_time", Store.tuanTime(t.start)).leaf("end_time", Store.tuanTime(t.end))
						.leaf("weight_discount", TuanPath.discount(t)).leaf("save_money", (t.originPrice - t.currPrice) / 100)
						.leaf("vendor_id", b.id).leaf("vendor_name", b.name).leaf("vendor_addr", b.addr)
						.leaf("vendor_x", b.x).leaf("vendor_y", b.y).close("deal");
			}
			x.close("tjdeals");
		}
		x.leaf("totalnumOfWeb", rm.size());
		for (Store.Remark m : rm.subList(0, Math.min(3, rm.size()))) remark(x, m);
		return x.done();
	}

	private static void item(Xml x, String key, String value) {
		x.open("item").leaf("key", key).leaf("value", value).close("item");
	}

	static void remark(Xml x, Store.Remark m) {
		x.open("remark").leaf("review", m.review).leaf("ptype", m.ptype).leaf("uname", m.uname).leaf("ctime", m.ctime)
				.leaf("trank", "").leaf("from", m.from).leaf("tscore", m.score).leaf("average_pay", m.averagePay).close("remark");
	}

	/** A bizpic / getBizpicOfUser answer, paged by p and pn. */
	static String pictures(Req r, List<Store.Pic> all) {
		int p = Math.max(1, r.i("p", 1)), pn = Math.max(1, r.i("pn", 10));
		Xml x = Xml.ok().leaf("totalnum", all.size()).leaf("totalpage", Store.pages(all.size(), pn))
				.leaf("curpage", p).leaf("perpage", pn);
		for (Store.Pic pic : Store.page(all, p, pn)) {
			x.open("pic").leaf("title", pic.title).leaf("picid", pic.picid).leaf("ctime", pic.ctime).close("pic");
		}
		return x.done();
	}
}
