/*
 * Query contract returning JSON: update gives an affected-row count, queryOne a single JSON object
 * and queryArray a JSON array, each with and without a parameter map.
 */
package quaritra.jdbc.db;

import java.util.Map;

import quaritra.json.JSONArray;
import quaritra.json.JSONObject;

public interface QueryProcessor {

	public int update(String sql) throws Exception ;
	public JSONObject queryOne(String sql) throws Exception ;
	public JSONArray queryArray(String sql) throws Exception ;
	
	public int update(String sql, Map<String, Object> params) throws Exception ;
	public JSONObject queryOne(String sql, Map<String, Object> params) throws Exception ;
	public JSONArray queryArray(String sql, Map<String, Object> params) throws Exception ;
	
	
}
