/*
 * Makes two descriptions equal exactly when their cockpit data type IDs are equal, even across
 * different implementations of the frame description interface. It also hashes by that same ID, so
 * hash-based collections agree with equals.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;

public abstract class AbstractModuleDataTypeDescriptionForFrame implements IModuleDataTypeDescriptionForFrame {

	@Override
	public boolean equals(final Object obj) {
		
		if (obj != null && obj instanceof IModuleDataTypeDescriptionForFrame
				&& getCockpitDataTypeID().equals(((IModuleDataTypeDescriptionForFrame)obj).getCockpitDataTypeID())) {
			return true;
		}
		
		return false;
		
	}

	@Override
	public int hashCode() {
		return getCockpitDataTypeID().hashCode();
	}
	
	
}
