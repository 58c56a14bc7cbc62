/*
 * Property tester that enables history display only for a selection that belongs to a project
 * whose module server supports versioning.
 */
package com.velrevia.cockpit.modulelib2.client.gui.menu.propertytesters;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;

public class PTShowHistory extends PropertyTester {
	public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {

		// Any other receiver type or property name yields false.
		if ((receiver instanceof ISelection) && property.equals("showHistory")) {
			ISelection selection = (ISelection) receiver;
			String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
			// A selection from which no project UID can be extracted cannot show history.
			if (projectUID != null) {
				IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
				return projectAgent.getModuleServerProxy().supportsVersioning();
			} else {
				return false;
			}
		}
		return false;
	}
}
