/*
 * Static lookups for relations between ACM PD plan elements: one checks type IDs for causality,
 * the other maps line marker types to a direction code.
 */
package com.velrevia.planagent.planmodel.acm.pd.relations;

import com.velrevia.planagent.planmodel.appearance.ILineMarkerAppearanceRO;

public class ACMPDPlanElementRelationsMatrix {

	public static boolean isCausality(String planElementType1_ID, String planElementType2_ID) {
		boolean isCausality = false;
		
		// True if either ID is a start process step or a process step, so the order of the IDs
		// does not matter.
		isCausality |= planElementType1_ID.equals("acm.pd.startprocessstep") ||
						planElementType1_ID.equals("acm.pd.processstep");
		isCausality |= planElementType2_ID.equals("acm.pd.startprocessstep") ||
						planElementType2_ID.equals("acm.pd.processstep");

		return isCausality;
	}


	public static int getRelationDirection(ILineMarkerAppearanceRO lineStartMarkerAppearanceRO, ILineMarkerAppearanceRO lineEndMarkerAppearanceRO) {
		// Only the mirrored pairs give a direction: 0 for start type 1 with end type 3, 1 for the
		// reverse pair, and -1 for anything else.
		int direction = -1;

		int startMarkerType = lineStartMarkerAppearanceRO.getLineMarkerStyle().getType();
		int endMarkerType = lineEndMarkerAppearanceRO.getLineMarkerStyle().getType();
		
		if (startMarkerType == 1 && endMarkerType == 3) {
			direction = 0;
		} else if (startMarkerType == 3 && endMarkerType == 1) {
			direction = 1;
		}

		return direction;
	}
}
