package quaritra.jdbc.datasource;

/**
 * Base of the data sources: the host, port, scheme (keyspace or database), user and password
 * that init reads from the settings.
 */
public abstract class AbsDS {

	protected String host;
	protected int port;
	protected String scheme;
	protected String user;
	protected String password;

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getScheme() {
		return scheme;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

}
