// Replacement server standing in for the app's backend: /traffic.c (busTransfer, polyBus, selfDrive,
// busStatLoc). Routes are planned plainly from the request's own end points: walk to a made-up stop,
// ride a line whose stops are interpolated between start and end, walk; driving is a polyline of a few legs.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class TrafficPath {
	private TrafficPath() {
	}

	static final class Pt {
		String name;
		int x, y;

		Pt(String name, int x, int y) {
			this.name = name.replace(" ", "");
			this.x = x;
			this.y = y;
		}

		/** The point at fraction f of the way from this to o. */
		Pt toward(Pt o, double f, String name) {
			return new Pt(name, (int) Math.round(x + (o.x - x) * f), (int) Math.round(y + (o.y - y) * f));
		}

		String xy() {
			return x + "," + y;
		}
	}

	static final class Seg {
		String line, abbr, alt;
		boolean subway;
		int foot, ride;
		List<Pt> stops = new ArrayList<>();
	}

	static final class Route {
		List<Seg> segs = new ArrayList<>();
		int footEnd, footDist, busDist, subwayDist, allDist, time, expense;
		boolean subway;
	}

	static String handle(Req r) {
		Store s = r.store;
		String m = r.s("m");
		if ("busStatLoc".equals(m)) return stops(r);
		if (!"busTransfer".equals(m) && !"polyBus".equals(m) && !"selfDrive".equals(m)) return ReplacementServer.unknown(r);
		String city = r.s("city");
		Pt from = resolve(s, city, r.s("start_addr"), r.p("start_xy"));
		Pt to = resolve(s, city, r.s("end_addr"), r.p("end_xy"));
		if (from == null) return Xml.error(404, "找不到起点：" + r.s("start_addr"));
		if (to == null) return Xml.error(404, "找不到终点：" + r.s("end_addr"));
		long d = Store.distance(from.x, from.y, to.x, to.y);
		if ("selfDrive".equals(m)) return drive(r, from, to, d);
		if (d < 500) return Xml.error(404, "起点和终点太近，建议步行");
		List<Route> routes = plan(s, city, from, to, d);
		Comparator<Route> order;
		switch ("polyBus".equals(m) ? "0" : r.s("rc")) {
			case "1": order = Comparator.comparingInt(x -> x.segs.size()); break;
			case "2": order = Comparator.comparingInt(x -> x.footDist); break;
			case "4": order = Comparator.comparingInt(x -> x.allDist); break;
			case "5": order = Comparator.comparingInt(x -> x.subway ? 0 : 1); break;
			case "3": order = Comparator.comparingInt(x -> x.time); break;
			default: order = Comparator.comparingInt(x -> x.time + 10 * (x.segs.size() - 1));
		}
		routes.sort(order.thenComparingInt(x -> x.time));
		boolean coords = r.s("s").isEmpty();
		boolean cluster = "polyBus".equals(m);
		Xml x = Xml.ok().leaf("count", routes.size()).leaf("startxy", from.xy()).leaf("endxy", to.xy());
		for (int i = Math.max(0, r.i("index", 0)); i < routes.size(); i++) {
			Route rt = routes.get(i);
			x.open(cluster ? "busCluster" : "bus").leaf("expense", rt.expense + "元").leaf("footEndLength", rt.footEnd)
					.leaf("footDist", rt.footDist).leaf("busDist", rt.busDist).leaf("subwayDist", rt.subwayDist)
					.leaf("allDist", rt.allDist).leaf("time", rt.time + "m");
			if (!cluster) x.leaf("isSubway", rt.subway ? 1 : 0);
			x.leaf("rankSequence", i + 1).leaf("sms", sms(from, to, rt));
			for (Seg g : rt.segs) {
				Pt a = g.stops.get(0), b = g.stops.get(g.stops.size() - 1);
				x.open("segment").leaf("startName", a.name).leaf("endName", b.name);
				if (!cluster) x.leaf("busName", g.line + "(" + a.name + "-" + b.name + ")");
				x.leaf("abbrBusName", g.abbr);
				if (!cluster) x.leaf("passDepotName", names(g));
				x.leaf("driverLength", g.ride).leaf("footLength", g.foot);
				if (!cluster) {
					x.leaf("passDepotCount", g.stops.size());
					if (coords) x.leaf("coordinateList", xys(g)).leaf("passDepotCoordinate", xys(g));
				} else {
					branch(x, g.line + "(" + a.name + "-" + b.name + ")", g.abbr, g, coords);
					if (g.alt != null) branch(x, g.alt + "路(" + a.name + "-" + b.name + ")", g.alt, g, coords);
				}
				x.close("segment");
			}
			x.close(cluster ? "busCluster" : "bus");
		}
		return x.done();
	}

	private static void branch(Xml x, String busName, String digit, Seg g, boolean coords) {
		x.open("bus").leaf("busName", busName).leaf("busNameDigit", digit).leaf("passDepotName", names(g))
				.leaf("passDepotCount", g.stops.size()).leaf("isSubway", g.subway ? 1 : 0);
		if (coords) x.leaf("coordinateList", xys(g)).leaf("passDepotCoordinate", xys(g));
		x.close("bus");
	}

	/** A coordinate pair "x,y" (ENC), else an area, business or address of the city with that name. */
	static Pt resolve(Store s, String city, String name, String xy) {
		if (xy != null && xy.contains(",")) {
			int x = Store.decode(xy.split(",")[0]), y = Store.decode(xy.split(",")[1]);
			if (x != 0 && y != 0) return new Pt(name.isEmpty() ? "起点" : name, x, y);
		}
		if (name.isEmpty()) return null;
		Store.Area a = s.area(city, name);
		if (a != null) return new Pt(name, a.x, a.y);
		for (Store.Biz b : s.bizs) if (b.city.equals(city) && (b.name.equals(name) || b.name.startsWith(name))) return new Pt(name, b.x, b.y);
		for (Store.Biz b : s.bizs) if (b.city.equals(city) && (b.addr.contains(name) || name.contains(b.addr))) return new Pt(name, b.x, b.y);
		return null;
	}

	/** A direct bus, a subway line and a bus with a transfer halfway, each between made-up stops near the ends. */
	private static List<Route> plan(Store s, String city, Pt from, Pt to, long d) {
		int seed = Math.floorMod((from.name + to.name).hashCode(), 700);
		List<Route> routes = new ArrayList<>();
		int walkA = (int) Math.min(400, d / 10), walkB = (int) Math.min(300, d / 12);
		Pt board = from.toward(to, walkA / (double) d, from.name + "站");
		Pt alight = from.toward(to, 1 - walkB / (double) d, to.name + "站");

		Route direct = new Route();
		direct.segs.add(seg(s, city, String.valueOf(100 + seed), false, walkA, board, alight));
		direct.footEnd = walkB;
		routes.add(direct);

		int walkSubA = (int) Math.min(800, d / 6), walkSubB = (int) Math.min(600, d / 8);
		Route metro = new Route();
		String no = String.valueOf(1 + seed % 15);
		metro.segs.add(seg(s, city, no, true, walkSubA, from.toward(to, walkSubA / (double) d, from.name + "地铁站"),
				from.toward(to, 1 - walkSubB / (double) d, to.name + "地铁站")));
		metro.footEnd = walkSubB;
		routes.add(metro);

		Pt mid = from.toward(to, 0.5, stopName(s, city, from.toward(to, 0.5, ""), "换乘站"));
		Pt mid2 = new Pt(mid.name + "南", mid.x, mid.y - 900); // the other line stops about 100 m away
		Route transfer = new Route();
		transfer.segs.add(seg(s, city, String.valueOf(100 + (seed + 37) % 700), false, walkA, board, mid));
		transfer.segs.add(seg(s, city, String.valueOf(100 + (seed + 71) % 700), false, 100, mid2, alight));
		transfer.footEnd = walkB;
		routes.add(transfer);

		for (Route rt : routes) {
			rt.footDist = rt.footEnd;
			int minutes = 0;
			for (Seg g : rt.segs) {
				rt.footDist += g.foot;
				if (g.subway) rt.subwayDist += g.ride;
				else rt.busDist += g.ride;
				rt.subway |= g.subway;
				rt.expense += g.subway ? 3 : 2;
				minutes += 5 + g.ride / (g.subway ? 500 : 250);
			}
			rt.allDist = rt.footDist + rt.busDist + rt.subwayDist;
			rt.time = minutes + rt.footDist / 80;
		}
		return routes;
	}

	/** One ride from a to b with stops about every 1.2 km. */
	private static Seg seg(Store s, String city, String number, boolean subway, int foot, Pt a, Pt b) {
		Seg g = new Seg();
		g.subway = subway;
		g.line = subway ? "地铁" + number + "号线" : number + "路";
		g.abbr = subway ? "地铁" + number + "号线" : number;
		g.alt = subway ? null : String.valueOf(Integer.parseInt(number) + 300);
		g.foot = foot;
		g.ride = (int) Store.distance(a.x, a.y, b.x, b.y);
		int n = Math.max(2, Math.min(12, g.ride / 1200 + 2));
		g.stops.add(a);
		for (int k = 1; k < n - 1; k++) {
			Pt p = a.toward(b, k / (double) (n - 1), "");
			p.name = stopName(s, city, p, g.line + "第" + (k + 1) + "站");
			g.stops.add(p);
		}
		g.stops.add(b);
		return g;
	}

	/** The nearest area of the city within 1 km, else the given name. */
	private static String stopName(Store s, String city, Pt p, String fallback) {
		Store.City c = s.city(city);
		if (c != null) {
			for (Store.Area a : c.areas) if (Store.distance(a.x, a.y, p.x, p.y) < 1000) return a.name;
		}
		return fallback;
	}

	private static String names(Seg g) {
		StringBuilder sb = new StringBuilder();
		for (Pt p : g.stops) sb.append(sb.length() > 0 ? " " : "").append(p.name);
		return sb.toString();
	}

	private static String xys(Seg g) {
		StringBuilder sb = new StringBuilder();
		for (Pt p : g.stops) sb.append(sb.length() > 0 ? "," : "").append(p.xy());
		return sb.toString();
	}

	private static String sms(Pt from, Pt to, Route rt) {
		StringBuilder sb = new StringBuilder(from.name + "-" + to.name + "：");
		for (int i = 0; i < rt.segs.size(); i++) {
			Seg g = rt.segs.get(i);
			sb.append(i > 0 ? "，转" : "").append(g.line).append('(').append(g.stops.get(0).name).append('-')
					.append(g.stops.get(g.stops.size() - 1).name).append(')');
		}
		return sb.append("，约").append(rt.time).append("分钟").toString();
	}

	/** Driving: rc 0 along the east-west road first, rc 1 along the north-south road first, rc 2 straight in three legs. */
	private static String drive(Req r, Pt from, Pt to, long d) {
		List<Pt> pts = new ArrayList<>();
		pts.add(from);
		switch (r.s("rc")) {
			case "1": pts.add(new Pt("", from.x, to.y)); break;
			case "2": pts.add(from.toward(to, 1 / 3.0, "")); pts.add(from.toward(to, 2 / 3.0, "")); break;
			default: pts.add(new Pt("", to.x, from.y));
		}
		pts.add(to);
		boolean coords = "1".equals(r.s("type"));
		Xml x = Xml.ok();
		long total = 0;
		String heading = null;
		double lastAngle = 0;
		for (int i = 1; i < pts.size(); i++) {
			Pt a = pts.get(i - 1), b = pts.get(i);
			long len = Store.distance(a.x, a.y, b.x, b.y);
			if (len == 0) continue;
			total += len;
			String dir = direction(a, b);
			double turn = Math.floorMod((int) Math.round(angle(a, b) - lastAngle), 360);
			String text = (heading == null ? "从" + from.name + "出发，" : dir.equals(heading) ? "继续" : turn < 180 ? "左转，" : "右转，")
					+ "向" + dir + "行驶" + length(len) + (i == pts.size() - 1 ? "，到达" + to.name : "");
			heading = dir;
			lastAngle = angle(a, b);
			x.open("drive").leaf("description", text);
			if (coords) x.leaf("coor", a.xy() + "," + b.xy());
			x.close("drive");
		}
		if (total == 0) return Xml.error(404, "起点和终点相同");
		return x.leaf("sms", "驾车：" + from.name + "→" + to.name + "，全程约" + length(total)).done();
	}

	/** Heading in degrees counter-clockwise from east. */
	private static double angle(Pt a, Pt b) {
		return Math.toDegrees(Math.atan2(b.y - a.y, (b.x - a.x) * Math.cos(Math.toRadians(a.y / 1e6))));
	}

	private static String direction(Pt a, Pt b) {
		double ang = angle(a, b);
		String[] names = {"东", "东北", "北", "西北", "西", "西南", "南", "东南"};
		return names[Math.floorMod((int) Math.round(ang / 45), 8)];
	}

	private static String length(long m) {
		return m < 1000 ? m + "米" : String.format("%.1f公里", m / 1000.0);
	}

	/** busStatLoc: the areas of the city whose names contain the from / to text. */
	private static String stops(Req r) {
		Xml x = Xml.ok();
		for (String side : new String[] {"from", "to"}) {
			x.open(side);
			Store.City c = r.store.city(r.s("city"));
			if (c != null) {
				for (Store.Area a : c.areas) {
					if (a.name.contains(r.s(side)) || r.s(side).contains(a.name)) {
						x.open("ambi").leaf("addr", a.name).leaf("county", a.district).leaf("mapx", a.x).leaf("mapy", a.y).close("ambi");
					}
				}
			}
			x.close(side);
		}
		return x.done();
	}
}
