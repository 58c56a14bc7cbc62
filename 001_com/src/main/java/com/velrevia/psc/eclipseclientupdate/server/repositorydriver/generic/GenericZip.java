/*
 * Serves entries from a local zip archive for the "zip" location prefix.
 * createRepositoryAccessAgent only logs when the file is unreadable or is a directory, and still
 * returns an agent. Each accessContent call opens the archive again and looks up the relative name
 * as an entry. The returned IContent holds both the open ZipFile and the entry stream, so callers
 * must call release to close them. The paths that return null or throw close any archive they
 * opened.
 */
package com.velrevia.psc.eclipseclientupdate.server.repositorydriver.generic;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.IRepositoryAccessAgent;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.InvalidLocationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class GenericZip implements IGenericRepositoryDriver {

	private static final ILogger logger = Logger.getLogger(GenericZip.class);

	private static final String LOCATION_TYPE_PREFIX			= "zip";


	public String getLocationTypePrefix() {
		return LOCATION_TYPE_PREFIX;
	}

	public IRepositoryAccessAgent createRepositoryAccessAgent(String updateSiteLocation) throws InvalidLocationException {
		File updatesiteZipFile = new File(updateSiteLocation);
		if (! updatesiteZipFile.canRead() || updatesiteZipFile.isDirectory()) {
			logger.info("The update site zip file \"" + updateSiteLocation + "\" can not (currently) be read does not exist or is not a file.");
		}
		return new RepositoryAccessAgent(updatesiteZipFile);
	}

	private class RepositoryAccessAgent implements IRepositoryAccessAgent {

		File updatesiteZipFile;


		public RepositoryAccessAgent(File p_updatesiteZipFile) {
			this.updatesiteZipFile = p_updatesiteZipFile;
		}

		public IContent accessContent(String siteRelativePathName) throws IOException {

			ZipFile zipFile = null;
			ZipEntry zipEntry = null;
			// Any failure opening the archive or finding the entry is ignored and leaves zipEntry
			// null, so the name is treated as absent.
			try {
				zipFile = new ZipFile(updatesiteZipFile);
				zipEntry = zipFile.getEntry(siteRelativePathName);
			} catch (Exception e) {
				// ignore exception
			}

			IContent content;
			if (zipEntry != null) {
				long time = zipEntry.getTime();
				
				// getTime() yields -1 if the modification time is not specified
				final Long lastModified = time == -1 ? null : Long.valueOf(time);
				final InputStream is;
				try {
					is = zipFile.getInputStream(zipEntry);
				} catch (IOException e) {
					// Closed before the I/O error is rethrown, since no IContent will exist to
					// release the archive.
					zipFile.close();
					throw e;
				}
				final ZipFile fZipFile = zipFile;

				content = new IContent(){

					public InputStream getContentStream() throws IOException {
						return is;
					}

					public Long getLastModified() throws IOException {
						return lastModified;
					}

					public void release() throws IOException {
						is.close();
						fZipFile.close();
					}
				};
			} else {
				// zipFile is null when the archive could not be opened at all; otherwise it is
				// open and must be closed here.
				if (zipFile != null) {
					zipFile.close();
				}
				content = null;
			}
			return content;
		}  
	}

}
