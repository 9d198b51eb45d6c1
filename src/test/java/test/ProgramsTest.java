package test;

import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.Test;

/**
 * test.Example and test.Test run as programs of their own, on the servers that stubs/servers.sh starts.
 */
public class ProgramsTest {

	private static void assertPrints(Class<?> program, String... lines) throws Exception {
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), program.getName()).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		for (String line : lines) {
			assertTrue(out, Pattern.compile("(?m)^" + line + "$").matcher(out).find());
		}
	}

	@Test
	public void examplePrintsTheAssetRowsAndTheJoinedAlarm() throws Exception {
		assertPrints(Example.class, "1=\\{.*\"asset_id\":\"ASSET_00002\".*\\}", "2=\\{.*\"data_value\":20.25.*\\}",
				"3=\\{(?=.*\"site_name\":\"Ulsan plant\")(?=.*\"process_name\":\"Cooling process\").*\\}",
				" = exec_time = \\d+", "Finished jdbc test threads");
	}

	@Test
	public void testPrintsTheAsset() throws Exception {
		assertPrints(test.Test.class, "3=\\{.*\"asset_name\":\"Pump 13\".*\\}", "ms ===\\d+");
	}

}
