/*
 * Adapts two constructor references into an IPlanElementFactory. The create taking only the
 * manager builds a new plan element through the first function. The create taking stored content
 * rebuilds one through the second. Neither sets the element's type, so callers do that afterwards.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.planagent.planmodel.persistent.EOPlanElement;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A plan element factory made of the two constructors of a plan element class.
 */
public class PlanElementFactory implements IPlanElementFactory {

	/**
	 * Called with the manager alone, so it must yield a fresh element that has no stored content.
	 */
	private final Function<PlanModelMgr, PMPlanElement> newConstructor;
	private final BiFunction<PlanModelMgr, EOPlanElement, PMPlanElement> restoreConstructor;

	public PlanElementFactory(Function<PlanModelMgr, PMPlanElement> newConstructor, BiFunction<PlanModelMgr, EOPlanElement, PMPlanElement> restoreConstructor) {
		this.newConstructor = newConstructor;
		this.restoreConstructor = restoreConstructor;
	}

	public PMPlanElement create(PlanModelMgr planModelMgr, EOPlanElement eo) {
		return this.restoreConstructor.apply(planModelMgr, eo);
	}

	public PMPlanElement create(PlanModelMgr planModelMgr) {
		return this.newConstructor.apply(planModelMgr);
	}
}
