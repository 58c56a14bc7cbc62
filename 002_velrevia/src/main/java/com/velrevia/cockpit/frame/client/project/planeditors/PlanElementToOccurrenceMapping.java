/*
 * Pairs a unique element occurrence with a plan element in one immutable holder; both references
 * are stored as given and returned unchanged.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;

/**
 * Class which bundles an occurrence and a plan element
 *
 */
public class PlanElementToOccurrenceMapping {
	
	private final IUniqueElementOccurrence originalOccurence;
	private final IPlanElement createdPlanElement;
	
	/**
	 * Neither argument is checked, so a null is stored and returned as is.
	 */
	public PlanElementToOccurrenceMapping(IUniqueElementOccurrence originalOccurence, IPlanElement createdPlanElement) {
		super();
		this.originalOccurence = originalOccurence;
		this.createdPlanElement = createdPlanElement;
	}
	
	public IPlanElement getCreatedPlanElement() {
		return this.createdPlanElement;
	}
	
	public IUniqueElementOccurrence getOriginalOccurence() {
		return this.originalOccurence;
	}

}
