/*
 * Serves files from a local directory for the "dir" location prefix. createRepositoryAccessAgent
 * only warns when the path is not an existing directory and still returns an agent, so existence
 * is checked again on each accessContent call. accessContent resolves the relative name against
 * the base directory and returns null unless the file exists and its canonical path lies inside
 * the base. The returned IContent opens its FileInputStream only on the first getContentStream
 * call, and release closes it.
 */
package com.velrevia.psc.eclipseclientupdate.server.repositorydriver.generic;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.IRepositoryAccessAgent;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.InvalidLocationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class GenericDirectory implements IGenericRepositoryDriver {
	private static final ILogger logger = Logger.getLogger(GenericDirectory.class);

	private static final String LOCATION_TYPE_PREFIX	= "dir";

	public String getLocationTypePrefix() {
		return LOCATION_TYPE_PREFIX;
	}

	public IRepositoryAccessAgent createRepositoryAccessAgent(String updateSiteLocation) throws InvalidLocationException {
		File updatesiteDirectory = new File(updateSiteLocation);
		if (! updatesiteDirectory.isDirectory()) {
			logger.warn("The update site directory \"" + updateSiteLocation + "\" does not (currently) exist or is not a directory.");
		}
		return new RepositoryAccessAgent(updatesiteDirectory);
	}
	
	private class RepositoryAccessAgent implements IRepositoryAccessAgent {

		File updatesiteDirectory;
		
		
		public RepositoryAccessAgent(File p_updatesiteDirectory) {
			this.updatesiteDirectory = p_updatesiteDirectory;
		}
		
		public IContent accessContent(String siteRelativePathName) throws IOException {
			File updateResourceFile = new File(updatesiteDirectory, siteRelativePathName);
			
			// A one-element array gives the anonymous IContent a slot it can fill later, since
			// captured locals must be final. Repeated getContentStream calls return the same
			// stream, and release with no prior open closes nothing.
			final InputStream[] is = new InputStream[1];
			final File updateResourceFile_fin = updateResourceFile;
			
			IContent content;
			
			if (updateResourceFile.exists() && isInsideDirectory(updateResourceFile)) {
				content = 
					new IContent(){
						public InputStream getContentStream() throws IOException {
							if (is[0] == null) {
								is[0] = new FileInputStream(updateResourceFile_fin);
							}
							return is[0];
						}
		
						public Long getLastModified() throws IOException {
							return Long.valueOf(updateResourceFile_fin.lastModified());
						}

						public void release() throws IOException {
							if (is[0] != null) {
								is[0].close();
							} 
						}
					};
			} else {
				content = null;
			}
			return content;
		}  

		private boolean isInsideDirectory(File file) throws IOException {
			String basePath = updatesiteDirectory.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// Appending the separator stops a sibling with the same leading name from matching:
			// with base "/srv/site", "/srv/site2/x" fails while "/srv/site/x" passes. Canonical
			// paths have already resolved "..", so "../etc/x" lands outside the base and is
			// rejected.
			String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.equals(basePath) || filePath.startsWith(basePrefix);
		}
	}

}
