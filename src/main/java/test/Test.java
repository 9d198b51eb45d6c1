/*
 * Loads the properties into LambdaDataSourceFactory, runs one literal single-row query through
 * dm.sql(), and prints the row and the elapsed milliseconds. System.exit(0) in finally ends the
 * JVM whether or not the query failed.
 */
package test;

import quaritra.jdbc.DatabaseManager;
import quaritra.jdbc.datasource.LambdaDataSourceFactory;
import quaritra.jdbc.util.PropertiesUtils;
import quaritra.json.JSONObject;

public class Test {
	
	public static final String PATH = "quaritra-jdbc.properties";
	
	public static void main(String[] args) {
		try {
			DatabaseManager dm = new DatabaseManager();
			LambdaDataSourceFactory.getInstance().setup( PropertiesUtils.read(PATH) );
			
			long start = System.currentTimeMillis();
			System.out.println("SQL Start  ... "); 
			JSONObject json3 = dm.sql().queryOne("select * from mm_asset where asset_id = 'ASSET_01013' limit 1 ");
			// A null result from an unmatched query makes toString throw, and the catch block
			// prints that exception.
			System.out.println("3=" + json3.toString());
			 
			System.out.println("ms ===" + (System.currentTimeMillis() - start));
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}
	
	

}
