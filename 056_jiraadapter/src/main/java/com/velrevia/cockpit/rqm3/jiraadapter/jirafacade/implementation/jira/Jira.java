package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.implementation.jira;

import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IExportTargetTool;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.JiraFacadeException;

public class Jira implements IExportTargetTool {

	@Override
	public void disconnect(IProject project) {

	}

	/**
	 * Each call builds a new Project; none of the arguments are read, so it never throws
	 * JiraFacadeException.
	 */
	@Override
	public IProject connect(String url, String domain, String project, String username, String password)
			throws JiraFacadeException {

		return new Project();
	}

}
