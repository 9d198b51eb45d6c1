/*
 * Runs query text against the connection from the CassandraDataSource singleton and turns the
 * results into JSON. The plain-string methods create a Statement themselves and close it, and any
 * ResultSet, before returning. The overloads that take a parameter map hand the connection to
 * JDBCUtils, which binds the map entries by name. Only statements and result sets are closed here;
 * none of these methods closes the connection itself.
 */
package quaritra.jdbc.db.oltp;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.jdbc.datasource.CassandraDataSource;
import quaritra.jdbc.util.JDBCUtils;
import quaritra.json.JSONArray;
import quaritra.json.JSONObject;

/**
 * Cassandra Processor
 * 
 *
 */
public class CassandraProcessor implements OLTP {

	private static final Log log = LogFactory.getLog(CassandraProcessor.class);

	@Override
	public Connection getConnection() throws Exception {
		return CassandraDataSource.getInstance().getConnection();
	}

	/**
	 * update 쿼리 실행
	 */
	@Override
	public int update(String sql) throws Exception {
		// try-with-resources closes the statement after executeUpdate returns its count of
		// affected rows.
		try (Statement stmt = CassandraDataSource.getInstance().getConnection().createStatement()) {
			return stmt.executeUpdate(sql);
		}
	}

	/**
	 * queryOne쿼리 실행
	 */
	@Override
	public JSONObject queryOne(String sql) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = CassandraDataSource.getInstance().getConnection().createStatement();
			rs = stmt.executeQuery(sql);
			JDBCUtils utils = new JDBCUtils();
			// rsToJSONObject already closes rs and returns null for an empty result, so the second
			// close in finally acts on a closed set, which JDBC treats as a no-op.
			return utils.rsToJSONObject(rs);
		} catch (Exception ex) {
			// The exception is logged here and then rethrown unchanged, so callers still receive
			// it.
			log.error("Query one failed : " + ex.getMessage(), ex);
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * queryArray 쿼리 실행
	 */
	@Override
	public JSONArray queryArray(String sql) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = CassandraDataSource.getInstance().getConnection().createStatement();
			rs = stmt.executeQuery(sql);
			JDBCUtils utils = new JDBCUtils();
			// An empty result comes back as null, not as an empty array.
			return utils.rsToJSONArray(rs);
		} catch (Exception ex) {
			log.error("Query array failed : " + ex.getMessage(), ex);
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * update 쿼리 실행
	 */
	@Override
	public int update(String sql, Map<String, Object> params) throws Exception {
		JDBCUtils utils = new JDBCUtils();
		// Each key in params must match a named placeholder in sql.
		return utils.update(CassandraDataSource.getInstance().getConnection(), sql, params);
	}

	/**
	 * queryOne 쿼리 실행
	 */
	@Override
	public JSONObject queryOne(String sql, Map<String, Object> params) throws Exception {
		JDBCUtils utils = new JDBCUtils();
		return utils.queryForJSONObject(CassandraDataSource.getInstance().getConnection(), sql, params);
	}

	/**
	 * queryArray 쿼리 실행
	 */
	@Override
	public JSONArray queryArray(String sql, Map<String, Object> params) throws Exception {
		JDBCUtils utils = new JDBCUtils();
		return utils.queryForJSONArray(CassandraDataSource.getInstance().getConnection(), sql, params);
	}

}
