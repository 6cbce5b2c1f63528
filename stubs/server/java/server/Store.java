// Replacement server standing in for the app's backend: its data set (read from stubs/server/data)
// and everything clients send, kept in memory for the life of the process.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class Store {

	public static final class City {
		public String name, alias;
		public int isyh, istj, ishot;
		public final List<Area> areas = new ArrayList<>();
	}

	public static final class Area {
		public String city, district, name;
		public int x, y;
		public boolean hot;
	}

	public static final class Biz {
		public String id, city, area, name, rankTag, tel, addr, price, desc, worktime, parent, traffic, dishes, more;
		public int x, y;
		public double score;
		public final List<String[]> rooms = new ArrayList<>(); // hotelId elongTel roomTypeId ratePlanId title desc reserveStatus

		/** The category names of rank_tag ("美食:1 川菜:2" gives 美食, 川菜). */
		public List<String> tags() {
			List<String> l = new ArrayList<>();
			for (String t : rankTag.split(" ")) if (!t.isEmpty()) l.add(t.split(":")[0]);
			return l;
		}

		/** The numbers of tel without their labels ("订座:010-1@外卖:010-2" gives "010-1 010-2"). */
		public String phones() {
			StringBuilder sb = new StringBuilder();
			for (String part : tel.split("@")) sb.append(sb.length() > 0 ? " " : "").append(part.substring(part.indexOf(':') + 1));
			return sb.toString();
		}

		public String logo() {
			return "pb" + id;
		}

		public String descriptor() {
			List<String> t = tags();
			return area + " " + t.get(t.size() - 1);
		}
	}

	public static final class Remark {
		public String bid, uid, uname, ptype, from, review, averagePay;
		public long ctime;
		public double score;
	}

	public static final class Pic {
		public String bid, picid, title, uid;
		public long ctime;
		public byte[] data;
	}

	public static final class Youhui {
		public String id, bid, title, intro, desc, startDate, endDate, startTime, endTime, useTips;
		public int downloadNum, publishNum, useType;
	}

	public static final class Tuan {
		public String id, bid, title, siteName, start, end, cateId, cate;
		public int originPrice, currPrice, bought;
	}

	public static final class Notice {
		public String city, type, title, desc, link, picurl;
	}

	public static final class User {
		public String uid, name, sha1, email;
		public final List<String> followedBiz = new ArrayList<>();
		public final List<String> followedDeals = new ArrayList<>();
		/** sns name to {account name, token, secret}. */
		public final Map<String, String[]> sns = new LinkedHashMap<>();
		public final List<Address> addresses = new ArrayList<>();
	}

	public static final class Address {
		public String id, name, city, addr;
		public int x, y;
	}

	final List<City> cities = new ArrayList<>();
	final List<Biz> bizs = new ArrayList<>();
	final List<Remark> remarks = new ArrayList<>();
	final List<Pic> pics = new ArrayList<>();
	final List<Youhui> youhuis = new ArrayList<>();
	final List<Tuan> tuans = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	final List<String[]> apps = new ArrayList<>();
	final Map<String, String> version = new HashMap<>();
	final List<User> users = new ArrayList<>();

	// what clients sent
	final List<Map<String, String>> feedback = new ArrayList<>();
	final List<String> statLogs = new ArrayList<>();
	final List<Map<String, String>> corrections = new ArrayList<>();
	final List<Map<String, String>> addedBizs = new ArrayList<>();
	final List<Map<String, String>> snsShares = new ArrayList<>();
	final List<Map<String, String>> couponSms = new ArrayList<>();
	/** Client ids handed out by m=active, by IMEI. */
	final Map<String, String> cids = new HashMap<>();
	/** The uid that last logged in from a device (IMEI or CID header), for uploads that carry no uid. */
	final Map<String, String> deviceUser = new HashMap<>();
	String lastLoginUid;
	private int nextId = 1;

	Store(Path dir) throws IOException {
		Map<String, City> byName = new HashMap<>();
		for (String[] f : read(dir, "cities.tsv")) {
			City c = new City();
			c.name = f[0];
			c.alias = f[1];
			c.isyh = Integer.parseInt(f[2]);
			c.istj = Integer.parseInt(f[3]);
			c.ishot = Integer.parseInt(f[4]);
			cities.add(c);
			byName.put(c.name, c);
		}
		for (String[] f : read(dir, "areas.tsv")) {
			Area a = new Area();
			a.city = f[0];
			a.district = f[1];
			a.name = f[2];
			a.x = e6(f[3]);
			a.y = e6(f[4]);
			a.hot = "1".equals(f[5]);
			byName.get(a.city).areas.add(a);
		}
		for (String[] f : read(dir, "biz.tsv")) {
			Biz b = new Biz();
			b.id = f[0];
			b.city = f[1];
			b.area = f[2];
			b.name = f[3];
			b.rankTag = f[4];
			b.x = e6(f[5]);
			b.y = e6(f[6]);
			b.tel = f[7];
			b.addr = f[8];
			b.price = f[9];
			b.score = Double.parseDouble(f[10]);
			b.desc = f[11];
			b.worktime = f[12];
			b.parent = f[13];
			b.traffic = f[14];
			b.dishes = f[15];
			b.more = f[16];
			bizs.add(b);
		}
		for (String[] f : read(dir, "rooms.tsv")) biz(f[0]).rooms.add(java.util.Arrays.copyOfRange(f, 1, 8));
		for (String[] f : read(dir, "remarks.tsv")) {
			Remark r = new Remark();
			r.bid = f[0];
			r.uname = f[1];
			r.ptype = f[2];
			r.ctime = Long.parseLong(f[3]);
			r.score = Double.parseDouble(f[4]);
			r.averagePay = f[5];
			r.from = f[6];
			r.review = f[7];
			remarks.add(r);
		}
		for (String[] f : read(dir, "pics.tsv")) {
			Pic p = new Pic();
			p.bid = f[0];
			p.picid = f[1];
			p.title = f[2];
			p.ctime = Long.parseLong(f[3]);
			pics.add(p);
		}
		for (String[] f : read(dir, "youhui.tsv")) {
			Youhui y = new Youhui();
			y.id = f[0];
			y.bid = f[1];
			y.title = f[2];
			y.intro = f[3];
			y.desc = f[4];
			y.startDate = f[5];
			y.endDate = f[6];
			y.startTime = f[7];
			y.endTime = f[8];
			y.downloadNum = Integer.parseInt(f[9]);
			y.publishNum = Integer.parseInt(f[10]);
			y.useTips = f[11];
			y.useType = Integer.parseInt(f[12]);
			youhuis.add(y);
		}
		for (String[] f : read(dir, "tuan.tsv")) {
			Tuan t = new Tuan();
			t.id = f[0];
			t.bid = f[1];
			t.title = f[2];
			t.siteName = f[3];
			t.originPrice = Integer.parseInt(f[4]);
			t.currPrice = Integer.parseInt(f[5]);
			t.bought = Integer.parseInt(f[6]);
			t.start = f[7];
			t.end = f[8];
			t.cateId = f[9];
			t.cate = f[10];
			tuans.add(t);
		}
		for (String[] f : read(dir, "notices.tsv")) {
			Notice n = new Notice();
			n.city = f[0];
			n.type = f[1];
			n.title = f[2];
			n.desc = f[3];
			n.link = f[4];
			n.picurl = f[5];
			notices.add(n);
		}
		apps.addAll(read(dir, "apps.tsv"));
		for (String line : Files.readAllLines(dir.resolve("version.txt"), StandardCharsets.UTF_8)) {
			int eq = line.indexOf('=');
			if (!line.startsWith("#") && eq > 0) version.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		for (String[] f : read(dir, "users.tsv")) {
			User u = new User();
			u.uid = f[0];
			u.name = f[1];
			u.sha1 = f[2];
			u.email = f[3];
			for (String s : f[4].split(",")) if (!s.isEmpty()) u.followedBiz.add(s);
			for (String s : f[5].split(",")) if (!s.isEmpty()) u.followedDeals.add(s);
			for (String s : f[6].split("\\|")) if (s.contains("=")) u.sns.put(s.split("=")[0], new String[] {s.split("=")[1], "", ""});
			users.add(u);
		}
		for (String[] f : read(dir, "addresses.tsv")) {
			Address a = new Address();
			a.id = f[1];
			a.name = f[2];
			a.city = f[3];
			a.addr = f[4];
			a.x = e6(f[5]);
			a.y = e6(f[6]);
			user(f[0]).addresses.add(a);
		}
	}

	private static List<String[]> read(Path dir, String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t", -1));
		}
		return rows;
	}

	String newId(String prefix) {
		return prefix + (nextId++);
	}

	Biz biz(String id) {
		for (Biz b : bizs) if (b.id.equals(id)) return b;
		return null;
	}

	City city(String name) {
		for (City c : cities) if (c.name.equals(name)) return c;
		return null;
	}

	Area area(String city, String name) {
		for (City c : cities) {
			if (city != null && !city.isEmpty() && !c.name.equals(city)) continue;
			for (Area a : c.areas) if (a.name.equals(name)) return a;
		}
		return null;
	}

	User user(String uid) {
		for (User u : users) if (u.uid.equals(uid)) return u;
		return null;
	}

	User userByName(String name) {
		for (User u : users) if (u.name.equals(name) || name.equals(u.email)) return u;
		return null;
	}

	Youhui youhui(String id) {
		for (Youhui y : youhuis) if (y.id.equals(id)) return y;
		return null;
	}

	Tuan tuan(String id) {
		for (Tuan t : tuans) if (t.id.equals(id)) return t;
		return null;
	}

	/** Remarks of a business, newest first. */
	List<Remark> remarksOf(String bid) {
		List<Remark> l = new ArrayList<>();
		for (Remark r : remarks) if (r.bid.equals(bid)) l.add(r);
		l.sort((a, b) -> Long.compare(b.ctime, a.ctime));
		return l;
	}

	/** Pictures of a business (of one uploader when uid is not null), newest first. */
	List<Pic> picsOf(String bid, String uid) {
		List<Pic> l = new ArrayList<>();
		for (Pic p : pics) if (p.bid.equals(bid) && (uid == null || uid.equals(p.uid))) l.add(p);
		l.sort((a, b) -> Long.compare(b.ctime, a.ctime));
		return l;
	}

	Pic pic(String picid) {
		for (Pic p : pics) if (p.picid.equals(picid)) return p;
		return null;
	}

	List<Youhui> youhuiOf(String bid) {
		List<Youhui> l = new ArrayList<>();
		for (Youhui y : youhuis) if (y.bid.equals(bid)) l.add(y);
		return l;
	}

	List<Tuan> tuanOf(String bid) {
		List<Tuan> l = new ArrayList<>();
		for (Tuan t : tuans) if (t.bid.equals(bid)) l.add(t);
		return l;
	}

	// accessors for tests

	public synchronized List<Map<String, String>> getFeedback() {
		return new ArrayList<>(feedback);
	}

	public synchronized List<String> getStatLogs() {
		return new ArrayList<>(statLogs);
	}

	public synchronized List<Map<String, String>> getCorrections() {
		return new ArrayList<>(corrections);
	}

	public synchronized List<Map<String, String>> getAddedBizs() {
		return new ArrayList<>(addedBizs);
	}

	public synchronized List<Map<String, String>> getSnsShares() {
		return new ArrayList<>(snsShares);
	}

	public synchronized List<Map<String, String>> getCouponSms() {
		return new ArrayList<>(couponSms);
	}

	public synchronized List<Remark> getRemarks(String bid) {
		return remarksOf(bid);
	}

	public synchronized List<Pic> getPictures(String bid) {
		return picsOf(bid, null);
	}

	public synchronized User getUser(String name) {
		return userByName(name);
	}

	// coordinates

	/** Degrees text to E6. */
	static int e6(String degrees) {
		return (int) Math.round(Double.parseDouble(degrees) * 1e6);
	}

	/** One request axis: E6 integer text, or degrees when it holds a '.'; 0 for empty or garbage. */
	static int decode(String v) {
		if (v == null) return 0;
		try {
			v = v.trim();
			return v.contains(".") ? e6(v) : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Distance in metres between two E6 points. */
	static long distance(int x1, int y1, int x2, int y2) {
		double la1 = Math.toRadians(y1 / 1e6), la2 = Math.toRadians(y2 / 1e6);
		double dla = la2 - la1, dlo = Math.toRadians((x2 - x1) / 1e6);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** yyyy-MM-dd (Beijing) to epoch seconds + 8 h, as tuan times are sent. */
	static long tuanTime(String date) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			return f.parse(date).getTime() / 1000 + 8 * 3600;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	static <T> List<T> page(List<T> all, int p, int pn) {
		int from = Math.max(0, (p - 1) * pn);
		if (from >= all.size()) return Collections.emptyList();
		return all.subList(from, Math.min(all.size(), from + pn));
	}

	static int pages(int total, int pn) {
		return pn <= 0 ? 0 : (total + pn - 1) / pn;
	}
}
