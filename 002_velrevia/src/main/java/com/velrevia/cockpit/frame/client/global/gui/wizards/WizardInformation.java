package com.velrevia.cockpit.frame.client.global.gui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * This class contains all information of an Wizard.
 * 
 * It implements IWizardNode so that it can be used by a WizardSelectionPage.
 */
public class WizardInformation implements IWizardNode {

	/** The image of the Wizard. */
	private final Image wizardImage;

	/** The name of the wizard. */
	private final String wizardName;

	/** The Wizard itself. */
	private IWizard wizard;

	/** The description of this wizard */
	private final String description;

	/** The ID of this wizard */
	private final String wizardID;

	private final String permissionErrorText;

	private final boolean hasPermission;

	/**
	 * Keeps the references as given. The image stays owned by the caller, which disposes it.
	 */
	public WizardInformation(String wizardID, String wizardName, IWizard wizard, Image wizardImage, String description,
			boolean hasPermission, String permissionErrorText) {
		this.wizardID = wizardID;
		this.wizardName = wizardName;
		this.wizard = wizard;
		this.wizardImage = wizardImage;
		this.description = description;
		this.hasPermission = hasPermission;
		this.permissionErrorText = permissionErrorText;
	}

	public String getWizardID() {
		return wizardID;
	}

	/**
	 * @return the name of the wizard
	 */
	public String getWizardName() {
		return wizardName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizardNode#dispose()
	 */
	public void dispose() {
		// Only drops the reference to the wizard; neither the wizard nor the image is disposed
		// here. After this, getWizard returns null and isContentCreated returns false.
		wizard = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizardNode#getExtent()
	 */
	public Point getExtent() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizardNode#getWizard()
	 */
	public IWizard getWizard() {
		return wizard;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizardNode#isContentCreated()
	 */
	public boolean isContentCreated() {
		// The wizard is built before this node is, so this is true from construction until
		// dispose. It is false from the start if a null wizard was passed in.
		if (wizard != null)
			return true;

		return false;
	}

	/**
	 * A simple getter.
	 * 
	 * @return the description of this wizard
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * A simple getter.
	 * 
	 * @return the image of the wizard
	 */
	public Image getImage() {
		return wizardImage;
	}

	/**
	 * @return true, if the user has permission to use this wizard for the selected element
	 */
	public boolean hasPermission() {
		// Fixed when the node is built and never checked again.
		return hasPermission;
	}

	/**
	 * @return the text to display if the user has no permission to use this wizard for the selected element
	 */
	public String getPermissionErrorText() {
		return permissionErrorText;
	}
	
}
