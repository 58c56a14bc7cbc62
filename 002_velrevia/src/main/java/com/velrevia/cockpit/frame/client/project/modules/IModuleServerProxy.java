package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineMode;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.serverexceptions.EXServerException;

public interface IModuleServerProxy {

	/**
	 * Each failure arrives as its own checked type: offline mode, cancelled login, unavailable or
	 * unknown server, or a server-side exception.
	 */
	EOServerResponse sendRequest(String requesterName, String requestName, EncodableObjectBase request) throws ServerNotAvailableException, LoginCanceledException, EXServerException,
			UnknownServerException, EXOfflineMode;
	
	/**
	 * @return true: Versioning of module data including project 
	 * @return false: Versioning of module data depends on the project
	 */
	public boolean supportsVersioning();

	/**
	 * @return true: module data is saved independent from the module project itself, e.g. Cockpit plans are saved quasi instantaneously. Note that this requires supportsVersioning() == false.
	 */
	public boolean isCommitable();

}
