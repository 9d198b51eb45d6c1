/*
 * Joins Database and QueryProcessor into one type that CassandraProcessor implements; it declares
 * no members of its own.
 */
package quaritra.jdbc.db.oltp;

import quaritra.jdbc.db.Database;
import quaritra.jdbc.db.QueryProcessor;

public interface OLTP  extends Database, QueryProcessor {
	

}
