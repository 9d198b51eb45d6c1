/*
 * Runs SQL against the cached SparkDataSource connection and converts results to JSON through
 * JDBCUtils. Every method fetches that connection on each call and leaves it open for later calls.
 * The unparameterized methods close only the statements and result sets they create. The
 * parameterized ones hand the connection and parameter map to JDBCUtils.
 */
package quaritra.jdbc.db.olap;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.jdbc.datasource.SparkDataSource;
import quaritra.jdbc.util.JDBCUtils;
import quaritra.json.JSONArray;
import quaritra.json.JSONObject;

/**
 * SparkSQLProcessor
 * 
 * 
 */
public class SparkSQLProcessor implements OLAP {

	private static final Log log = LogFactory.getLog(SparkSQLProcessor.class);



	@Override
	public Connection getConnection() throws Exception {
		return SparkDataSource.getInstance().getConnection();
	}

	@Override
	public int update(String sql) throws Exception {
		// try-with-resources closes the statement but not the shared connection, which later calls
		// reuse.
		try (Statement stmt = SparkDataSource.getInstance().getConnection().createStatement()) {
			return stmt.executeUpdate(sql);
		}
	}

	@Override
	public JSONObject queryOne(String sql) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = SparkDataSource.getInstance().getConnection().createStatement();
			rs = stmt.executeQuery(sql);
			
			JDBCUtils utils = new JDBCUtils();
			// The result set is still open while it is converted; the finally block closes it
			// before its statement.
			return utils.rsToJSONObject(rs);
		} catch (Exception ex) {
			log.error("Query one failed : " + ex.getMessage(), ex);
			// The exception is logged and rethrown, so callers still receive the original
			// exception.
			throw ex;
		} finally {
			if(rs != null) rs.close();
			if(stmt != null) stmt.close();
		}
	}

	@Override
	public JSONArray queryArray(String sql) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = SparkDataSource.getInstance().getConnection().createStatement();
			rs = stmt.executeQuery(sql);
			JDBCUtils utils = new JDBCUtils();
			return utils.rsToJSONArray(rs);
		} catch (Exception ex) {
			log.error("Query array failed : " + ex.getMessage(), ex);
			throw ex;
		} finally {
			if(rs != null) rs.close();
			if(stmt != null) stmt.close();
		}
	}

	@Override
	public int update(String sql, Map<String, Object> params) throws Exception {
        JDBCUtils utils = new JDBCUtils();
        // Parameter binding and statement handling are left to JDBCUtils; this class only supplies
        // the current connection.
        return utils.update(SparkDataSource.getInstance().getConnection(), sql, params);
	}
 
	@Override
	public JSONObject queryOne(String sql, Map<String, Object> params) throws Exception {
        JDBCUtils utils = new JDBCUtils();
        return utils.queryForJSONObject(SparkDataSource.getInstance().getConnection(), sql, params);
	}

	@Override
	public JSONArray queryArray(String sql, Map<String, Object> params) throws Exception {
        JDBCUtils utils = new JDBCUtils();
        return utils.queryForJSONArray(SparkDataSource.getInstance().getConnection(), sql, params);
	}

	
	
}
