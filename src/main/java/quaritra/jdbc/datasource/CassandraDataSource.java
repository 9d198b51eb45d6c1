/*
 * Builds a Cassandra data source from properties and caches one connection for reuse. The single
 * instance is created lazily through a holder class. init must run before getConnection, which
 * opens a new connection only when none is cached.
 */
package quaritra.jdbc.datasource;

import java.net.URI;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CassandraDataSource
 * 
 */
public class CassandraDataSource  extends AbsDS {

	private static final Log log = LogFactory.getLog(CassandraDataSource.class);
	private  quaritra.cassandra.jdbc.CassandraDataSource cds;
	private  Connection connection;

	/**
	 * The holder class is loaded on the first getInstance call, so JVM class initialization
	 * creates the instance once and lazily.
	 */
	private static class CassandraDataSourceHolder {
		static CassandraDataSource instance = new CassandraDataSource();
	}

	public static CassandraDataSource getInstance() {
		return CassandraDataSourceHolder.instance;
	}

	public static String DRIVER = "quaritra.cassandra.jdbc.CassandraDriver";
	public static String URL = "jdbc:cassandra://127.0.0.1:9042/pp";
	public static String USER_NAME = "";
	public static String PASSWORD = "";

	public void init(Properties prop) throws SQLException {
		
		try {
		 
			String url = prop.getProperty("oltp.cassandra.url");
			
			String cleanURI   =  url.substring(5); 

	        URI uri = URI.create(cleanURI);
	        
		
			// 호스트
			host = uri.getHost();
			// 포트
			port = uri.getPort();
			// 키스페이스
			scheme = uri.getPath().replaceAll("/", "");
			// 유저명
			user = prop.getProperty("oltp.cassandra.user");
			// 암호
			password = prop.getProperty("oltp.cassandra.password");
			
			// 생성
			cds = new quaritra.cassandra.jdbc.CassandraDataSource(host, port, scheme, user, password, null, null); 
			log.info("Cassandra DataSource initialized.");
			
			this.connection = cds.getConnection();
			
		} catch (Exception ex) {
			 // Any failure, including a missing url property, is logged and not rethrown, so
			 // callers of init see no exception.
			 log.error("Cassandra DataSource initialize failed.", ex);
		}
	}

	public Connection getConnection() throws SQLException {
		if(this.connection == null) {
			this.connection = this.cds.getConnection();
			return this.connection;
		}else {
		    return this.connection;
		}
	}
	
	@Override
	public String getHost() {
		return host;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public String getScheme() {
		return scheme;
	}
	
	@Override
	public String getUser() {
		return user;
	}

	@Override
	public String getPassword() {
		return password;
	}
	
}
