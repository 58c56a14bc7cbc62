/*
 * Translates a linked frame object type constant from SpecificationConstants into a cockpit data
 * type ID. Five of the values return literal IDs and the three report values return
 * FrameDataTypeIDs constants.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure;

import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;

public class SpecificationConstantsHelper {

	/**
	 * The comparisons use equals on the argument, so they are case-sensitive and a null argument
	 * throws NullPointerException; for example "Plan" gives "com.velrevia.cockpit.plan" but "plan"
	 * gives null.
	 */
	public static String getCockpitDataTypeIDForLinkedFrameObjectType(String linkedFrameObjectTypeConstant) {
		if (linkedFrameObjectTypeConstant.equals(SpecificationConstants.LINKEDFRAMEOBJECTTYPE_SECTION)) {
			return "com.velrevia.cockpit.section"; //$NON-NLS-1$
		} else if (linkedFrameObjectTypeConstant.equals(SpecificationConstants.LINKEDFRAMEOBJECTTYPE_PLAN)) {
			return "com.velrevia.cockpit.plan"; //$NON-NLS-1$
		} else if (linkedFrameObjectTypeConstant.equals(SpecificationConstants.LINKEDFRAMEOBJECTTYPE_UNIQUE_ELEMENT)) {
			return "com.velrevia.cockpit.uniqueelement"; //$NON-NLS-1$
		} else if (linkedFrameObjectTypeConstant.equals(SpecificationConstants.LINKEDFRAMEOBJECTTYPE_STAKEHOLDER)) {
			return "com.velrevia.cockpit.stakeholder"; //$NON-NLS-1$
		} else if (linkedFrameObjectTypeConstant.equals(SpecificationConstants.LINKEDFRAMEOBJECTTYPE_STAKEHOLDER_ROLE)) {
			return "com.velrevia.cockpit.stakeholderrole"; //$NON-NLS-1$
		} else if (linkedFrameObjectTypeConstant.equals(SpecificationConstants.LINKEDFRAMEOBJECTTYPE_REPORT_TEMPLATE_FOLDER)) {
			return FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER;
		} else if (linkedFrameObjectTypeConstant.equals(SpecificationConstants.LINKEDFRAMEOBJECTTYPE_REPORT_TEMPLATE)) {
			return FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE;
		} else if (linkedFrameObjectTypeConstant.equals(SpecificationConstants.LINKEDFRAMEOBJECTTYPE_REPORT_OUTPUT_TEMPLATE)) {
			return FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE;
		} 

		// Any value without a branch ends here, so callers must handle a null result.
		return null;
	
	}
}
