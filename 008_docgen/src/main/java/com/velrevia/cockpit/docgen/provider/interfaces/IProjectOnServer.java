/*
 * A project on a configured server connection: fetches it and builds a dump file name from base
 * and digits.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

public interface IProjectOnServer {
	IConfiguredServerConnection getServerConnection();
	
	String getProjectUID();	// May return null
	public String getProjectName();	
	
	IConfiguredProject fetchProjectFromServer();
	
	String getProjectDumpAsFileName(String fileNameBase, int fileNameDigits);
}
