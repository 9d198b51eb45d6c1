/*
 * Demo program that reads a properties file, sets up the data sources and submits worker tasks to
 * a pool of three threads. Each worker runs the same parameterised single-row query twice through
 * dm.cql(), then runs one joined query through dm.olap(), and prints each row and the elapsed
 * milliseconds. main waits up to an hour for the pool to drain, and System.exit in finally ends
 * the JVM whether or not anything failed.
 */
package test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import quaritra.jdbc.DatabaseManager;
import quaritra.jdbc.datasource.DataSourceInitializer;
import quaritra.jdbc.util.PropertiesUtils;
import quaritra.json.JSONObject;

/**
 * Example
 * 
 * 
 */
public class Example {
	
	public static final String PATH = "quaritra-jdbc.properties";
	
	public static void main(String[] args) {

		final DatabaseManager dm = new DatabaseManager();
		try {

			 
			DataSourceInitializer.setup(PropertiesUtils.read(PATH));
			 
			Thread.sleep(1000);
 

			ExecutorService executor = Executors.newFixedThreadPool(3);
			// The loop submits one worker. A higher bound submits more workers that share dm, and
			// the pool runs at most three at a time.
			for (int i = 0; i < 1; i++) {
				Runnable worker = new Runnable() {
					@Override
					public void run() {
						try {

							long start = System.currentTimeMillis();

							Map<String, Object> params = new HashMap<String, Object>();
							// The key matches the :asset_id placeholder in the query text.
							params.put("asset_id", "ASSET_00002");
							JSONObject json1 = dm.cql().queryOne("SELECT  * FROM TM_ASSET_DATA where asset_id = :asset_id limit 100 ",  params );
							 // queryOne returns null when no row matches, so toString would throw
							 // here; the catch block below prints that exception.
							 System.out.println("1=" + json1.toString());
							 
							JSONObject json2 = dm.cql().queryOne("SELECT  * FROM TM_ASSET_DATA where asset_id = :asset_id limit 100 ",  params );
							 System.out.println("2=" + json2.toString());
							
							
							 
							StringBuffer sql = new StringBuffer();
						 	sql.append(" select a.*, ");
						 	sql.append("   b.asset_name as asset_name, ");
							sql.append("           e.site_name  as site_name, ");
							sql.append("           d.asset_name as process_name ");
							sql.append("     from pp.tm_asset_alarm a, ");
							sql.append("           pp.mm_alarm C, ");
							sql.append("           pp.mm_asset B, ");
							sql.append("           pp.mm_asset D, ");
							sql.append("           pp.mm_site  E ");
							sql.append("      where a.asset_id = b.asset_id ");
							sql.append("        and b.parent_asset_id = d.asset_id ");
							sql.append("        and d.site_id = e.site_id ");
							sql.append("        and a.alarm_config_id = c.alarm_config_id ");
							sql.append("      limit 100 ");
							// Sent as a plain string with no parameter map, so it uses the
							// Statement path rather than named binding.
							JSONObject json3 = dm.olap().queryOne(sql.toString());
							System.out.println("3=" + json3.toString());
							
							 
							 
							long execTime = System.currentTimeMillis() - start;
							System.out.println(" = exec_time = " + execTime);
							

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					};
				};
				executor.execute(worker);
			}
			// shutdown stops the pool taking new tasks; awaitTermination then blocks until the
			// running workers finish or the hour passes.
			executor.shutdown();
			executor.awaitTermination(1, TimeUnit.HOURS);
			System.out.println("Finished jdbc test threads");
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		   // Runs even after an exception, so the process always exits with status 0.
		   System.exit(0);
		}

	}

}
