/*
 * Switches a workbench page into and out of offline mode and reports whether it is active. It also
 * picks the server proxy that suits the current mode and exposes the offline project's name and
 * user. Entering and leaving fail with their own exceptions, and the proxy lookup may report
 * corrupt project data.
 */
package com.velrevia.cockpit.frame.client.project.offlinemode;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineDataNotAvailable;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineMode;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineModeNotAvailableException;

import org.eclipse.ui.IWorkbenchPage;

public interface IOfflineModeManager {

	public void enterMode(final IWorkbenchPage page) throws EXOfflineModeNotAvailableException;

    public void leaveMode(final IWorkbenchPage page) throws EXOfflineMode;

	public IFrameServerProxy getAppropriateServerProxy() throws EXCorruptProjectData;

	public boolean isInOfflineMode();

	public OfflineProjectProperties getOfflineProjectProperties() throws EXOfflineDataNotAvailable;
	
}
