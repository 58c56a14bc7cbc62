/*
 * Names the files, file type, version key and directory used in project dump files.
 */
package com.velrevia.cockpit.frame.shared;

public interface ProjectDumpFileConstants {
	public static final String VERSIONS_FILE_NAME = "versions.xml"; //$NON-NLS-1$
	public static final String FILE_TYPE = "cockpit.project-dump"; //$NON-NLS-1$
	public static final String KEY_FRAME_VERSION = "COCKPIT_FRAME"; //$NON-NLS-1$
	
	public static final String PROJECTS_FILE_NAME = "projects.xml"; //$NON-NLS-1$
	public static final String FRAME_DIRECTORY = "frame"; //$NON-NLS-1$		
}
