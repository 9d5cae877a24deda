// Part of the stand-in for the video site's servers: writes maps, lists, strings and numbers as JSON.
package stubserver;

import java.util.List;
import java.util.Map;

/**
 * Writes maps as objects, lists as arrays, numbers and booleans bare, and anything else, null too,
 * as a quoted string.
 */
class Json {
	static String write(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object item : (List<?>) o) {
				sb.append(sep);
				write(sb, item);
				sep = ",";
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : String.valueOf(o).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
