/*
 * Reads creation and modification metadata from one exportable module item. Date, creator and
 * modifier strings pass through HTMLEncoder.encode, millisecond timestamps are returned as Long,
 * and the modification count is turned into a string. All three proxy base classes share it.
 */
package com.velrevia.cockpit.modulelib2.client.docgen.provider;

import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;

import de.welreren.lib.util.HTMLEncoder;

public class ModuleDataDocGenProxyImplementation {

	private final AbstractImExModuleData moduleData;

	public ModuleDataDocGenProxyImplementation(AbstractImExModuleData moduleData) {
		this.moduleData = moduleData;
	}

	public String getCreationDate() {
		return HTMLEncoder.encode(this.moduleData.getCreationDate());
	}

	public Long getCreationDate_MilliSecondsSince_01_01_1970() {
		return this.moduleData.getCreationDate_ms();
	}

	public String getCreator() {
		return HTMLEncoder.encode(this.moduleData.getCreator());
	}

	public String getDateOfLastModification() {
		return HTMLEncoder.encode(this.moduleData.getLastModificationDate());
	}

	public Long getDateOfLastModification_MilliSecondsSince_01_01_1970() {
		return this.moduleData.getLastModificationDate_ms();
	}

	public String getLastModifier() {
		return HTMLEncoder.encode(this.moduleData.getLastModifier());
	}

	/**
	 * String.valueOf turns the count into text, for example 3 becomes "3".
	 */
	public String getModificationCount() {
		return String.valueOf(this.moduleData.getModificationCount());
	}
}
