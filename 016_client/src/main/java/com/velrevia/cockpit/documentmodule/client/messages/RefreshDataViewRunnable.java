/*
 * Reports a collection of file-system links to the property-changes manager as refreshed, tagged
 * with RLFileSystemLink.class. RefreshFileLinkThread queues it on the UI thread after recomputing
 * link states. The display argument is not stored.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesProviderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.widgets.Display;

public class RefreshDataViewRunnable
		implements Runnable {
private final Collection fileSystemLinks;
private final IPropertyChangesProviderManager propertyChangesProviderMgr;

	public RefreshDataViewRunnable(Display display, RLFileSystemLink fileSystemLink, IPropertyChangesProviderManager propertyChangesProviderMgr) {
		fileSystemLinks = new ArrayList(1);
		fileSystemLinks.add(fileSystemLink);
		this.propertyChangesProviderMgr = propertyChangesProviderMgr;
	}

	/**
	 * The collection is kept by reference, so elements added before run() are included in the
	 * report.
	 */
	public RefreshDataViewRunnable(Display display, Collection fileSystemLinks, IPropertyChangesProviderManager propertyChangesProviderMgr) {
		this.fileSystemLinks = fileSystemLinks;
		this.propertyChangesProviderMgr = propertyChangesProviderMgr;
	}

	@Override
	public void run() {
		IPropertyChanges changes = new PropertyChanges(null, fileSystemLinks, null);
		propertyChangesProviderMgr.modelRefreshed(changes, RLFileSystemLink.class);
	}
}
