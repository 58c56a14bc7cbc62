/*
 * Builds the web interface. construct creates and constructs the module, then the configuration
 * manager, and registers that manager with the module. getWebInterfaceModule returns null until
 * construct has run.
 */
package de.welreren.psc.server.webinterface;

import de.welreren.psc.server.PSCAbstractServerFactory;
import de.welreren.psc.server.PSCAbstractServlet;
import de.welreren.psc.server.PSCServerFacade;

public class PSCWebInterfaceFactory
{
	private WebInterfaceModule webInterfaceModule;
	private WebConfigurationMgr configMgr;

	
	public void construct(PSCAbstractServlet servlet, PSCAbstractServerFactory serverFactory, PSCServerFacade serverFacade)
	{
		webInterfaceModule = new WebInterfaceModule();
		webInterfaceModule.construct(servlet, serverFactory, serverFacade);

		configMgr = new WebConfigurationMgr();
		configMgr.construct(servlet);
		// Registering maps both configuration query IDs, "getconfig" and "setconfig", to this
		// manager inside the module.
		webInterfaceModule.registerWebManager(configMgr);
	}


	public WebInterfaceModule getWebInterfaceModule()
	{
		return webInterfaceModule;
	}
}
