/*
 * Wizard page whose settings are saved under its key and whose getParameter value is passed to the
 * export or import.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter;

import com.velrevia.lib.memento.IVelreviaMemento;

import org.eclipse.jface.wizard.IWizardPage;

public interface IExporterOrImporterSpecificWizardPage extends IWizardPage {

	public String getKey();
	
	public void readSettings(IVelreviaMemento settings);

	public void storeSettings(IVelreviaMemento settings);
	
	public Object getParameter();
}
