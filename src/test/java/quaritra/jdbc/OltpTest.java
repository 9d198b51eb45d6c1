package quaritra.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONValue;
import org.junit.BeforeClass;
import org.junit.Test;

import quaritra.jdbc.datasource.CassandraDataSource;
import quaritra.jdbc.datasource.DataSourceInitializer;
import quaritra.jdbc.util.JDBCUtils;
import quaritra.jdbc.util.PropertiesUtils;
import quaritra.json.JSONArray;

/**
 * The OLTP calls on the Cassandra server that stubs/servers.sh starts, with the rows of pp.cql.
 */
public class OltpTest {

	private static final String BY_ASSET = "SELECT * FROM TM_ASSET_DATA where asset_id = :asset_id limit 100 ";

	private final DatabaseManager dm = new DatabaseManager();

	@BeforeClass
	public static void setup() throws Exception {
		DataSourceInitializer.setup(PropertiesUtils.read("quaritra-jdbc.properties"));
	}

	static Map<String, Object> params(Object... pairs) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) params.put((String) pairs[i], pairs[i + 1]);
		return params;
	}

	@Test
	public void queryOneWithNamedValueGivesTheFirstRowAsJson() throws Exception {
		String json = dm.cql().queryOne(BY_ASSET, params("asset_id", "ASSET_00002")).toString();
		assertEquals(JSONValue.parse("{\"asset_id\":\"ASSET_00002\",\"data_time\":\"2026-12-01 09:00:00.0\",\"data_value\":20.25}"),
				JSONValue.parse(json));
	}

	@Test
	public void queryArrayGivesEveryMatchingRowAndNullForNone() throws Exception {
		JSONArray rows = dm.oltp().queryArray("SELECT data_value FROM tm_asset_data WHERE asset_id = 'ASSET_00002'");
		assertEquals("[{\"data_value\":20.25},{\"data_value\":21.5}]", rows.toString());
		assertEquals(rows.toString(), dm.cql().queryArray(BY_ASSET.replace("*", "data_value"), params("asset_id", "ASSET_00002")).toString());
		assertNull(dm.cql().queryArray(BY_ASSET, params("asset_id", "NO_SUCH_ASSET")));
		assertNull(dm.cql().queryOne("SELECT * FROM tm_asset_data WHERE asset_id = 'NO_SUCH_ASSET'"));
	}

	@Test
	public void updateWithNamedValuesThenPlainUpdate() throws Exception {
		Timestamp time = Timestamp.valueOf("2026-12-02 10:00:00");
		dm.cql().update("INSERT INTO tm_asset_data (asset_id, data_time, data_value) VALUES (:asset_id, :time, :value)",
				params("asset_id", "ASSET_09001", "time", time, "value", 7.5));
		assertEquals("{\"data_value\":7.5}", dm.cql().queryOne(BY_ASSET.replace("*", "data_value"), params("asset_id", "ASSET_09001")).toString());
		dm.oltp().update("DELETE FROM tm_asset_data WHERE asset_id = 'ASSET_09001'");
		assertNull(dm.cql().queryOne(BY_ASSET, params("asset_id", "ASSET_09001")));
	}

	@Test
	public void aNameUsedTwiceIsBoundAtBothPlaces() throws Exception {
		JSONArray rows = dm.cql().queryArray("SELECT data_value FROM tm_asset_data WHERE asset_id = :asset_id AND data_time >= :time AND data_time <= :time",
				params("asset_id", "ASSET_00002", "time", Timestamp.valueOf("2026-12-01 09:01:00")));
		assertEquals("[{\"data_value\":21.5}]", rows.toString());
	}

	@Test
	public void aColonInsideAQuotedLiteralIsNoPlaceholder() throws Exception {
		dm.cql().update("INSERT INTO tm_asset_data (asset_id, data_time, data_value) VALUES ('ASSET:value', :time, :value)",
				params("time", Timestamp.valueOf("2026-12-02 10:00:00"), "value", 1.0));
		assertEquals("{\"data_value\":1.0}", dm.cql().queryOne(BY_ASSET.replace("*", "data_value"), params("asset_id", "ASSET:value")).toString());
	}

	@Test
	public void aNullColumnIsKeptWithANullValue() throws Exception {
		String json = dm.cql().queryOne(BY_ASSET, params("asset_id", "ASSET_00003")).toString();
		assertTrue(json, json.contains("\"data_value\":null"));
	}

	@Test(expected = SQLException.class)
	public void aFailingQueryIsRethrown() throws Exception {
		dm.cql().queryOne("SELECT * FROM no_such_table");
	}

	@Test
	public void aRowThatCannotBeReadFailsTheQuery() throws Exception {
		dm.cql().update("CREATE TABLE IF NOT EXISTS tm_asset_tags (asset_id text, n int, tags vector<text, 2>, PRIMARY KEY (asset_id, n))");
		dm.cql().update("INSERT INTO tm_asset_tags (asset_id, n) VALUES ('ASSET_00001', 1)");
		dm.cql().update("INSERT INTO tm_asset_tags (asset_id, n, tags) VALUES ('ASSET_00001', 2, ['pump', 'hall'])");
		String sql = "SELECT tags FROM tm_asset_tags WHERE asset_id = 'ASSET_00001'";
		assertThrows(SQLException.class, () -> dm.cql().queryArray(sql));
		assertThrows(SQLException.class, () -> dm.cql().queryOne(sql + " AND n = 2"));
	}

	@Test
	public void jdbcUtilsOnAConnectionOfItsOwn() throws Exception {
		CassandraDataSource ds = CassandraDataSource.getInstance();
		Connection connection = new quaritra.cassandra.jdbc.CassandraDataSource(ds.getHost(), ds.getPort(), ds.getScheme(),
				ds.getUser(), ds.getPassword(), null, null).getConnection();
		JDBCUtils utils = new JDBCUtils();
		assertEquals("[{\"data_value\":12.5}]", utils.queryForJSONArray(connection, BY_ASSET.replace("*", "data_value"),
				params("asset_id", "ASSET_00001")).toString());
		utils.closeConnection(connection);
		assertTrue(connection.isClosed());
	}

}
