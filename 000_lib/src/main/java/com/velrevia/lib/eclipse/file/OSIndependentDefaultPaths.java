package com.velrevia.lib.eclipse.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * The user's usual directories on whatever operating system runs: from the XDG user directories
 * on Linux and other Unix systems, from the profile directory elsewhere. Falls back to the home
 * directory.
 */
public class OSIndependentDefaultPaths {

	private static final IOSDependentDefaultPathsProvider provider = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("windows") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			? new ProfileDirectoryPathsProvider() : new XDGPathsProvider();


	private OSIndependentDefaultPaths() {
	}

	public static File getPath(IOSDependentDefaultPathsProvider.DirType dirType) {
		File path = provider.getPath(dirType);
		if (path == null || !path.isDirectory()) {
			path = new File(System.getProperty("user.home")); //$NON-NLS-1$
		}
		return path;
	}


	private static class ProfileDirectoryPathsProvider implements IOSDependentDefaultPathsProvider {

		public File getPath(DirType dirType) {
			File home = new File(System.getProperty("user.home")); //$NON-NLS-1$
			switch (dirType) {
				case DESKTOP:
					return new File(home, "Desktop"); //$NON-NLS-1$
				case DOCUMENTS:
					return new File(home, "Documents"); //$NON-NLS-1$
				default:
					return home;
			}
		}
	}

	/**
	 * Reads ~/.config/user-dirs.dirs (or $XDG_CONFIG_HOME/user-dirs.dirs), e.g.
	 * XDG_DESKTOP_DIR="$HOME/Desktop".
	 */
	private static class XDGPathsProvider implements IOSDependentDefaultPathsProvider {

		public File getPath(DirType dirType) {
			String home = System.getProperty("user.home"); //$NON-NLS-1$
			if (dirType == DirType.HOME) {
				return new File(home);
			}
			String key = dirType == DirType.DESKTOP ? "XDG_DESKTOP_DIR" : "XDG_DOCUMENTS_DIR"; //$NON-NLS-1$ //$NON-NLS-2$
			String configHome = System.getenv("XDG_CONFIG_HOME"); //$NON-NLS-1$
			File config = new File(configHome != null && configHome.length() > 0 ? configHome : home + "/.config", "user-dirs.dirs"); //$NON-NLS-1$ //$NON-NLS-2$
			if (config.isFile()) {
				try {
					for (String line : Files.readAllLines(config.toPath(), StandardCharsets.UTF_8)) {
						line = line.trim();
						if (line.startsWith(key + "=")) { //$NON-NLS-1$
							String value = line.substring(key.length() + 1).replace("\"", "").replace("$HOME", home); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							return new File(value);
						}
					}
				}
				catch (IOException e) {
					// fall back below
				}
			}
			return new File(home, dirType == DirType.DESKTOP ? "Desktop" : "Documents"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
