package com.velrevia.lib.java.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A properties file.
 */
public class PropertiesFile extends File {

	private static final long serialVersionUID = 1L;

	public PropertiesFile(File directory, String fileName) {
		super(directory, fileName);
	}

	/**
	 * The properties in the file; FileNotFoundException if there is none.
	 */
	public Properties readProperties() throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(this)) {
			properties.load(in);
		}
		return properties;
	}
}
