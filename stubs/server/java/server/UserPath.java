// Replacement server standing in for the app's backend: /user.c (login, register, profile, reviews,
// pictures, followed businesses, addresses, sns binding and sharing, added businesses).
package server;

import java.util.ArrayList;
import java.util.List;

final class UserPath {
	private UserPath() {
	}

	static String handle(Req r) {
		Store s = r.store;
		String m = r.s("m");
		switch (m) {
			case "login": {
				Store.User u = s.userByName(r.s("username"));
				if (u == null || !u.sha1.equalsIgnoreCase(r.s("password"))) return Xml.error(401, "用户名或密码错误");
				remember(r, u);
				return account(u);
			}
			case "register": {
				if (r.s("username").isEmpty() || r.s("password").isEmpty()) return Xml.error(400, "用户名和密码不能为空");
				if (s.userByName(r.s("username")) != null) return Xml.error(409, "用户名已存在");
				Store.User u = new Store.User();
				u.uid = s.newId("U");
				u.name = r.s("username");
				u.sha1 = sha1(r.s("password"));
				u.email = r.s("email");
				s.users.add(u);
				remember(r, u);
				return Xml.ok().leaf("user_id", u.uid).leaf("user_name", u.name).done();
			}
			case "addBizpic": {
				Store.Biz b = s.biz(r.s("bid"));
				byte[] data = r.files.get("pic");
				if (b == null) return Xml.error(404, "商户不存在");
				if (data == null || data.length == 0) return Xml.error(400, "没有图片");
				Store.Pic p = new Store.Pic();
				p.bid = b.id;
				p.picid = s.newId("up");
				p.title = r.s("name");
				p.data = data;
				p.ctime = System.currentTimeMillis() / 1000;
				p.uid = r.p("uid") != null ? r.p("uid") : deviceUser(r);
				s.pics.add(p);
				return Xml.ok().leaf("info", "上传成功").leaf("pic_id", p.picid).done();
			}
			case "addUserReview": { // the app posts reviews without a login: the uid, the device's last login, or anonymous
				Store.Biz b = s.biz(r.s("bid"));
				if (b == null) return Xml.error(404, "商户不存在");
				if (r.s("content").trim().isEmpty()) return Xml.error(400, "点评内容不能为空");
				Store.Remark rm = new Store.Remark();
				rm.bid = b.id;
				Store.User u = s.user(r.s("uid")) != null ? s.user(r.s("uid")) : s.user(deviceUser(r));
				rm.uid = u != null ? u.uid : null;
				rm.uname = u != null ? u.name : "匿名用户";
				rm.ptype = "user_review";
				rm.from = "";
				rm.review = r.s("content");
				rm.averagePay = r.s("price");
				rm.score = r.i("rate", 0) / 10.0;
				rm.ctime = System.currentTimeMillis() / 1000;
				s.remarks.add(rm);
				return Xml.ok().leaf("info", "添加成功").done();
			}
			case "addTouchedBiz":
				if (r.s("bname").trim().isEmpty()) return Xml.error(400, "商户名称不能为空");
				s.addedBizs.add(r.record());
				return Xml.ok().leaf("info", "提交成功，审核后可见").done();
			default:
		}
		// the rest needs a known user
		Store.User u = s.user(r.s("uid"));
		if (u == null) return Xml.error(401, "请先登录");
		switch (m) {
			case "profile":
				return account(u);
			case "followedBizList": {
				List<Store.Biz> all = new ArrayList<>();
				for (String id : u.followedBiz) if (s.biz(id) != null) all.add(s.biz(id));
				int p = Math.max(1, r.i("p", 1)), pn = Math.max(1, r.i("pn", 100));
				Xml x = Xml.ok().leaf("total", all.size()).leaf("total_page", Store.pages(all.size(), pn)).leaf("current_page", p);
				for (Store.Biz b : Store.page(all, p, pn)) {
					x.open("followed_biz").leaf("bid", b.id).leaf("name", b.name).leaf("tel", b.tel).leaf("addr", b.addr)
							.leaf("add_time", "").leaf("pic", b.logo()).leaf("rank_tag", b.rankTag).leaf("score", b.score)
							.leaf("bizDescriptor", b.descriptor()).close("followed_biz");
				}
				return x.done();
			}
			case "addOrDelFollowedBiz":
				if (s.biz(r.s("bid")) == null) return Xml.error(404, "商户不存在");
				u.followedBiz.remove(r.s("bid"));
				if ("addfbiz".equals(r.s("cmd"))) u.followedBiz.add(r.s("bid"));
				return Xml.ok().leaf("info", "ok").done();
			case "addUserAddr": {
				Store.Address a = new Store.Address();
				a.id = s.newId("A");
				a.name = r.s("name");
				a.city = r.s("city");
				a.addr = r.s("addr");
				a.x = Store.decode(r.p("mapx"));
				a.y = Store.decode(r.p("mapy"));
				u.addresses.add(a);
				return Xml.ok().leaf("addr_id", a.id).leaf("mapx", a.x).leaf("mapy", a.y).done();
			}
			case "deleteUserAddr":
				u.addresses.removeIf(a -> a.id.equals(r.s("addrid")));
				return Xml.ok().done();
			case "getBizpicOfUser":
				return BizPath.pictures(r, s.picsOf(r.s("bid"), u.uid));
			case "updatesns":
				if ("del".equals(r.s("act"))) u.sns.remove(r.s("snsname"));
				else u.sns.put(r.s("snsname"), new String[] {r.s("uname"), r.s("token"), r.s("secret")});
				return Xml.ok().done();
			case "snsshare":
				if (!u.sns.containsKey(r.s("snsname"))) return Xml.error(403, "未绑定微博");
				s.snsShares.add(r.record());
				return Xml.ok().done();
			default:
				return ReplacementServer.unknown(r);
		}
	}

	/** The login / register / profile answer. */
	private static String account(Store.User u) {
		Xml x = Xml.ok().leaf("user_id", u.uid).leaf("user_name", u.name).leaf("score", 0).leaf("experience", 0)
				.leaf("level", 1).leaf("avatar", "pu" + u.uid);
		x.open("snslist");
		for (java.util.Map.Entry<String, String[]> e : u.sns.entrySet()) x.leaf("sns", e.getKey()).leaf("uname", e.getValue()[0]);
		x.close("snslist");
		for (Store.Address a : u.addresses) {
			x.open("address").leaf("id", a.id).leaf("name", a.name).leaf("city", a.city).leaf("addr", a.addr)
					.leaf("mapx", a.x).leaf("mapy", a.y).close("address");
		}
		return x.done();
	}

	/** Remembers who logged in from this device, for picture uploads that carry no uid. */
	private static void remember(Req r, Store.User u) {
		r.store.lastLoginUid = u.uid;
		if (r.header("IMEI") != null) r.store.deviceUser.put("IMEI:" + r.header("IMEI"), u.uid);
		if (r.header("CID") != null) r.store.deviceUser.put("CID:" + r.header("CID"), u.uid);
	}

	private static String deviceUser(Req r) {
		String uid = r.header("IMEI") != null ? r.store.deviceUser.get("IMEI:" + r.header("IMEI")) : null;
		if (uid == null && r.header("CID") != null) uid = r.store.deviceUser.get("CID:" + r.header("CID"));
		return uid != null ? uid : r.store.lastLoginUid;
	}

	static String sha1(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
