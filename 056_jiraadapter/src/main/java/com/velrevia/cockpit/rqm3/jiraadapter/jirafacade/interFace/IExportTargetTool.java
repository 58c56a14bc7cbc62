/*
 * Opens a project connection from a server URL, domain, project name and credentials, and closes
 * one again.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

public interface IExportTargetTool {
	
	public IProject connect(String url, String domain, String project, String username, String password) throws JiraFacadeException;
	
	public void disconnect(IProject tcProject); 
}
