package quaritra.json;

/**
 * A row as a JSON object, on json-simple's object, which keeps a null value under its key.
 * Values that JSON has no type for (timestamps, dates, UUIDs and the like) are kept as their
 * text, so toString() stays valid JSON.
 */
public class JSONObject extends org.json.simple.JSONObject {

	@Override
	public Object put(Object key, Object value) {
		if (value != null && !(value instanceof String || value instanceof Number || value instanceof Boolean)) {
			value = value.toString();
		}
		return super.put(key, value);
	}

}
