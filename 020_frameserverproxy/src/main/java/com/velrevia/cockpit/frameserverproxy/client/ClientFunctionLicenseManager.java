/*
 * Supplies the function-license manager for a project-manager server proxy. Its product licenses
 * come from a manager that consults that proxy, and the proxy can optionally be treated as
 * offline.
 */
package com.velrevia.cockpit.frameserverproxy.client;

import com.velrevia.cockpit.frame.client.global.license.AbstractClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager;

public class ClientFunctionLicenseManager extends AbstractClientFunctionLicenseManager {
	private final ProjectManagerServerProxy serverProxy;
	private final boolean isOffline;
	private ClientProductLicenseManagerWithServerConnection productLicenseManager;
	
	public ClientFunctionLicenseManager(ProjectManagerServerProxy projectManagerServerProxy) {
		// Defaults to online mode, so the server's license setting is consulted.
		this(projectManagerServerProxy, false);
	}
	
	public ClientFunctionLicenseManager(ProjectManagerServerProxy projectManagerServerProxy, boolean isOffline) {
		super();
		this.serverProxy = projectManagerServerProxy;
		this.isOffline = isOffline;
		// init() is called only after the proxy and the offline flag are assigned, so anything it
		// triggers can already use them.
		init();
	}

	protected IClientProductLicenseManager createProductLicenseManager() {
		// Creates the product-license manager once and returns that same instance on later calls;
		// getProductLicenseManager returns null until this has run.
		if(this.productLicenseManager == null){
			this.productLicenseManager = new ClientProductLicenseManagerWithServerConnection(this.serverProxy, this.isOffline);
		}
		return this.productLicenseManager;
	}

	protected ClientProductLicenseManagerWithServerConnection getProductLicenseManager() {
		return this.productLicenseManager;
	}
	
}
