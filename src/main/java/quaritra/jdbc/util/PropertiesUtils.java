package quaritra.jdbc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * PropertiesUtils
 * 
 */
public class PropertiesUtils {

	/**
	 * Reads the settings from the file at that path, or else from that resource on the class path.
	 */
	public static Properties read(String path) throws IOException {
		Properties prop = new Properties();
		File file = new File(path);
		try (InputStream in = file.isFile() ? new FileInputStream(file) : PropertiesUtils.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) throw new FileNotFoundException(path);
			prop.load(in);
		}
		return prop;
	}

}
