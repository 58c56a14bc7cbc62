/*
 * Declares the steps of turning imported graphs into plans of one plan type, level by level: a set
 * of graphs becomes a set of plans, a graph directory becomes a plan directory, a graph becomes a
 * plan, and a node becomes a plan element. Each of these four steps may fail with
 * EXSetupPlanException.
 */
package com.velrevia.planagent.planimporterexporter.plangeneration;

import com.velrevia.planagent.controllinginterface.planagent.EXSetupPlanException;
import com.velrevia.planagent.planimporterexporter.graphs.Graph;
import com.velrevia.planagent.planimporterexporter.graphs.GraphDirectory;
import com.velrevia.planagent.planimporterexporter.graphs.Graphs;
import com.velrevia.planagent.planimporterexporter.graphs.Node;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.PlanDirectory;
import com.velrevia.planagent.planimporterexporter.plans.Plans;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;

/**
 * Makes plans of one plan type from imported graphs.
 */
public interface IPlanGenerator {

	Plans generatePlans(Graphs graphs) throws EXSetupPlanException;

	PlanDirectory generatePlanDirectory(GraphDirectory graphDirectory) throws EXSetupPlanException;

	Plan generatePlan(Graph graph) throws EXSetupPlanException;

	/**
	 * Takes the plan that the new plan element belongs to along with the node it is made from.
	 */
	IPMPlanElementRO generatePlanElement(Node node, IPMPlanRO plan) throws EXSetupPlanException;

	/**
	 * Adds an edge from the plan element generated last to the next one.
	 */
	void generateEdge(IPMPlanRO plan);
}
