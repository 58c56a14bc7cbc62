/*
 * Servlet entry point that hands the platform a new FMCAServerFactory on each call.
 */
package com.velrevia.cockpit.frame.server;

import de.welreren.psc.server.PSCAbstractServerFactory;
import de.welreren.psc.server.PSCAbstractServlet;

public class FMCAServlet extends PSCAbstractServlet {

	@Override
	protected PSCAbstractServerFactory getServerFactory() {
		return new FMCAServerFactory();
	}
}
