/*
 * Frame data handler whose behaviour all comes from the generic project-data base class,
 * configured here with a flag and four fixed names.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

public class RHFrameData extends AbstractRHCockpitProjectData<EOFrameData> {


	public RHFrameData() {
		super(
			true,
			"FRM_DATA",
			"frame.framedata",
			"frame.framedata.getalldata",
			"frame.commit_datatype");
	}
}
