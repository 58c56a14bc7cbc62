/*
 * Defers deleting a file from the WebDAV archive until the surrounding transaction commits. commit
 * sends a WebDAV DELETE for the URL's path through the given resource, and rollback leaves the
 * file in place.
 */
package com.velrevia.cockpit.frame.server.archive.webdav;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.ITransactionTerminationListener;

import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.WebdavResource;

public class WebDAVArchiveDeleteFileTransaction implements ITransactionTerminationListener {
	private static final ILogger logger = Logger.getLogger(WebDAVArchiveDeleteFileTransaction.class);
	
	private final WebdavResource webDAVServerRes;
	private final HttpURL deleteFileURL;
	
	public WebDAVArchiveDeleteFileTransaction (WebdavResource webDAVServerRes, HttpURL deleteFileURL) {
		this.webDAVServerRes = webDAVServerRes;
		this.deleteFileURL = deleteFileURL;
	}
	
	public void commit() {
		boolean archiveOperationSucceeded = false;
		String sURL = "";
		try {
			sURL = this.deleteFileURL.toString();
			// Only the path is passed to the resource's delete; an exception counts as a failed
			// delete and is logged as fatal below, not rethrown.
			archiveOperationSucceeded = this.webDAVServerRes.deleteMethod(this.deleteFileURL.getPath());
		} catch (Exception e) {
			archiveOperationSucceeded = false;
		}

		if (archiveOperationSucceeded == true) {
			if (logger.isDebugEnabled()) {
				logger.debug("commit() - Succesfully deleted file " + sURL + " from WebDAV archive on commit");
			}
		} else {
			logger.fatal("commit() - Could not deleted file " + sURL + " from WebDAV archive on commit");
		}
	}
	
	public void rollback() {
		//does nothing
	}
}
