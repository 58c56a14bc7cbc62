/*
 * Checks a project name typed into a JFace input dialog against the names of projects already on a
 * server. Each constructor loads those names once, and isValid then compares every entry against
 * that fixed list. The constructor taking a project agent leaves out the agent's own project.
 * isValid rejects blank text, text over 255 characters, and any trimmed text that matches a loaded
 * name regardless of case.
 */
package com.velrevia.cockpit.framestandaloneserverproxywithcommit;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.shared.message.EOProject;

import de.welreren.psc.client.communication.ServerConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IInputValidator;

public class ProjectNameValidator implements IInputValidator {

    /**
     * Filled only by the constructors and read by isValid. It does not change after construction,
     * so projects added later on the server are not seen.
     */
    private final Collection existingNames = new ArrayList();

    public ProjectNameValidator(ServerConnection server) {
        try {
            Collection allProjects = ProjectMgr.getProjectMgr()
                    .getEOProjectsOnServer(server.getServerID());
            Iterator i = allProjects.iterator();
            while (i.hasNext()) {
                EOProject p = (EOProject) i.next();
                existingNames.add(Project.getProjectName(p));
            }
        } catch (Throwable e) {
            // names collected so far are kept; no further check is possible
        }
    }

    public ProjectNameValidator(IProjectAgent projectAgent) {
        try {
            Collection allProjects = ProjectMgr.getProjectMgr()
                    .getEOProjectsOnServer(projectAgent.getServerID());
            Iterator i = allProjects.iterator();
            while (i.hasNext()) {
                EOProject p = (EOProject) i.next();
                // Leaves out the agent's own project, so keeping its current name is not reported
                // as a clash.
                if (!p.getProjectUID().equals(projectAgent.getUID())) {
                    existingNames.add(Project.getProjectName(p));
                }
            }
        } catch (Throwable e) {
            // names collected so far are kept; no further check is possible
        }
    }

    public String isValid(String newText) {
        if (newText == null || newText.trim().equals("")) {
            return Messages
                    .getString("RenameProjectValidator.The_project_name_mustn__t_be_empty._4"); //$NON-NLS-1$ 
        } else if (newText.length() > 255) {
            return Messages.getString("RenameProjectValidator.0") + 255 + Messages.getString("RenameProjectValidator.1"); //$NON-NLS-1$ 
        } else {
            Iterator i = existingNames.iterator();
            while (i.hasNext()) {
                String n = (String) i.next();
                // Trimming here means "Alpha " matches an existing "alpha". The message that
                // follows shows the text exactly as typed.
                if (n.equalsIgnoreCase(newText.trim())) {
                    return Messages.getString("ProjectNameValidator.project_exists1") + newText + Messages.getString("ProjectNameValidator.project_exists2"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        // A null result tells the dialog the name is acceptable.
        return null;
    }
}
