package com.velrevia.planagent.planmodel.nesting;

import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;

import java.util.Collection;

/**
 * Decides for a plan type whether one plan element lying in another is contained in it.
 */
public interface INestingManager {

	boolean decideNesting(INestable inner, INestable outer);

	/**
	 * Plan elements that count as contained in the given one besides those lying in it.
	 */
	Collection<IPMPlanElementRO> getAlsoContainedPlanElementsFor(IPMPlanElementRO planElement);
}
