// Test-server helper, not the project's code: runs each statement (ended by ';' at a line end) of a CQL
// or SQL file over a JDBC URL; stubs/servers.sh loads src/main/resources/pp.cql and pp.sql with it.
// Usage: java RunScript.java <jdbc url> <file>   (the JDBC drivers on the class path)
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class RunScript {

	public static void main(String[] args) throws Exception {
		String script = Files.readString(Path.of(args[1])).replaceAll("(?m)^\\s*--.*$", "");
		try (Connection connection = DriverManager.getConnection(args[0]); Statement stmt = connection.createStatement()) {
			for (String sql : script.split(";\\s*(\\n|$)")) {
				if (!sql.isBlank()) stmt.execute(sql);
			}
		}
		System.exit(0);
	}

}
