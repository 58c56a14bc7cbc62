/*
 * Answers Eclipse expression property tests that ask whether the project behind a structured
 * selection holds the client function license for reading or for modifying document items. test
 * resolves the selection to a project UID and looks up that project's agent. It then maps the
 * property name to a license type singleton and asks the agent's server license manager for the
 * matching license. A failure at any step gives false: wrong receiver type, no project UID, no
 * agent, or an unknown property name.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.propertytesters;

import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMReadItems;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.IStructuredSelection;

public class PTDocumentDataLicenses extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		if(receiver instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection)receiver;
			String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);

			if(projectUID != null) {
				ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
				if(projectAgent != null) {
					IClientFunctionLicenseType2 licenseType = null;

					// Only these two property names select a license type; any other name leaves
					// licenseType null, and the method falls through to false.
					if(property.equals("hasLicenseForModifyingItems")) {
						licenseType = ClientFunctionLicenseTypeDCMModifyItems.getInstance();
					} else if(property.equals("hasLicenseForReadingItems")) {
						licenseType = ClientFunctionLicenseTypeDCMReadItems.getInstance();
					}

					if(licenseType != null) {
						IClientFunctionLicense license = projectAgent.getServerLicenseManager().findClientFunctionLicense(licenseType);
						// The result is true unless the license type judges the found license to
						// be a denial. args and expectedValue are never read, so the raw boolean
						// is returned.
						return !licenseType.isDenial(license);
					}
				}
			}
		}

		return false;
	}

}
