// Stand-in for a JSON library in the stand-in back end (JDK only): reads the data file and the
// pay request, writes the replies. Objects become LinkedHashMap, arrays ArrayList, numbers
// Long or Double.
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.i != text.length()) throw j.error();
		return v;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + i);
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
	}

	private char next() {
		ws();
		if (i >= s.length()) throw error();
		return s.charAt(i++);
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			ws();
			if (i < s.length() && s.charAt(i) == '}') { i++; return m; }
			do {
				if (next() != '"') throw error();
				String k = string();
				if (next() != ':') throw error();
				m.put(k, value());
			} while ((c = next()) == ',');
			if (c != '}') throw error();
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			ws();
			if (i < s.length() && s.charAt(i) == ']') { i++; return l; }
			do l.add(value()); while ((c = next()) == ',');
			if (c != ']') throw error();
			return l;
		}
		if (c == '"') return string();
		int start = --i;
		while (i < s.length() && "+-.eE0123456789truefalsn".indexOf(s.charAt(i)) >= 0) i++;
		String w = s.substring(start, i);
		if (w.equals("true")) return Boolean.TRUE;
		if (w.equals("false")) return Boolean.FALSE;
		if (w.equals("null")) return null;
		try {
			// Stricter JSON parsers reject a leading plus and leading zeros, but here "+1" is read
			// as the Double 1.0 and "007" matches the pattern and becomes the Long 7.
			return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private String string() {
		StringBuilder b = new StringBuilder();
		while (true) {
			if (i >= s.length()) throw error();
			char c = s.charAt(i++);
			if (c == '"') return b.toString();
			if (c != '\\') { b.append(c); continue; }
			c = s.charAt(i++);
			switch (c) {
			case 'n': b.append('\n'); break;
			case 't': b.append('\t'); break;
			case 'r': b.append('\r'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
			// The JSON standard allows only a short fixed list of escape letters and rejects any
			// other, but here any other escaped character is kept as the bare character, so \q
			// reads as q. The standard escapes \", \\ and \/ also come out right through this
			// branch.
			default: b.append(c);
			}
		}
	}

	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			String sep = "";
			for (Object x : (Collection<?>) o) {
				b.append(sep);
				write(b, x);
				sep = ",";
			}
			b.append(']');
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c == '\n') b.append("\\n");
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}
}
