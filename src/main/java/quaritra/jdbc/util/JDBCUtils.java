/*
 * Runs named-parameter statements on a connection the caller supplies and converts result sets
 * into JSON. The query and update methods build a NamedParameterStatement, bind every map entry by
 * key, execute it, and close the statement in finally. Query results pass through rsToJSONArray or
 * rsToJSONObject, which close the ResultSet and map each row with toJSON. Those methods leave the
 * connection open; the closeConnection helpers are there for callers to close it. An empty result
 * gives null rather than empty JSON.
 */
package quaritra.jdbc.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.json.JSONArray;
import quaritra.json.JSONObject;

/**
 * JDBCUtils
 * 
 *
 */
public class JDBCUtils {

	private static final Log log = LogFactory.getLog(JDBCUtils.class);

	/**
	 * Does nothing on null; a SQLException is logged, not thrown.
	 */
	public void closeConnection(Connection connection) {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			log.error(e);
		}
	}

	/**
	 * Closes in the order result set, statement, connection inside one try, so if an earlier close
	 * throws, the later ones are skipped and only the error is logged.
	 */
	public void closeConnection(ResultSet rs, PreparedStatement pstmt, Connection connection) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			log.error(e);
		}
	}

	/**
	 * query -> jsonArray
	 * 
	 * @param connection
	 * @param sql
	 * @param params
	 * @return
	 * @throws Exception 
	 */
	public JSONArray queryForJSONArray(final Connection connection, final String sql, final Map<String, Object> params)
			throws Exception {
		NamedParameterStatement npst = null;
		try {
			npst = new NamedParameterStatement(connection, sql);
			// With a null map the SQL runs with nothing bound.
			if (params != null) {
				for (String key : params.keySet()) {
					npst.setObject(key, params.get(key));
				}
			}
			// rs is not closed here because rsToJSONArray closes it.
			ResultSet rs = npst.executeQuery();
			return this.rsToJSONArray(rs);
		} catch (Exception ex) {
			// The exception goes to the caller unchanged, but finally still closes npst first.
			throw ex;
		} finally {
			if(npst!=null) npst.close();
		}
	}

	
	/**
	 * query -> jsonObject
	 * 
	 * @param connection
	 * @param sql
	 * @param params
	 * @return
	 * @throws Exception 
	 */
	public JSONObject queryForJSONObject(final Connection connection, final String sql,
			final Map<String, Object> params) throws Exception {
		NamedParameterStatement npst = null;
		try {
			npst = new NamedParameterStatement(connection, sql);
			if (params != null) {
				for (String key : params.keySet()) {
					npst.setObject(key, params.get(key));
				}
			}
			ResultSet rs = npst.executeQuery();
			return this.rsToJSONObject(rs);
		} catch (Exception ex) {
			throw ex;
		} finally {
			if(npst!=null) npst.close();
		}
	}

	/**
	 * update
	 * 
	 * @param connection
	 * @param sql
	 * @param params
	 * @return
	 * @throws Exception 
	 */
	public int update(final Connection connection, final String sql, final Map<String, Object> params) throws Exception {
		NamedParameterStatement npst = null;
		try {
			npst = new NamedParameterStatement(connection, sql);
			if (params != null) {
				for (String key : params.keySet()) {
					npst.setObject(key, params.get(key));
				}
			}
			return npst.executeUpdate();
		} catch (Exception ex) {
			throw ex;
		} finally {
			if(npst!=null) npst.close();
		}
	}

	/**
	 * Returns null when the result set has no rows.
	 */
	public JSONArray rsToJSONArray(ResultSet res) throws SQLException {
		JSONArray array = new JSONArray();
		JSONObject obj = null;
		try {
			int i = 0;
			while (res.next()) {
				obj = toJSON(res);
				array.add(obj);
				i++;
			}
			// i counts the rows read, so zero rows turn the array into null; callers must check
			// for null before use.
			if (i == 0)
				array = null;
		} catch (Exception ex) {
			// A failure partway through is logged and rethrown, so no partial array is returned.
			log.error("ResultSet to JSONArray convert failed.", ex);
			throw ex;
		} finally {
			if (res != null)
			res.close();
			obj = null;
			res = null;
		}

		return array;
	}

	/**
	 * Returns the first row, or null when there is none.
	 */
	public JSONObject rsToJSONObject(ResultSet res) throws SQLException {
		JSONObject result = null;
		try {
			// Only the first row is read, and any further rows are ignored.
			if (res.next()) {
				result = toJSON(res);
			} else {
				result = null;
			}
		} catch (Exception ex) {
			log.error("ResultSet to JSONObject convert failed.", ex);
			throw ex;
		} finally {
			if (res != null) res.close();
			res = null;
		}
		return result;
	}

	/**
	 * Converts the current row, keyed by lower-case column name.
	 */
	public JSONObject toJSON(ResultSet res) throws SQLException {

		JSONObject result = new JSONObject();
		if (res != null) {
			ResultSetMetaData rsmd = res.getMetaData();
			int cols = rsmd.getColumnCount();
			// JDBC columns are numbered from 1. Names are lower-cased, so two columns whose names
			// differ only in case map to the same key.
			for (int i = 1; i <= cols; i++) {
				try {
					result.put(rsmd.getColumnName(i).toLowerCase(), res.getObject(i));
				} catch (NullPointerException ex) {
					log.warn("JDBC column value is null : " + rsmd.getColumnName(i));
					result.put(rsmd.getColumnName(i).toLowerCase(), null);
				}
			}
		} else {
			// A null result set gives an empty object, not null.
			return new JSONObject();
		}
		return result;
	}

}
