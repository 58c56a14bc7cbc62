/*
 * Configures the versioned project-data base class for module data items, passing it a flag and
 * the string keys below; all behaviour comes from that base class.
 */
package com.velrevia.cockpit.modulelib2.server;

import com.velrevia.cockpit.frame.server.AbstractRHVersionedCockpitProjectData;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

public class RHModuleRequestHandler extends AbstractRHVersionedCockpitProjectData<EOModuleData> {

	public RHModuleRequestHandler() {
		super(true, "CMM_DATA_ITEM", "CMM_DATA_ITEM_LOG",
				"modulelib.standardmoduledata",
				"modulelib.getdataoftype",
				"frame.commit_datatype",
				"frame.any.gethistoricitem",
				"frame.any.getallhistoricversions");
	}
}
