package de.welreren.psc.client;

import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the ID of a workspace from the file "workspace.uid" in its root directory, creating the
 * file with a new ID the first time.
 */
public class WorkspaceUIDAccessAgent {

	private static final ILogger logger = Logger.getLogger(WorkspaceUIDAccessAgent.class);

	private static final String WORKSPACE_UID_FILE = "workspace.uid";

	private WorkspaceUIDAccessAgent() {
	}

	public static synchronized String getWorkspaceUID(File workspaceRootDirectory) {
		File uidFile = new File(workspaceRootDirectory, WORKSPACE_UID_FILE);
		try {
			if (uidFile.isFile()) {
				String uid = new String(Files.readAllBytes(uidFile.toPath()), StandardCharsets.UTF_8).trim();
				if (uid.length() > 0) {
					return uid;
				}
			}
			String uid = UUIDGenerator.getUniqueID();
			workspaceRootDirectory.mkdirs();
			Files.write(uidFile.toPath(), uid.getBytes(StandardCharsets.UTF_8));
			return uid;
		} catch (IOException e) {
			logger.error("Cannot read or write the workspace ID file " + uidFile, e);
			return null;
		}
	}
}
