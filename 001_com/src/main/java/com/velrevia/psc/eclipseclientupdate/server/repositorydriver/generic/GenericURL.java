/*
 * Serves files over any protocol java.net.URL accepts, for the "url" location prefix. The agent's
 * constructor makes the base end in "/" and checks that it parses, throwing
 * InvalidLocationException if it does not. accessContent appends the relative name, opens a
 * connection and reads both the last-modified value and the input stream at once. The returned
 * IContent only hands these back, and release closes the stream.
 */
package com.velrevia.psc.eclipseclientupdate.server.repositorydriver.generic;

import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.IRepositoryAccessAgent;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.InvalidLocationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class GenericURL implements IGenericRepositoryDriver {

	private static final String LOCATION_TYPE_PREFIX			= "url";

	private static final String URL_PATHSEPARATOR				= "/";

	public String getLocationTypePrefix() {
		return LOCATION_TYPE_PREFIX;
	}

	public IRepositoryAccessAgent createRepositoryAccessAgent(String updateSiteLocation) throws InvalidLocationException {
		return new RepositoryAccessAgent(updateSiteLocation);
	}

	private class RepositoryAccessAgent implements IRepositoryAccessAgent {

		String updatesiteURLName;

		public RepositoryAccessAgent(String updateSiteLocation) throws InvalidLocationException {
			if (updateSiteLocation.endsWith(URL_PATHSEPARATOR)) { // all URLs must end with separator otherwise they would be interpreted as files
				updatesiteURLName = updateSiteLocation;
			} else {
				updatesiteURLName = updateSiteLocation + URL_PATHSEPARATOR;
			}
			try {
				new URL(updatesiteURLName);
			} catch (MalformedURLException e) {
				throw new InvalidLocationException("Invalid Update Site URL: " + updateSiteLocation, e);
			}
		}

		public IContent accessContent(String siteRelativePathName) throws IOException {
			// Built outside the try, so a relative name that makes the URL malformed throws
			// MalformedURLException to the caller instead of returning null.
			URL targetURL = new URL(updatesiteURLName + siteRelativePathName);
			
			InputStream inputStream = null;
			long lastModifiedData = 0;

			// Any IOException while connecting, including a missing resource, is swallowed and
			// leaves inputStream null, so the method returns null as for an absent file.
			try {
				URLConnection connection = targetURL.openConnection();
				lastModifiedData = connection.getLastModified();
				inputStream = connection.getInputStream();
			} catch (IOException e) {
				// do nothing
			}

			IContent content;
			if (inputStream != null) {
				final InputStream is = inputStream;
				// URLConnection reports 0 when the last-modified time is unknown, and that is
				// mapped here to null.
				final Long lastModified = lastModifiedData == 0 ? null : Long.valueOf(lastModifiedData);
				
				content = new IContent() {

					public InputStream getContentStream() throws IOException {
						return is;
					}

					public Long getLastModified() throws IOException {
						return lastModified;
					}

					public void release() throws IOException {
						is.close();
					}
				};
			} else {
				content = null;
			}
			return content;
		}
	}
}
