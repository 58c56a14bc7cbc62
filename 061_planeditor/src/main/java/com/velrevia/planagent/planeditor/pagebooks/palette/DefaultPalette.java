package com.velrevia.planagent.planeditor.pagebooks.palette;

import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;

/**
 * The palette of plan types that register none: every plan element type the plan takes, lines
 * among the connectors and comments among the comments.
 */
public class DefaultPalette extends Palette {

	private final PMPlan plan;

	public DefaultPalette(PMPlan plan) {
		super(plan.getType());
		this.plan = plan;
	}

	protected void createItems(PaletteSection globalElements, PaletteSection connectors, PaletteSection zoo, PaletteSection comments) {
		for (String planElementTypeID : PlanModelMgr.getPlanElementTypeIDs()) {
			if (!this.plan.isPlanElementTypeSupported(planElementTypeID)) {
				continue;
			}
			String title = getTitle(planElementTypeID);
			if (planElementTypeID.startsWith("fmc.cm.")) { //$NON-NLS-1$
				comments.addDefaultItem(planElementTypeID, title, planElementTypeID);
			} else if (PlanFragments.isLineShapeType(planElementTypeID)) {
				connectors.addDefaultItem(this.plan.getType(), planElementTypeID, title, planElementTypeID);
			} else {
				globalElements.addDefaultItem(this.plan.getType(), planElementTypeID, title, planElementTypeID);
			}
		}
	}

	/**
	 * The last part of the type ID, e.g. "Function" for "bpre.epc.function".
	 */
	private static String getTitle(String planElementTypeID) {
		String[] parts = planElementTypeID.split("\\."); //$NON-NLS-1$
		String last = parts[parts.length - 1];
		if (parts.length > 1 && ("and".equals(last) || "or".equals(last) || "xor".equals(last))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			last = last.toUpperCase();
		}
		return last.isEmpty() ? planElementTypeID : Character.toUpperCase(last.charAt(0)) + last.substring(1);
	}
}
