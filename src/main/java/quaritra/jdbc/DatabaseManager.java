/*
 * Holds one Cassandra-backed OLTP processor and one Spark SQL OLAP processor, and hands them out
 * by role.
 */
package quaritra.jdbc;

import quaritra.jdbc.db.olap.OLAP;
import quaritra.jdbc.db.olap.SparkSQLProcessor;
import quaritra.jdbc.db.oltp.CassandraProcessor;
import quaritra.jdbc.db.oltp.OLTP;

public class DatabaseManager {

	private OLTP oltp = new CassandraProcessor();
	
	private OLAP olap = new SparkSQLProcessor();
	
	public OLTP oltp() {
		return oltp;
	}
	
	public OLAP olap() {
		return olap;
	}
	
	/**
	 * Alias of oltp(); it returns the same instance.
	 */
	public OLTP cql() {
		return oltp;
	}
	
	public OLAP sql() {
		return olap;
	}
	
	
}
