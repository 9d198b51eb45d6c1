/*
 * Initializes both data source singletons from one Properties object, Cassandra first and Spark
 * second.
 */
package quaritra.jdbc.datasource;

import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataSourceInitializer {
	
	private static final Log log = LogFactory.getLog(DataSourceInitializer.class);

	
	/**
	 * 초기화
	 * @param prop
	 */
	public static void setup(Properties prop) {
		// Each init catches its own exceptions, so a Cassandra failure does not stop the Spark
		// step from running.
		try {
			log.info("Lambda DataSourceInitializer setup... ");
			
			/**
			 * 카산드라 데이터 소스 초기화
			 */
			CassandraDataSource.getInstance().init(prop);
			
			
			/**
			 * SparkSQL 데이터 소스 초기화
			 */
			SparkDataSource.getInstance().init(prop);
			
		

		} catch (SQLException e) {
			log.error("Lambda DataSourceInitializer failed : " + e.getMessage(), e);
		}
	}
}
