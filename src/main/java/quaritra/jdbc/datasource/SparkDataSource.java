/*
 * Pools Hive JDBC connections through DBCP2, caches one connection, and makes sure the configured
 * database exists and is selected on each new connection. init builds the pool and the first
 * connection and schedules a once-only health job. getConnection reopens when the cached
 * connection is closed. The job probes each minute and rebuilds through close and init on failure,
 * sharing the cached connection with callers.
 */
package quaritra.jdbc.datasource;

import java.net.URI;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SparkDataSource
 * 
 */
public class SparkDataSource  extends AbsDS {

	private static final Log log = LogFactory.getLog(SparkDataSource.class);
	private  BasicDataSource ds;
	private  Connection connection;

	private static class SparkDataSourceHolder {
		static SparkDataSource instance = new SparkDataSource();
	}

	public static SparkDataSource getInstance() {
		return SparkDataSourceHolder.instance;
	}

	private Timer connection_health_timer = new Timer();
	
	public static String DRIVER = "org.apache.hive.jdbc.HiveDriver";
	public static String URL = "jdbc:hive2://127.0.0.1:10000/default";
	public static String USER_NAME = "root";
	public static String PASSWORD = "root";

	
	public static final int INITIAL_CONNECTIONS = 0; 

	public static final int MAX_CONNECTIONS = 1;

	/**
	 * Static, so the health job is scheduled once per JVM, even when the health job itself calls
	 * init again.
	 */
	public static boolean IS_MONITOR_STARTED = false; //헬스 체크 모니터 시작 여부
	
	
	public void init(Properties prop) throws SQLException {
		try {
			String url = prop.getProperty("olap.spark.url");

			String cleanURI =  url.substring(5); 
	        URI uri = URI.create(cleanURI);
	        
			// 호스트
			host = uri.getHost();
			// 포트
			port = uri.getPort();
			// default
			scheme = uri.getPath().replaceAll("/", "");
			// 유저명
			user = prop.getProperty("olap.spark.user");
			// 암호
			password = prop.getProperty("olap.spark.password");

			//datasource 초기화
			ds = new BasicDataSource();
			ds.setDriverClassName(prop.getProperty("olap.spark.driver"));
			// The pool always connects to the default database; createSchemeAndUse then creates
			// and selects the configured scheme.
			ds.setUrl("jdbc:hive2://" + host + ":" + port +"/default"); //무조건 고정으로 접속하지만, 데이터베이스는  create_scheme 으로 생성
			ds.setUsername(prop.getProperty("olap.spark.user"));
			ds.setPassword(prop.getProperty("olap.spark.password"));
			// With zero initial connections and at most one in total, the pool holds a single
			// connection at a time.
			ds.setInitialSize(INITIAL_CONNECTIONS);
			ds.setMaxOpenPreparedStatements(1000);
			ds.setMaxTotal(MAX_CONNECTIONS);
			/**health 테스트**/
			ds.setValidationQuery("SELECT 1");
	
	
			connection = ds.getConnection();
			
			//데이터베이스 생성
			createSchemeAndUse(connection);
			
			/**연결 모니터링**/
			if (IS_MONITOR_STARTED == false) {
				log.info("Spark hive datasource health check job starting ...");

			    ConnectionHealthJob health = new ConnectionHealthJob(connection, prop);
			    // The first probe runs after 1000 ms, then every 60000 ms.
			    connection_health_timer.scheduleAtFixedRate(health, 1000, 60000);
			    IS_MONITOR_STARTED = true;
			} 
			
		} catch (Exception ex) {
			 log.error("Spark DataSource initialize failed.", ex);
		}
	}

	/**
	 * CREATE DATABASE IF NOT EXISTS lets repeated calls succeed, and USE must follow on each new
	 * session because the database selection belongs to the connection.
	 */
	public void createSchemeAndUse(Connection connection) throws SQLException {
		Statement stmt = connection.createStatement();
		try {
			stmt.execute(" CREATE DATABASE IF NOT EXISTS " + scheme+ " "); //데이터베이스 생성
			stmt.execute(" USE " + scheme ); //use database 
			log.info("Spark hive scheme create and use database  = [" + scheme + "]");
		}catch(Exception ex){
			// Errors are logged at info level and swallowed, so the caller may get a connection
			// still on the default database.
			log.info("Spark hive scheme create and use database error = [" + scheme + "]", ex);
		}finally {
			stmt.close();
		}
	}
	 
	/**
	 * Reopens from the pool when the cached connection is missing or was closed, for example after
	 * an idle timeout, and switches the new session to the configured database again.
	 */
	public Connection getConnection() throws SQLException {
		 //유휴 상태일 수 있으므로 세션 체크 
		 if((connection == null) || (connection.isClosed())){
			 connection = ds.getConnection();
			 createSchemeAndUse(connection);
  		 	 return connection;
    	 }else{
  		 	 return connection;
    	 }
	}
	
	public void close() {
		try {
			ds.close();
		} catch (SQLException ex) {
			log.error("Spark hive datasource close error = [" + ex.getMessage() + "]", ex);
		}
	}
	
	/**
	 * 커넥션 헬스 체크
	 */
	class ConnectionHealthJob extends TimerTask {

	   private Connection connection;
	   private Properties prop;

	   public ConnectionHealthJob(Connection connection, Properties prop) {
		   this.connection = connection;
		   this.prop = prop;
	   }

	   @Override
	   public void run() {
		   try {
			   PreparedStatement pstmt  = null;
		        try {
		        	// A trivial query serves as a liveness probe; any failure, including a closed
		        	// connection, falls through to the rebuild below.
		        	pstmt = this.connection.prepareStatement("SELECT 1");
			        pstmt.executeQuery();
		        } catch (Exception ex) {
		        	throw ex;
		        } finally {
		          if(pstmt != null) pstmt.close();
		        }
		   } catch (Exception ex) {
		    	try {
					// Closes the old pool and reruns init, which builds a new pool and connection.
					// The monitor flag is already set, so no second job is scheduled, and this job
					// then probes the outer instance's new connection.
					close();
		    		init(prop);
		    		//재연결된 커넥션으로 이후 헬스 체크
		    		this.connection = SparkDataSource.this.connection;
					log.info("Spark hive datasource reconnected.");
					
		    	} catch (Exception reconnectEx) {
		    	   log.error("Spark hive datasource reconnect error = [" + ex.getMessage() + "]", ex);
		    	}
		   } 
	   }
	}
}
