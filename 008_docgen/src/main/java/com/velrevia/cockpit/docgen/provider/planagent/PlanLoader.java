package com.velrevia.cockpit.docgen.provider.planagent;

import com.velrevia.cockpit.docgen.provider.Record;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.lib.codec.xml.IXMLRootElementRO;
import com.velrevia.planagent.controllinginterface.planviewer.IPlanDataProvider;

// Used to provide a plan to the plan viewer that has to be created.
public class PlanLoader implements IPlanDataProvider {

	final private Record planWithPlanElementsToCreateAsRecord;
	
	public PlanLoader(IRecord planWithPlanElementsToCreateAsRecord) {
		// The argument must be a Record, or the cast throws.
		this.planWithPlanElementsToCreateAsRecord = (Record) planWithPlanElementsToCreateAsRecord;
	}

	/**
	 * Returns the held record itself as the XML root, not a copy.
	 */
	public IXMLRootElementRO getPlanData() {
		return planWithPlanElementsToCreateAsRecord;
	}

}
