/*
 * Factory that returns a fresh position edit part for this diagram kind on each call to create.
 */
package com.velrevia.planagent.planeditor.bpre.oc.edit;

import com.velrevia.planagent.planeditor.edit.EXPlanEditPartFactoryException;
import com.velrevia.planagent.planeditor.edit.IPlanElementFactory;
import com.velrevia.planagent.planeditor.edit.PEPlanElement;

public class PEPlanElementBPREOCPositionFactory implements IPlanElementFactory {

	public PEPlanElement create() throws EXPlanEditPartFactoryException {
		return new PEPlanElementBPREOCPosition();
	}

}
