/*
 * Adds to the plan importer/exporter extension interface a way to get the plan that an importer or
 * exporter controller works on, and the structured elements of that plan.
 */
package com.velrevia.cockpit.frame.client.project.planagents.planimportexport;

import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.controllinginterface.planimporter.IPlanImporterExporterExtension;

import java.util.Collection;

public interface IExternalPlanImporterExporterControllerExtension extends IPlanImporterExporterExtension {

	IPlan getPlan();

	Collection<? extends IPlanAgentStructuredPlanElement> getPlanStructure();
	
	
}
