/*
 * Broker service through which other modules add and remove dump, clone and deletion listeners;
 * FrameServiceFacade implements it and registers it.
 */
package com.velrevia.cockpit.frame.server;

import de.welreren.psc.server.IPSCService;

public interface IFrameServices extends IPSCService {

	boolean registerDumpDataListener(IFrameDumpDataListener listener);

	void deregisterDumpDataListener(IFrameDumpDataListener listener);

	boolean registerCloneProjectListener(IFrameCloneProjectListener listener);

	void deregisterCloneProjectListener(IFrameCloneProjectListener listener);

	void deregisterDeletionListener(IFrameDeletionListener listener);

	boolean registerDeletionListener(IFrameDeletionListener listener);
}
