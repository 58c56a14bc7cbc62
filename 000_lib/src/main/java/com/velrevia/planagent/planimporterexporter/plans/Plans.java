package com.velrevia.planagent.planimporterexporter.plans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Plans made by an import and directories of them, each checked for import or not.
 */
public class Plans {

	private final List<Plan> plans = new ArrayList<Plan>();
	private final List<PlanDirectory> planDirectories = new ArrayList<PlanDirectory>();

	public void addPlan(Plan plan) {
		this.plans.add(plan);
	}

	public void addPlanDirectory(PlanDirectory planDirectory) {
		this.planDirectories.add(planDirectory);
	}

	public void removePlan(Plan plan) {
		this.plans.remove(plan);
	}

	public void removePlanDirectory(PlanDirectory planDirectory) {
		this.planDirectories.remove(planDirectory);
	}

	/**
	 * The plans of this level.
	 */
	public Collection<Plan> getPlans() {
		return new ArrayList<Plan>(this.plans);
	}

	/**
	 * The directories of this level.
	 */
	public Collection<PlanDirectory> getPlanDirectories() {
		return new ArrayList<PlanDirectory>(this.planDirectories);
	}

	/**
	 * The plans and directories of this level, plans first.
	 */
	public Collection<Object> getAllPlansAndPlanDirectories() {
		Collection<Object> all = new ArrayList<Object>(this.plans);
		all.addAll(this.planDirectories);
		return all;
	}

	/**
	 * The plans of this level and of all directories below.
	 */
	public Collection<Plan> getAllPlans() {
		ArrayList<Plan> all = new ArrayList<Plan>(this.plans);
		for (PlanDirectory planDirectory : this.planDirectories) {
			all.addAll(planDirectory.getAllPlans());
		}
		return all;
	}

	/**
	 * The checked plans of this level.
	 */
	public Collection<Plan> getCheckedPlans() {
		Collection<Plan> checked = new ArrayList<Plan>();
		for (Plan plan : this.plans) {
			if (plan.isChecked()) {
				checked.add(plan);
			}
		}
		return checked;
	}

	/**
	 * The checked plans of this level and of all checked directories below.
	 */
	public Collection<Plan> getAllCheckedPlans() {
		Collection<Plan> checked = getCheckedPlans();
		for (PlanDirectory planDirectory : this.planDirectories) {
			if (planDirectory.isChecked()) {
				checked.addAll(planDirectory.getAllCheckedPlans());
			}
		}
		return checked;
	}

	/**
	 * The checked plans and directories of this level, plans first.
	 */
	public Collection<Object> getCheckedPlansAndDirectories() {
		Collection<Object> checked = new ArrayList<Object>(getCheckedPlans());
		for (PlanDirectory planDirectory : this.planDirectories) {
			if (planDirectory.isChecked()) {
				checked.add(planDirectory);
			}
		}
		return checked;
	}

	/**
	 * The number of checked plans and directories here and in all checked directories below.
	 */
	public int getNumberOfCheckedPlansAndPlanDirectories() {
		int number = getCheckedPlans().size();
		for (PlanDirectory planDirectory : this.planDirectories) {
			if (planDirectory.isChecked()) {
				number += 1 + planDirectory.getNumberOfCheckedPlansAndPlanDirectories();
			}
		}
		return number;
	}

	/**
	 * Lets go of the plans.
	 */
	public void dispose() {
		for (PlanDirectory planDirectory : this.planDirectories) {
			planDirectory.dispose();
		}
		this.plans.clear();
		this.planDirectories.clear();
	}
}
