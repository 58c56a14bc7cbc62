/*
 * A background thread that recomputes the link state of each given link, checking the file system
 * away from the UI thread. When that is done, it queues the optional RefreshDataViewRunnable with
 * Display.asyncExec so the view refresh runs on the UI thread.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.widgets.Display;

public class RefreshFileLinkThread
		extends Thread {

	private static final String THREAD_NAME = "RefreshFileLinkThread"; //$NON-NLS-1$

	Collection fileLinks;
	RefreshDataViewRunnable runnable;

	public RefreshFileLinkThread(RLFileSystemLink fileLink, RefreshDataViewRunnable runnable) {
		super(RefreshFileLinkThread.THREAD_NAME);

		assert fileLink != null : "File links must not be null"; //$NON-NLS-1$

		this.fileLinks = new ArrayList(1);
		fileLinks.add(fileLink);
		this.runnable = runnable;
	}

	public RefreshFileLinkThread(Collection fileLinks, RefreshDataViewRunnable runnable) {
		super(RefreshFileLinkThread.THREAD_NAME);

		assert fileLinks != null : "File links must not be null"; //$NON-NLS-1$

		this.fileLinks = fileLinks;
		this.runnable = runnable;
	}

	@Override
	public void run() {
		Iterator linkIterator = fileLinks.iterator();
		// Each element is cast to RLFileSystemLink; any other type throws ClassCastException,
		// ending the thread before the runnable is queued. The "changed" result is ignored, so the
		// refresh runs even when no state changed.
		while (linkIterator.hasNext()) {
			((RLFileSystemLink) linkIterator.next()).calculateLinkState();
		}

		// A null runnable is allowed and means no view refresh is queued.
		if (runnable != null) {
			Display.getDefault().asyncExec(runnable);
		}

	}
}
