/*
 * Singleton entry point over the data sources: setup delegates to DataSourceInitializer, and the
 * getters return the Cassandra and Spark singletons, which are ready for connections only after
 * setup has run.
 */
package quaritra.jdbc.datasource;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * LambdaDataSourceFactory
 * 
 */
public class LambdaDataSourceFactory {

	private static final Log log = LogFactory.getLog(LambdaDataSourceFactory.class);

	/**
	 * Lazy holder idiom: the instance is built when getInstance first touches this class.
	 */
	private static class LambdaDataSourceFactoryHolder {
		static LambdaDataSourceFactory instance = new LambdaDataSourceFactory();
	}

	public static LambdaDataSourceFactory getInstance() {
		return LambdaDataSourceFactoryHolder.instance;
	}

	public void setup(Properties prop) {
		DataSourceInitializer.setup(prop);
	}

	public CassandraDataSource getCassandraDataSource() {
		return CassandraDataSource.getInstance();
	}
	
	public SparkDataSource getSparkDataSource() {
		return SparkDataSource.getInstance();
	}

}
