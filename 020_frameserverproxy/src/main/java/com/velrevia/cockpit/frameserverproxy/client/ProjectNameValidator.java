/*
 * Checks a proposed project name for an input dialog, returning an error message, or null when the
 * name is accepted. Each constructor loads the names of the projects on one server once. The
 * project-agent variant leaves out the agent's own project, so renaming may keep the current name.
 * A loading failure sets a flag that makes every later check return the server-access error.
 */
package com.velrevia.cockpit.frameserverproxy.client;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.ServerConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;

public class ProjectNameValidator implements IInputValidator {

    private final ILogger logger	= Logger.getLogger(getClass());
    private final List existingNames = new ArrayList();
    /**
     * Set when loading the project names failed; it then overrides all other checks.
     */
    private boolean invalid = false;
    
    public ProjectNameValidator(ServerConnection server) {
    	try {
			Collection allProjects = ProjectMgr.getProjectMgr().getEOProjectsOnServer(server.getServerID());
			Iterator i = allProjects.iterator();
			while(i.hasNext()) {
				EOProject p = (EOProject) i.next();
				existingNames.add(Project.getProjectName(p));
			}
		} catch (Throwable ta) {
			logger.error("could not retrieve projects from server", ta);
			invalid = true;			
		}    	
    }
    
    public ProjectNameValidator(IProjectAgent projectAgent) {
    	try {
			Collection allProjects = ProjectMgr.getProjectMgr().getEOProjectsOnServer(projectAgent.getServerID());
			Iterator i = allProjects.iterator();
			while(i.hasNext()) {
				EOProject p = (EOProject) i.next();
				// The agent's own project is matched by UID and left out of the conflict list.
				if (p.getProjectUID().equals(projectAgent.getUID())) {
					continue;
				} else {
					existingNames.add(Project.getProjectName(p));
				}
			}
		} catch (Throwable ta) {
			logger.error("could not retrieve projects from server", ta);
			invalid = true;			
		}    	    	
    }
    
	/**
	 * Checks run in this order: loading failure, null or whitespace-only text, more than 255
	 * characters counted on the untrimmed text, then a case-insensitive match against the trimmed
	 * input, e.g. " Alpha " clashes with an existing "alpha". The conflict message quotes the
	 * untrimmed text.
	 */
	private String isValid(String newText, List existingProjectNames) {
		
		assert(existingProjectNames != null);				
		 
		if (invalid) {
			return Messages.getString("RenameProjectValidator.Error_while_accessing_the_server._2");
		}
		
		if (newText == null || newText.trim().equals("")) {
			return Messages.getString("RenameProjectValidator.The_project_name_mustn__t_be_empty._4");
			
		} else if (newText.length() > 255) {
			return Messages.getString("RenameProjectValidator.0") + 255 + Messages.getString("RenameProjectValidator.1");
			
		} else {
			Iterator i = existingProjectNames.iterator();
			while(i.hasNext()) {
				String n = (String) i.next();
				if (n.equalsIgnoreCase(newText.trim())) {					
					return Messages.getString("RenameProjectValidator.There_is_already_a_project_with_the_name___6") + newText + Messages.getString("RenameProjectValidator.__on_the_same_server._7");
				}
			}
			return null; 
		}
	}	
    

	/**
	 * Called by the dialog for each edit; it uses the names captured at construction, so projects
	 * created later are not seen.
	 */
	public String isValid(String newText) {
		return isValid(newText, existingNames);		
	}

}
