package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.implementation.jira;

import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IExportTargetTool;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.JiraFacadeException;
import com.velrevia.lib.rest.jira.service.IJiraService;
import com.velrevia.lib.rest.jira.service.JiraService;
import com.velrevia.lib.rest.jira.ws.service.IJiraWsService;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.ui.PlatformUI;

public class Jira implements IExportTargetTool {

	private static final String REST_API_FOLDER = "rest/api/2/"; //$NON-NLS-1$

	@Override
	public void disconnect(IProject project) {
		if (project instanceof Project) {
			((Project) project).close();
		}
	}

	/**
	 * Connects to the Jira server at the URL (ending in "/") through the workbench's Jira service
	 * and checks the login and the project with a search of the project's issues. The domain is
	 * not used by Jira.
	 */
	@Override
	public IProject connect(String url, String domain, String project, String username, String password)
			throws JiraFacadeException {
		final IJiraWsService wsService;
		try {
			wsService = getJiraService().createJiraWsService(new URI(String.valueOf(url) + REST_API_FOLDER), username, password);
		} catch (URISyntaxException usE) {
			throw new JiraFacadeException(usE.getLocalizedMessage(), usE);
		}
		try {
			wsService.searchIssues(project, null, 1);
		} catch (IOException | RuntimeException e) {
			wsService.close();
			throw new JiraFacadeException(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString(), e);
		}
		return new Project(wsService, username);
	}

	private static IJiraService getJiraService() {
		if (PlatformUI.isWorkbenchRunning()) {
			return PlatformUI.getWorkbench().getService(IJiraService.class);
		}
		return new JiraService();
	}
}
