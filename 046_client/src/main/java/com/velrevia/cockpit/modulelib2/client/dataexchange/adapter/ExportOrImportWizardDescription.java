/*
 * Adapts one export or import contribution to the frame's wizard description, taking name,
 * description and image from the contribution and handing out one fixed wizard instance.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter;

import com.velrevia.cockpit.frame.client.global.gui.wizards.IWizardDescription;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;

public class ExportOrImportWizardDescription implements IWizardDescription {

	private final String exporterOrImporterID;
	private final IWizard wizard;
	private final IExportOrImportWizardContribution exportOrImportWizardContribution;

	public ExportOrImportWizardDescription(
			final String exporterOrImporterID,
			final IWizard wizard,
			final IExportOrImportWizardContribution wizardContribution) {

		this.exporterOrImporterID = exporterOrImporterID;
		this.wizard = wizard;
		this.exportOrImportWizardContribution = wizardContribution;
	}

	public String getID() {
		return exporterOrImporterID;
	}

	public String getName() {
		return exportOrImportWizardContribution.getName();
	}

	public String getDescription() {
		return exportOrImportWizardContribution.getDescription();
	}

	public ImageDescriptor getImageDescriptor() {
		return exportOrImportWizardContribution.getImage();
	}

	/**
	 * && binds tighter than ||, so any project agent qualifies, while a section qualifies only
	 * when it is the root section; any other object, including null, is rejected.
	 */
	public boolean validForSelectedElement(final Object selectedElement) {
		return selectedElement instanceof IProjectAgent
				|| selectedElement instanceof ISection
				&& ((ISection)selectedElement).isRootSection();
	}
	
	
	/**
	 * No permission check is made, and the permission error below is always null.
	 */
	public boolean hasPermissionForSelectedElement(final Object selectedElement) {
		return true;
	}

	public String getPermissionError() {
		return null;
	}

	/**
	 * The selection is ignored; each call returns the wizard given to the constructor.
	 */
	public IWizard getWizard(final Object selectedElement) {
			return wizard;
	}
}
