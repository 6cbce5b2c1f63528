// Replacement server standing in for the app's backend: /search.c (search2, getCueWords).
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Search {
	/** Keyword or category values that mean "everything". */
	private static final Set<String> ALL = new LinkedHashSet<>(Arrays.asList("", "全部分类", "所有分类", "全部", "随便看看"));

	private Search() {
	}

	static String handle(Req r) {
		switch (r.s("m")) {
			case "search2": return search2(r);
			case "getCueWords": return cueWords(r);
			default: return ReplacementServer.unknown(r);
		}
	}

	private static String search2(Req r) {
		Store s = r.store;
		String city = r.s("city"), a = r.s("a"), q = r.s("q"), cat = r.s("category");
		int p = Math.max(1, r.i("p", 1)), pn = r.i("pn", 20) > 0 ? r.i("pn", 20) : 20;
		int cx = Store.decode(r.p("mapx")), cy = Store.decode(r.p("mapy"));
		String addrText = null;
		if ((cx == 0 || cy == 0) && !a.isEmpty()) {
			Store.Area area = s.area(city, a);
			if (area != null) {
				cx = area.x;
				cy = area.y;
			} else {
				addrText = a;
			}
		}
		boolean center = cx != 0 && cy != 0;
		Map<String, String> md = new LinkedHashMap<>();
		for (String f : r.s("md").split(";")) if (f.contains(":")) md.put(f.substring(0, f.indexOf(':')), f.substring(f.indexOf(':') + 1));

		String chain = ""; // where the keyword names a chain's branch, the chain's other branches match too
		for (Store.Biz b : s.bizs) if (b.name.equals(q)) chain = b.parent;
		List<Store.Biz> base = new ArrayList<>();
		int cityWide = 0; // matches in the whole city, whatever the place
		for (Store.Biz b : s.bizs) {
			if (!city.isEmpty() && !b.city.equals(city)) continue;
			if (!ALL.contains(q) && !matchesKeyword(b, q) && (chain.isEmpty() || !b.parent.equals(chain))) continue;
			if (!ALL.contains(cat) && !matchesCategory(b, cat)) continue;
			if (!matchesFilters(s, b, md)) continue;
			cityWide++;
			if (addrText != null && !(b.addr.contains(addrText) || b.area.contains(addrText) || addrText.contains(b.area))) continue;
			base.add(b);
		}
		List<Integer> radii = new ArrayList<>();
		if (r.p("as") != null) radii.add(r.i("as", 0));
		else if (r.p("as_extend") != null) {
			for (String v : r.s("as_extend").split("\\|")) {
				try {
					double d = Double.parseDouble(v.trim());
					radii.add((int) (d < 100 ? d * 1000 : d)); // small values are kilometres
				} catch (NumberFormatException ignored) {
				}
			}
		}
		int radius = 0;
		List<Store.Biz> found = base;
		if (center) {
			for (int rad : radii) {
				radius = rad;
				found = new ArrayList<>();
				for (Store.Biz b : base) if (Store.distance(cx, cy, b.x, b.y) <= rad) found.add(b);
				if (!found.isEmpty()) break;
			}
		}
		final int fx = cx, fy = cy;
		Comparator<Store.Biz> byDistance = Comparator.comparingLong(b -> Store.distance(fx, fy, b.x, b.y));
		Comparator<Store.Biz> byScore = Comparator.comparingDouble(b -> -b.score);
		Comparator<Store.Biz> byPrice = Comparator.comparingInt(b -> b.price.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(b.price));
		String rc = r.s("rc");
		found.sort("2".equals(rc) && center ? byDistance : "9".equals(rc) ? byPrice : center ? byScore.thenComparing(byDistance) : byScore);

		Xml x = Xml.ok().leaf("info", "ok").leaf("bizTotal", found.size()).leaf("totalPage", Store.pages(found.size(), pn))
				.leaf("curPage", p).leaf("perPage", pn).leaf("radius", radius).leaf("realRadius", radius)
				.leaf("keyword", q).leaf("queryKeyword", q).leaf("isKeyCorrResult", 0)
				.leaf("corrkey", found.isEmpty() && cityWide == 0 ? correction(s, city, q) : "")
				.leaf("addr", a).leaf("extCityNum", found.isEmpty() ? cityWide : 0).leaf("rankTagTree", tagTree(found));
		for (Store.Biz b : Store.page(found, p, pn)) {
			List<Store.Remark> rm = s.remarksOf(b.id);
			int good = 0;
			for (Store.Remark m : rm) if (m.score >= 4) good++;
			x.open("bizs").leaf("bid", b.id).leaf("bizName", b.name).leaf("bizInfo", b.desc).leaf("bizTel", b.tel)
					.leaf("bizAddr", b.addr).leaf("mapx", b.x).leaf("mapy", b.y).leaf("bizPicId", b.logo())
					.leaf("distance", center ? Store.distance(cx, cy, b.x, b.y) : 0)
					.leaf("bizNetRemarkCount", rm.size()).leaf("bizGoodRemarkRatio", rm.isEmpty() ? "" : good * 100 / rm.size() + "%")
					.leaf("rank_tag", b.rankTag).leaf("paid_state", 0).leaf("paid_level", 0)
					.leaf("has_tuan", s.tuanOf(b.id).isEmpty() ? 0 : 1).leaf("has_youhui", s.youhuiOf(b.id).isEmpty() ? 0 : 1)
					.leaf("bizStatus", 0).leaf("price", b.price).leaf("score", b.score)
					.leaf("bizDescriptor", b.descriptor()).leaf("isPPC", 0).leaf("isTop", 0);
			if (!b.rooms.isEmpty()) x.leaf("elongTel", b.rooms.get(0)[1]);
			x.close("bizs");
		}
		x.open("filter")
				.open("option").leaf("key", "人均").leaf("searchkey", "price").leaf("value", "50元以下 50-100元 100元以上")
				.leaf("searchvalue", "0-50 50-100 100-").close("option")
				.open("option").leaf("key", "特色").leaf("searchkey", "feature").leaf("value", "有优惠 有团购")
				.leaf("searchvalue", "youhui tuan").close("option")
				.close("filter");
		return x.done();
	}

	static boolean matchesKeyword(Store.Biz b, String q) {
		if (b.name.contains(q) || b.desc.contains(q) || b.dishes.contains(q) || b.area.equals(q) || b.parent.equals(q)) return true;
		return matchesCategory(b, q);
	}

	/** A category matches a tag that contains it or that it contains (宾馆酒店 matches 酒店). */
	static boolean matchesCategory(Store.Biz b, String cat) {
		for (String t : b.tags()) if (t.contains(cat) || cat.contains(t)) return true;
		return false;
	}

	/** The md filters: price:LOW-HIGH (yuan, HIGH may be empty) and feature:youhui|tuan. */
	private static boolean matchesFilters(Store s, Store.Biz b, Map<String, String> md) {
		String price = md.get("price");
		if (price != null && price.contains("-")) {
			if (b.price.isEmpty()) return false;
			int v = Integer.parseInt(b.price);
			String[] lh = price.split("-", -1);
			if (!lh[0].isEmpty() && v < Integer.parseInt(lh[0])) return false;
			if (!lh[1].isEmpty() && v >= Integer.parseInt(lh[1])) return false;
		}
		String feature = md.get("feature");
		if ("youhui".equals(feature) && s.youhuiOf(b.id).isEmpty()) return false;
		if ("tuan".equals(feature) && s.tuanOf(b.id).isEmpty()) return false;
		return true;
	}

	/** "美食|3 > 川菜|2 火锅|1 < 购物|1 > 商场|1 <" from the first and last rank_tag names of the results. */
	private static String tagTree(List<Store.Biz> bizs) {
		Map<String, Map<String, Integer>> tree = new LinkedHashMap<>();
		Map<String, Integer> count = new LinkedHashMap<>();
		for (Store.Biz b : bizs) {
			List<String> t = b.tags();
			Map<String, Integer> sub = tree.computeIfAbsent(t.get(0), k -> new LinkedHashMap<>());
			count.merge(t.get(0), 1, Integer::sum);
			if (t.size() > 1) sub.merge(t.get(t.size() - 1), 1, Integer::sum);
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Map<String, Integer>> e : tree.entrySet()) {
			sb.append(sb.length() > 0 ? " " : "").append(e.getKey()).append('|').append(count.get(e.getKey()));
			if (e.getValue().isEmpty()) continue;
			sb.append(" >");
			for (Map.Entry<String, Integer> c : e.getValue().entrySet()) sb.append(' ').append(c.getKey()).append('|').append(c.getValue());
			sb.append(" <");
		}
		return sb.toString();
	}

	/** For a keyword that finds nothing in the city: the city's word sharing most characters with it (at least two). */
	private static String correction(Store s, String city, String q) {
		if (ALL.contains(q)) return "";
		String best = "";
		int bestCommon = 1;
		for (String w : cityWords(s, city)) {
			int common = 0;
			for (char ch : new LinkedHashSet<>(Arrays.asList(q.chars().mapToObj(c -> (char) c).toArray(Character[]::new)))) if (w.indexOf(ch) >= 0) common++;
			if (common > bestCommon) {
				best = w;
				bestCommon = common;
			}
		}
		return best;
	}

	private static Set<String> cityWords(Store s, String city) {
		Set<String> words = new LinkedHashSet<>();
		Store.City c = s.city(city);
		if (c != null) for (Store.Area a : c.areas) words.add(a.name);
		for (Store.Biz b : s.bizs) {
			if (!b.city.equals(city)) continue;
			words.add(b.name);
			words.addAll(b.tags());
		}
		return words;
	}

	/** Business, area and category names of the city containing the keyword, those starting with it first. */
	private static String cueWords(Req r) {
		String city = r.s("city"), k = r.s("keyword");
		Set<String> words = cityWords(r.store, city);
		List<String> hits = new ArrayList<>();
		if (!k.isEmpty()) {
			for (String w : words) if (w.startsWith(k)) hits.add(w);
			for (String w : words) if (!w.startsWith(k) && w.contains(k)) hits.add(w);
		}
		Xml x = Xml.ok();
		for (String w : hits.subList(0, Math.min(10, hits.size()))) x.leaf("keyword", w);
		return x.done();
	}
}
