/*
 * For a ReportTemplateFolder receiver, "isRootFolder" is true when the folder's parent, as
 * recorded by its project agent's child-relations manager, equals the project itself.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.propertytesters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateFolder;

import org.eclipse.core.expressions.PropertyTester;

public class PTReportTemplateFolder  extends PropertyTester{

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof ReportTemplateFolder){
			ReportTemplateFolder folder = (ReportTemplateFolder)receiver;
			String uid = folder.getProjectUID();
			// The project agent is looked up before the property is compared, so the lookup runs
			// for every property tested on a folder.
			ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(uid);

			if (property.equals("isRootFolder")) { //$NON-NLS-1$
				IAttributeOwner parent = projectAgent.getChildRelationsManager().getParent(folder);
				// Any parent other than the project object gives false.
				if(parent.equals(projectAgent.getProject())){
					return true;
				}
			}
		}
		return false;
	}
}
