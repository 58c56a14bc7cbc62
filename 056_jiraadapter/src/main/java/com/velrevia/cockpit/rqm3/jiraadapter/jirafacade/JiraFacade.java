/*
 * Supplies the adapter's export target: each getJira call builds a new Jira and returns it typed
 * as IExportTargetTool.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade;

import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.implementation.jira.Jira;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IExportTargetTool;

public class JiraFacade {

	public static final IExportTargetTool getJira() {
		return new Jira();
	}
}
