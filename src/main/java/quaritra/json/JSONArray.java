package quaritra.json;

/**
 * Rows as a JSON array, on json-simple's array: add(Object) and toString() as JSON text.
 */
public class JSONArray extends org.json.simple.JSONArray {

}
