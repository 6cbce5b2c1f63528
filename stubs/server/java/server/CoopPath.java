// Replacement server standing in for the app's backend: /coop.c (getAppList, the recommended apps).
package server;

final class CoopPath {
	private CoopPath() {
	}

	static String handle(Req r) {
		if (!"getAppList".equals(r.s("m"))) return ReplacementServer.unknown(r);
		int p = Math.max(1, r.i("p", 1)), pn = Math.max(1, r.i("pn", 25));
		Xml x = Xml.ok().leaf("perpage", pn).leaf("currpage", p).leaf("totalnum", r.store.apps.size())
				.leaf("totalpage", Store.pages(r.store.apps.size(), pn));
		for (String[] a : Store.page(r.store.apps, p, pn)) {
			x.open("app").leaf("id", a[0]).leaf("title", a[1]).leaf("desc", a[2]).leaf("url", r.base() + "/apk/app" + a[0] + ".apk")
					.leaf("pic", r.base() + "/img/app/" + a[0] + ".png").close("app");
		}
		return x.done();
	}
}
