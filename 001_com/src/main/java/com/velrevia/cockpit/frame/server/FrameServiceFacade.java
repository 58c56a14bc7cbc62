/*
 * Exposes listener registration as a broker service. construct stores the shared
 * ListenerAccessPoint and registers this object under IFrameServices, and each method then
 * forwards its call unchanged to that access point.
 */
package com.velrevia.cockpit.frame.server;

import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.shared.serverexceptions.EXServerException;

public class FrameServiceFacade implements IFrameServices {

	private ListenerAccessPoint listenerAccessPoint;

	public FrameServiceFacade() {
		super();
	}

	/**
	 * Must be called before any listener method; until then listenerAccessPoint is null and every
	 * forwarding call throws NullPointerException.
	 */
	public void construct(RequestBroker requestBroker, ListenerAccessPoint listenerAccessPoint_) throws EXServerException {
		this.listenerAccessPoint = listenerAccessPoint_;

		requestBroker.registerService(IFrameServices.class, this);
	}

	@Override
	public void deregisterDumpDataListener(IFrameDumpDataListener listener) {
		listenerAccessPoint.deregisterDumpDataListener(listener);
	}

	@Override
	public boolean registerDumpDataListener(IFrameDumpDataListener listener) {
		// The result comes straight from ListenerAccessPoint, so false means a listener with the
		// same ID is already registered.
		return listenerAccessPoint.registerDumpDataListener(listener);
	}

	@Override
	public void deregisterCloneProjectListener(IFrameCloneProjectListener listener) {
		listenerAccessPoint.deregisterCloneProjectListener(listener);
	}

	@Override
	public boolean registerCloneProjectListener(IFrameCloneProjectListener listener) {
		return listenerAccessPoint.registerCloneProjectListener(listener);
	}

	@Override
	public void deregisterDeletionListener(IFrameDeletionListener listener) {
		listenerAccessPoint.deregisterDeletionListener(listener);
	}

	@Override
	public boolean registerDeletionListener(IFrameDeletionListener listener) {
		return listenerAccessPoint.registerDeletionListener(listener);
	}
}
