/*
 * Contract for a source that hands out a JDBC connection.
 */
package quaritra.jdbc.db;

import java.sql.Connection;

public interface Database {

	public Connection getConnection() throws Exception;
 	
}
