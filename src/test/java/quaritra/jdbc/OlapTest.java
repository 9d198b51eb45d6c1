package quaritra.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static quaritra.jdbc.OltpTest.params;

import java.sql.SQLException;

import org.json.simple.JSONValue;
import org.junit.BeforeClass;
import org.junit.Test;

import quaritra.jdbc.datasource.DataSourceInitializer;
import quaritra.jdbc.util.PropertiesUtils;
import quaritra.json.JSONArray;

/**
 * The OLAP calls on the Spark Thrift Server that stubs/servers.sh starts, with the rows of pp.sql.
 */
public class OlapTest {

	private final DatabaseManager dm = new DatabaseManager();

	@BeforeClass
	public static void setup() throws Exception {
		DataSourceInitializer.setup(PropertiesUtils.read("quaritra-jdbc.properties"));
	}

	@Test
	public void queryOneWithNamedValues() throws Exception {
		String sql = "select asset_name from mm_asset where asset_id = :asset_id";
		assertEquals("{\"asset_name\":\"Pump 13\"}", dm.sql().queryOne(sql, params("asset_id", "ASSET_01013")).toString());
		assertNull(dm.olap().queryOne(sql, params("asset_id", "NO_SUCH_ASSET")));
	}

	@Test
	public void queryArrayGivesEveryMatchingRowAndNullForNone() throws Exception {
		JSONArray rows = dm.sql().queryArray("select asset_id from mm_asset where parent_asset_id = :parent order by asset_id",
				params("parent", "ASSET_01000"));
		assertEquals("[{\"asset_id\":\"ASSET_01013\"},{\"asset_id\":\"ASSET_01014\"}]", rows.toString());
		assertEquals(rows.toString(), dm.olap().queryArray("select asset_id from mm_asset where parent_asset_id = 'ASSET_01000' order by asset_id").toString());
		assertNull(dm.sql().queryArray("select * from mm_asset where asset_id = 'NO_SUCH_ASSET'"));
	}

	@Test
	public void updatePlainAndWithNamedValuesInTheDatabaseOfTheUrl() throws Exception {
		dm.sql().update("DROP TABLE IF EXISTS quaritra_update");
		dm.sql().update("CREATE TABLE quaritra_update (id STRING, amount DOUBLE)");
		dm.olap().update("INSERT INTO quaritra_update VALUES (:id, 2.5)", params("id", "A:1"));
		assertEquals(JSONValue.parse("{\"id\":\"A:1\",\"amount\":2.5}"),
				JSONValue.parse(dm.sql().queryOne("select * from pp.quaritra_update").toString()));
	}

	@Test(expected = SQLException.class)
	public void aFailingQueryIsRethrown() throws Exception {
		dm.sql().queryArray("select * from no_such_table");
	}

}
