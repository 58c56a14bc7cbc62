package com.velrevia.cockpit.frame.client.project.docgenerator.interFace;

/**
 * What a report produces: one file, a directory of files, or nothing to keep.
 */
public enum ReportResultFileType {
	FILE, DIRECTORY, NO_OUTPUT
}
