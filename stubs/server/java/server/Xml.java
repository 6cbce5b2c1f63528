// Replacement server standing in for the app's backend: a small writer for its XML answers.
package server;

/** Builds {@code <root>...</root>} documents; leaves hold text only, no whitespace inside them. */
final class Xml {
	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>");

	static Xml ok() {
		return new Xml().leaf("status", 200);
	}

	static String error(int status, String info) {
		return new Xml().leaf("status", status).leaf("info", info).done();
	}

	Xml open(String tag) {
		sb.append('<').append(tag).append('>');
		return this;
	}

	Xml close(String tag) {
		sb.append("</").append(tag).append(">\n");
		return this;
	}

	Xml empty(String tag) {
		sb.append('<').append(tag).append("/>");
		return this;
	}

	Xml leaf(String tag, Object value) {
		sb.append('<').append(tag).append('>');
		if (value != null) {
			String s = value.toString();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '&') sb.append("&amp;");
				else if (c == '<') sb.append("&lt;");
				else if (c == '>') sb.append("&gt;");
				else sb.append(c);
			}
		}
		sb.append("</").append(tag).append('>');
		return this;
	}

	String done() {
		return sb.append("</root>\n").toString();
	}
}
