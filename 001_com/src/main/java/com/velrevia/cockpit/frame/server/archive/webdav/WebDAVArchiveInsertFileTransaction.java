/*
 * Makes inserting a file into the WebDAV archive undoable within a surrounding transaction. commit
 * keeps the file, while rollback sends a WebDAV DELETE for the inserted URL's path through the
 * given resource.
 */
package com.velrevia.cockpit.frame.server.archive.webdav;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.ITransactionTerminationListener;

import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.WebdavResource;

public class WebDAVArchiveInsertFileTransaction implements ITransactionTerminationListener {
	private static final ILogger logger = Logger.getLogger(WebDAVArchiveInsertFileTransaction.class);
	
	private final WebdavResource webDAVServerRes;
	private final HttpURL insertedFileURL;
	
	public WebDAVArchiveInsertFileTransaction (WebdavResource webDAVServerRes, HttpURL insertedFileURL) {
		this.webDAVServerRes = webDAVServerRes;
		this.insertedFileURL = insertedFileURL;
	}
	
	public void commit() {
		//does nothing
	}
	
	public void rollback() {		
		// undo the insert by deleting the inserted file from the archive
		
		boolean archiveOperationSucceeded = false;
		String sURL = "";
		try {
			sURL = this.insertedFileURL.toString();
			// Any exception counts as a failed undo; the failure is logged as fatal and not
			// rethrown, so the file stays in the archive without the caller being told.
			archiveOperationSucceeded = this.webDAVServerRes.deleteMethod(this.insertedFileURL.getPath());
		} catch (Exception e) {
			archiveOperationSucceeded = false;
		}
		
		if (archiveOperationSucceeded == true) {
			if (logger.isDebugEnabled()) {
				logger.debug ("rollback() - Successful undo of insertFile(). Deleted versioned File " + sURL + " from WebDAV archive on rollback");
			}
		} else {
			logger.fatal("rollback() - Failed to perform undo of insertFile(). Could not delete versioned File " + sURL + " from WebDAV archive on rollback");
		}
	}
}
