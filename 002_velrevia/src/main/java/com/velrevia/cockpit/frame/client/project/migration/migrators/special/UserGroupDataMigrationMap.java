package com.velrevia.cockpit.frame.client.project.migration.migrators.special;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * New names for users and groups when a dump is restored. The names are read from a properties
 * file beside the dump file, named like it with the suffix ".usermap.properties", with entries
 * "user.oldName=newName" and "group.oldName=newName". Without such a file every name stays.
 */
public class UserGroupDataMigrationMap {

	private static final ILogger logger = Logger.getLogger(UserGroupDataMigrationMap.class);

	private static final String MAP_FILE_SUFFIX = ".usermap.properties"; //$NON-NLS-1$
	private static final String PREFIX_USER = "user."; //$NON-NLS-1$
	private static final String PREFIX_GROUP = "group."; //$NON-NLS-1$

	private final Map<String, String> userNames = new HashMap<String, String>();
	private final Map<String, String> groupNames = new HashMap<String, String>();

	public UserGroupDataMigrationMap(final File dumpFile) {
		final File mapFile = new File(dumpFile.getAbsolutePath() + MAP_FILE_SUFFIX);
		if (mapFile.isFile()) {
			final Properties properties = new Properties();
			try {
				final InputStream in = new FileInputStream(mapFile);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (final IOException e) {
				logger.error("Could not read the user and group map " + mapFile.getAbsolutePath() + "; names stay unchanged.", e); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			for (final String key : properties.stringPropertyNames()) {
				if (key.startsWith(PREFIX_USER)) {
					this.userNames.put(key.substring(PREFIX_USER.length()), properties.getProperty(key));
				} else if (key.startsWith(PREFIX_GROUP)) {
					this.groupNames.put(key.substring(PREFIX_GROUP.length()), properties.getProperty(key));
				}
			}
		}
	}

	/**
	 * True when no name changes.
	 */
	public boolean isIdentityMapping() {
		return this.userNames.isEmpty() && this.groupNames.isEmpty();
	}

	public String translateUsername(final String username) {
		final String newName = this.userNames.get(username);
		return newName != null ? newName : username;
	}

	public String translateGroupname(final String groupname) {
		final String newName = this.groupNames.get(groupname);
		return newName != null ? newName : groupname;
	}
}
