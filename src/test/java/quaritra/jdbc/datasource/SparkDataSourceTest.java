package quaritra.jdbc.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.hive.jdbc.HiveConnection;
import org.junit.BeforeClass;
import org.junit.Test;

import quaritra.jdbc.DatabaseManager;
import quaritra.jdbc.util.PropertiesUtils;

/**
 * Setup and upkeep of the Spark connection, on the server that stubs/servers.sh starts.
 */
public class SparkDataSourceTest {

	private static Properties prop;
	private final SparkDataSource ds = SparkDataSource.getInstance();

	@BeforeClass
	public static void setup() throws Exception {
		prop = PropertiesUtils.read("quaritra-jdbc.properties");
		LambdaDataSourceFactory.getInstance().setup(prop);
	}

	private static String database() throws Exception {
		return new DatabaseManager().sql().queryOne("SELECT current_database() AS db").get("db").toString();
	}

	@Test
	public void initCreatesAndUsesTheDatabaseOfTheUrl() throws Exception {
		Properties other = (Properties) prop.clone();
		other.setProperty("olap.spark.url", prop.getProperty("olap.spark.url").replaceAll("/\\w+$", "/quaritra_setup"));
		try {
			ds.init(other);
			assertEquals("quaritra_setup", database());
		} finally {
			ds.init(prop);
		}
		assertEquals("pp", database());
	}

	@Test(timeout = 120000)
	public void getConnectionReopensAClosedConnection() throws Exception {
		Connection closed = ds.getConnection();
		closed.close();
		assertNotSame(closed, ds.getConnection());
		assertEquals("pp", database());

		Connection dropped = ds.getConnection();
		dropped.unwrap(HiveConnection.class).close();
		assertNotSame(dropped, ds.getConnection());
		assertEquals("pp", database());
	}

	@Test
	public void healthJobKeepsAWorkingConnectionAndReconnectsAFailedOne() throws Exception {
		Connection failed = ds.getConnection();
		failed.close();
		Connection working = ds.getConnection();
		ds.new ConnectionHealthJob(working, prop).run();
		assertSame(working, ds.getConnection());

		ds.new ConnectionHealthJob(failed, prop).run();
		assertNotSame(working, ds.getConnection());
		assertEquals("pp", database());
	}

	@Test
	public void closeClosesThePool() throws Exception {
		try {
			ds.close();
			ds.getConnection().close();
			assertThrows(SQLException.class, ds::getConnection);
		} finally {
			ds.init(prop);
		}
	}

}
