package com.velrevia.planagent.controllinginterface.planimporter;

import com.velrevia.planagent.controllinginterface.planagent.EXSetupPlanException;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentExtension;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;

/**
 * A plan agent without display that takes a plan file as the content of its plan, or hands out
 * the plan file of its plan.
 */
public interface IPlanImporterExporterExtension extends IPlanAgentExtension {

	/**
	 * Makes the content of the plan file the content of the plan and stores it.
	 */
	void importPlan(File planFile, IProgressDisplay progressDisplay) throws EXWriteAccessDeniedException, EXSetupPlanException;

	/**
	 * The file holding the content of the plan.
	 */
	File getPlanFile();

	void close();
}
