/*
 * Combines connection access and JSON queries for analytical databases.
 */
package quaritra.jdbc.db.olap;

import quaritra.jdbc.db.Database;
import quaritra.jdbc.db.QueryProcessor;

public  interface OLAP extends Database, QueryProcessor {

}
