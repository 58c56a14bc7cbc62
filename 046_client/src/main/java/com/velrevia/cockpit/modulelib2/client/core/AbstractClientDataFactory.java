/*
 * Implements the two-argument conversion by overwriting the object's project UID in place and then
 * delegating to the subclass's one-argument conversion.
 */
package com.velrevia.cockpit.modulelib2.client.core;

import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

public abstract class AbstractClientDataFactory implements IClientDataFactory{

	public final IModuleData convertFromEO(EOModuleData eo, String enforceProjectUID) {
		eo.setProjectUID(enforceProjectUID);
		return convertFromEO(eo);
	}
	
}
