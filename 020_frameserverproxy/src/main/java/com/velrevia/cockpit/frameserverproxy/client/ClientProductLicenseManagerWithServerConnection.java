/*
 * Derives the client's product and module licenses either from the server's effective license
 * setting or from the locally deployed licenses. It re-derives them and notifies its own listeners
 * whenever the local licenses change. Separately, the static methods tell PSC whether to run with
 * a client license, based on the local product licenses, and re-apply this on each local license
 * change. A static initialiser chooses, once per class load, which license type is requested from
 * the server; both parts use that choice.
 */
package com.velrevia.cockpit.frameserverproxy.client;

import com.velrevia.cockpit.frame.client.global.license.AbstractClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.ClientLicenseFilesManager;
import com.velrevia.cockpit.frame.client.global.license.ClientProductLicense;
import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseType;
import com.velrevia.cockpit.frame.client.global.license.ILicenseChangeListener;
import com.velrevia.lib.logging.Logger;

import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.lic.UserLicense;
import de.welreren.psc.client.PSCClientLicenseInfo;

import java.sql.Timestamp;

public class ClientProductLicenseManagerWithServerConnection extends AbstractClientProductLicenseManager {
	private static final String PROPERTY_KEY_SERVER_LICENSE_TYPE = "cockpit.serverLicenseType";

	/**
	 * Stays FULL_LICENSE unless the system property equals the product ID of READER_LICENSE_CS;
	 * any other value keeps the full license.
	 */
	private static IClientProductLicenseType clientProductLicenseTypeRequestedFromServer = ClientProductLicenseTypes.FULL_LICENSE;
	static { 
		String serverLicenseType = System.getProperty(PROPERTY_KEY_SERVER_LICENSE_TYPE);
		
		// Calling equals on the constant's product ID means an unset (null) property simply fails
		// the test.
		if(ClientProductLicenseTypes.READER_LICENSE_CS.getProductID().equals(serverLicenseType)){
			// request a reader license from the server if the system property asks for it
			clientProductLicenseTypeRequestedFromServer = ClientProductLicenseTypes.READER_LICENSE_CS;
		}
	}
	
	/**
	 * Applies the setting right away, then registers a listener so every later local license
	 * change re-applies it; each call adds one more listener.
	 */
	public final static void initialisePSCLicenseSettings(){
		// register listener for license changes and configure PSC immediately
		configurePSCAccordingToCurrentClientLicenseStatus();
		LocalClientProductLicenseManager.getDefault().addLicenseChangeListener(
			new ILicenseChangeListener(){

				public void productOrModuleLicensesChanged() {
					configurePSCAccordingToCurrentClientLicenseStatus();
				}
			}
		);
	}
	
	private final static void configurePSCAccordingToCurrentClientLicenseStatus() {
		// determine current license settings
		boolean runWithClientLicense = false;
		// Used unchanged, with the flag false, when no local product license exists.
		String serverApplicationID = clientProductLicenseTypeRequestedFromServer.getProductID();

		for (IClientProductLicense license : LocalClientProductLicenseManager.getDefault().getProductLicenses()) {
			// Only the second and later licenses are compared. For example, licenses for products
			// A and A give (true, A), while A and B give (false, null).
			if(runWithClientLicense && ! serverApplicationID.equals( license.getType().getBaseProductID())){
				// problem: different licenses for different applications deployed - ignore them all!
				Logger.getLogger(ClientProductLicenseManagerWithServerConnection.class).warn("Licenses for different applications are deployed in the client: " + serverApplicationID + " and " +license.getType().getBaseProductID()+". All licenses will be ignored.");
				runWithClientLicense = false;
				serverApplicationID = null;
				break;
			}
			runWithClientLicense = true;
			serverApplicationID = license.getType().getBaseProductID();
		}

		// With no local licenses this sends false together with the requested server product ID.
		final PSCClientLicenseInfo clientLicenseSetting = new PSCClientLicenseInfo(runWithClientLicense, serverApplicationID);
		
		// apply this setting in PSC
		PSCServices.getServiceFacade().setClientLicenseSetting(clientLicenseSetting );
	}


	
	private final ProjectManagerServerProxy serverProxy;
    private final boolean isOffline;
	
	public ClientProductLicenseManagerWithServerConnection(ProjectManagerServerProxy serverProxy, boolean isOffline) {
		super();
		this.serverProxy = serverProxy;
		this.isOffline = isOffline;

		// Licenses are determined once during construction, before the change listener is
		// registered.
		determineLicenses();
		
		LocalClientProductLicenseManager.getDefault().addLicenseChangeListener(new ILicenseChangeListener(){

			public void productOrModuleLicensesChanged() {
				determineLicenses();
				// Re-derives first so that notified listeners already see the new licenses.
				notifyLicenseChangeListeners();
			}
			
		});
	}

	private final void determineLicenses() {
		// Every run rebuilds from scratch, so licenses from an earlier run never survive.
		clearProductAndModuleLicenses();

		// Offline mode or status 1 uses the local licenses. Otherwise licenses are activated only
		// for status 2, so an online status of, for example, 3 leaves no licenses active.
		if (!isOffline && serverProxy.getEffectiveLicenseSetting().getLicenseStatus() != 1) {
			if(!isOffline && serverProxy.getEffectiveLicenseSetting().getLicenseStatus() == 2) {
				// server only
				IClientProductLicense serverLicense = new ClientProductLicense(clientProductLicenseTypeRequestedFromServer,new Timestamp(System.currentTimeMillis()), null, com.velrevia.cockpit.frameserverproxy.gui.Messages.getString("LicensesPreferencePage.server") + serverProxy.getServerName());
	            // The product license is of the requested type, starts now and is labelled with
	            // the server name.
	            activateProductLicense(serverLicense);
	            // Module licenses come from the local license files for the requested product ID.
	            activateModuleLicenses(
	                    new UserLicense(clientProductLicenseTypeRequestedFromServer.getProductID(), 1, System.currentTimeMillis(), -1L),
	                    ClientLicenseFilesManager.getDefault().getModuleLicenses(clientProductLicenseTypeRequestedFromServer.getProductID()), 
	                    com.velrevia.cockpit.frameserverproxy.gui.Messages.getString("LicensesPreferencePage.local_license_file")
	                );
	            
	            // client-only modules from the local license files are activated as well
	            activateModuleLicenses(
	                    null,
	                    ClientLicenseFilesManager.getDefault().getModuleLicenses("independant-additional-module"), 
	                    com.velrevia.cockpit.frameserverproxy.gui.Messages.getString("LicensesPreferencePage.local_license_file")
	                );
			}
		} else {
			// Offline mode or status 1 copies the product and module licenses held by the local
			// license manager.
			activateProductAndModuleLicenses(LocalClientProductLicenseManager.getDefault());
		}
	}
}
