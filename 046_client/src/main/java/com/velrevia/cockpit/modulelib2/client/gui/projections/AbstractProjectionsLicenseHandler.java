/*
 * Checks per-project licensing for projection features and builds the replacement page shown when
 * no license is present. The subclass supplies the required license type and the source of project
 * agents. checkLicense looks up the project's agent and asks its server license manager, and
 * anyProjectHasLicense repeats that check across all open projects.
 */
package com.velrevia.cockpit.modulelib2.client.gui.projections;

import com.velrevia.cockpit.frame.client.global.gui.preferencePages.AbstractLicensesPreferencePage;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.lib.eclipse.gui.widgets.browser.BrowserFactory;
import com.velrevia.lib.eclipse.gui.widgets.browser.IBrowser;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractProjectionsLicenseHandler {

	public boolean checkLicense(String projectUID){
		IFrameProjectAgent projectAgent = (IFrameProjectAgent) getProjectAgentProvider().getProjectAgent(projectUID);
		IClientFunctionLicenseType2 requiredLicenseType = getRequiredLicenseType();
		// A null required license type means the feature is unrestricted, so the result stays true
		// without consulting the license manager.
		boolean hasLicense = true;
		if(requiredLicenseType != null) {
			IClientFunctionLicense license = projectAgent.getServerLicenseManager().findClientFunctionLicense(requiredLicenseType);
			// The license type itself judges whether the license that was found counts as a
			// denial.
			hasLicense = !requiredLicenseType.isDenial(license);
		}
		return hasLicense;
	}

	public boolean anyProjectHasLicense() {
		Collection projectAgents = getProjectAgentProvider().getProjectAgentsOfAllOpenProjects();
		// Stops at the first licensed project; with no open projects the result is false.
		for(Iterator i = projectAgents.iterator(); i.hasNext();){
			IFrameProjectAgent projectAgent = (IFrameProjectAgent) i.next();
			if(checkLicense(projectAgent.getProjectUID()))
				return true;
		}
		return false;
	}

	/**
	 * Builds a filling composite holding a browser, or a substitute widget, that shows the
	 * limited-version HTML on the system info background colour; the composite is returned, not
	 * the browser control.
	 */
	public Control createNoLicensePage(Composite parent) {
		Composite base = new Composite(parent,SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout());

		IBrowser browser = BrowserFactory.createBrowserOrSubstituteWidget(base, SWT.NONE);

		String html = AbstractLicensesPreferencePage.getHTMLTextForLimitedVersion(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND), 2);
		browser.setHtml(html);

		Control browserControl = browser.getSWTControl();
		browserControl.setLayoutData(new GridData(GridData.FILL_BOTH));
		return base;
	}

	public abstract IClientFunctionLicenseType2 getRequiredLicenseType();

	protected abstract IProjectAgentProvider getProjectAgentProvider();

}
