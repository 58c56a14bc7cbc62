/*
 * Builds a one-page wizard listing the synchronize wizards contributed through the
 * "synchronizewizards" extension point for a selected element. Providers are looked up once and
 * cached in a static field. addPages keeps each description valid for the element, wraps it with a
 * new image and its permission state, and passes the list to MainSynchronizeWizardSelectionPage.
 * Created images are tracked in createdImages and released in dispose.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.FramePlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;

public class MainSynchronizeWizard extends Wizard {

	/**
	 * No check or type is imposed on the element; it is passed unchanged to each provider and each
	 * description.
	 */
	private final Object selectedElement;
	private static final String SYNCHRONIZE_WIZARD_ELEMENT_NAME = "WizardProvider"; //$NON-NLS-1$
	private static final String SYNCHRONIZE_WIZARD_CLASS_ATTRIBUTE = "wizardProvider"; //$NON-NLS-1$

	private static List synchronizeWizardProviders = null;

	/**
	 * Each image is recorded as soon as it is created so dispose can release it; WizardInformation
	 * only holds a reference to it.
	 */
	private final List createdImages = new ArrayList();

	public MainSynchronizeWizard(Object selectedElement) {

		this.selectedElement = selectedElement;

		setWindowTitle(com.velrevia.cockpit.frame.client.global.Messages.getString("MainSynchronizeWizard.1")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(FramePlugin.getImageDescriptor("synchronize_wiz_big.gif")); //$NON-NLS-1$
		setForcePreviousAndNextButtons(true);
	}

	public void addPages() {
		// get all providers for this wizard
		List synchronizeWizardProviders = getSynchronizeWizardProviders();

		// collect all wizards
		List synchronizeWizards = new ArrayList();
		for (Iterator i = synchronizeWizardProviders.iterator(); i.hasNext();) {
			IWizardProvider provider = (IWizardProvider) i.next();

			List wizardDescriptions = provider.getWizardDescriptions(selectedElement);
			for (Iterator iter = wizardDescriptions.iterator(); iter.hasNext();) {
				IWizardDescription wizardDescription = (IWizardDescription)iter.next();

				// Descriptions not valid for the element are skipped before any image is made.
				if(wizardDescription.validForSelectedElement(selectedElement)) {
					Image image = wizardDescription.getImageDescriptor().createImage();
					createdImages.add(image);
					boolean hasPermission = wizardDescription.hasPermissionForSelectedElement(selectedElement);
					String permissionErrorText = wizardDescription.getPermissionError();
					WizardInformation wi = new WizardInformation(
							wizardDescription.getID(), 
							wizardDescription.getName(), 
							wizardDescription.getWizard(selectedElement), 
							image,
							wizardDescription.getDescription(), 
							hasPermission,
							permissionErrorText);					

					if (wi != null) {
						synchronizeWizards.add(wi);
					}					
				}
			}
		}

		// now create a selection page, showing the collected synchronize wizards
		MainSynchronizeWizardSelectionPage mainSynchronizeWizardSelectionPage = new MainSynchronizeWizardSelectionPage(
				com.velrevia.cockpit.frame.client.global.Messages.getString("MainSynchronizeWizard.0"), //$NON-NLS-1$
				synchronizeWizards);
		addPage(mainSynchronizeWizardSelectionPage);
	}

	/**
	 * The first call loads providers using element "WizardProvider" and attribute
	 * "wizardProvider"; later calls, including those from hasSynchronizeWizardProviders, get the
	 * cached list.
	 */
	public static List getSynchronizeWizardProviders() {
		if (synchronizeWizardProviders == null) {
			ExtensionMgr emgr = ExtensionMgr.getDefault();
			synchronizeWizardProviders = emgr.getExtension("synchronizewizards", SYNCHRONIZE_WIZARD_ELEMENT_NAME, //$NON-NLS-1$
					SYNCHRONIZE_WIZARD_CLASS_ATTRIBUTE);
		}
		return synchronizeWizardProviders;
	}

	public static boolean hasSynchronizeWizardProviders() {
		List exportWizards = getSynchronizeWizardProviders();

		return !exportWizards.isEmpty();
	}

	/**
	 * Returns true with no work done here, so Finish is never refused by this wizard itself.
	 */
	public boolean performFinish() {
		return true;
	}

	/**
	 * super.dispose runs first, then each image not yet disposed is released once and the list is
	 * cleared, so repeated calls do nothing more.
	 */
	public void dispose() {
		super.dispose();
		for (Iterator i = createdImages.iterator(); i.hasNext();) {
			Image image = (Image) i.next();
			if (image != null && !image.isDisposed()) {
				image.dispose();
			}
		}
		createdImages.clear();
	}
}
