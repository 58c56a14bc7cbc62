package de.welreren.fmca.client;

import de.welreren.psc.client.PSCClientServiceFacade;

/**
 * Where the cockpit gets its client services from.
 */
public class PSCServices {

	private PSCServices() {
	}

	public static PSCClientServiceFacade getServiceFacade() {
		return FMCAPlugin.getDefault().getClientServiceFacade();
	}
}
