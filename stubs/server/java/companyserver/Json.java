// Small working replacement for the water company's server: its JSON, through org.json (replies are
// JSON text in <return>; updateCbCixu and upLoadFileNew send JSON). Objects keep their key order.
package companyserver;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class Json {
	private Json() {
	}

	/** Builds an ordered map from key, value pairs. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Maps, lists and values as JSON text. */
	static String write(Object v) {
		return JSONObject.wrap(v).toString();
	}

	/** A JSON object's members, in order (JSON null as null). */
	static Map<String, Object> parse(String s) throws JSONException {
		JSONObject o = new JSONObject(s);
		Map<String, Object> m = new LinkedHashMap<>();
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			String k = keys.next();
			m.put(k, o.isNull(k) ? null : o.get(k));
		}
		return m;
	}
}
