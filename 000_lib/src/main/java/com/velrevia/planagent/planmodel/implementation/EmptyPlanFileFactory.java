package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.planagent.controllinginterface.planfilefactory.IPlanFileFactory;

import java.io.File;

/**
 * Writes the plan file of a new, empty plan of the plan type of the subclass.
 */
public abstract class EmptyPlanFileFactory implements IPlanFileFactory {

	public void createPlan(File planFile, String planName, String planUID) throws EXCreatePlanException {
		try {
			PlanModelMgr planModelMgr = new PlanModelMgr();
			PMPlan plan = planModelMgr.create(getPlanTypeID());
			plan.setUid(planUID);
			plan.setName(planName);
			planModelMgr.save(planFile);
		} catch (Exception e) {
			throw new EXCreatePlanException("Could not create plan " + planName, e);
		}
	}

	protected abstract String getPlanTypeID();
}
