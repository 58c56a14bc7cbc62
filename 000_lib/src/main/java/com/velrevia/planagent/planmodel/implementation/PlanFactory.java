/*
 * Adapts two constructor references into an IPlanFactory. The one-argument create makes a new plan
 * through the first function, and the two-argument create rebuilds a plan from stored content
 * through the second. The type is left for the caller to set.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.planagent.planmodel.persistent.EOPlan;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A plan factory made of the two constructors of a plan class.
 */
public class PlanFactory implements IPlanFactory {

	private final Function<PlanModelMgr, PMPlan> newConstructor;
	private final BiFunction<PlanModelMgr, EOPlan, PMPlan> restoreConstructor;

	public PlanFactory(Function<PlanModelMgr, PMPlan> newConstructor, BiFunction<PlanModelMgr, EOPlan, PMPlan> restoreConstructor) {
		this.newConstructor = newConstructor;
		this.restoreConstructor = restoreConstructor;
	}

	public PMPlan create(PlanModelMgr planModelMgr, EOPlan eo) {
		return this.restoreConstructor.apply(planModelMgr, eo);
	}

	public PMPlan create(PlanModelMgr planModelMgr) {
		return this.newConstructor.apply(planModelMgr);
	}
}
