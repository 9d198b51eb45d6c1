package quaritra.cassandra.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * CassandraDataSource
 * 
 * Opens connections through the Cassandra JDBC driver (cassandra-jdbc-wrapper, registered with
 * DriverManager), on the URL built from the host, port and keyspace.
 */
public class CassandraDataSource {

	/** The data center name that Cassandra's SimpleSnitch gives its node, used when none is passed. */
	public static final String DEFAULT_LOCAL_DATA_CENTER = "datacenter1";

	private final String url;
	private final String user;
	private final String password;

	public CassandraDataSource(String host, int port, String keyspace, String user, String password,
			String localDataCenter, String consistency) {
		this.url = "jdbc:cassandra://" + host + ":" + port + "/" + keyspace + "?localdatacenter="
				+ (localDataCenter == null ? DEFAULT_LOCAL_DATA_CENTER : localDataCenter)
				+ (consistency == null ? "" : "&consistency=" + consistency);
		this.user = user;
		this.password = password;
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url, user, password);
	}

}
