/*
 * Builds the export entry wizard. Providers are loaded once from the "exportwizards" extension and
 * cached in a static list. Each provider is asked for descriptions matching the selected element,
 * and those that are valid and permitted become WizardInformation entries on a single selection
 * page. Images created for the entries are tracked and freed in dispose. Call init before the
 * wizard is shown to set its title and icon and to force the Next button.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;

public class MainExportWizard extends Wizard {

	private final Object selectedElement;
	private static final String EXPORT_WIZARD_ELEMENT_NAME = "WizardProvider";//$NON-NLS-1$
	private static final String EXPORT_WIZARD_CLASS_ATTRIBUTE = "wizardProvider";//$NON-NLS-1$
	/**
	 * Static cache shared by all instances; filled on the first call to getExportWizardProviders.
	 */
	private static List exportWizardProviders = null;
	
	private final Collection<Image> currentImages = new ArrayList<>();

	public MainExportWizard(Object selectedElement) {
		this.selectedElement = selectedElement;
	}
	
	public void init() {
		setWindowTitle(Messages.getString("MainExportWizard.Export_3")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(Icons.getImageDescriptorForBigExportLogo());
		
		// Shows Next even though this wizard has only one page, so the user can move on into the
		// chosen export wizard.
		setForcePreviousAndNextButtons(true);
	}

	@Override
	public void addPages() {
		
		// This local variable shadows the static field, and reading it through the getter makes
		// sure the cache is filled.
		List exportWizardProviders = getExportWizardProviders();
		
		List exportWizards = new ArrayList();
		
		Iterator providerIterator = exportWizardProviders.iterator();
		while (providerIterator.hasNext()) {
			IWizardProvider provider = (IWizardProvider)providerIterator.next();
			
			for (final IWizardDescription wizardDescription : provider.getWizardDescriptions(this.selectedElement)) {
				if(wizardDescription.validForSelectedElement(this.selectedElement)) {
					// created once here and released in dispose()
					Image image = wizardDescription.getImageDescriptor().createImage();
					
					WizardInformation wi = new WizardInformation(wizardDescription.getID(), wizardDescription.getName(), wizardDescription.getWizard(this.selectedElement), image, wizardDescription.getDescription(), wizardDescription.hasPermissionForSelectedElement(this.selectedElement), wizardDescription.getPermissionError());
					if (wi != null && wi.hasPermission()) {
						exportWizards.add(wi);
					}
					// The image is tracked even when its entry is dropped for lacking permission,
					// so dispose still frees it.
					currentImages.add(image);
				}
			}
		}
		
		MainExportWizardSelectionPage mainExportWizardSelectionPage = new MainExportWizardSelectionPage(Messages.getString("MainExportWizard.Export_5"), exportWizards); //$NON-NLS-1$
		addPage(mainExportWizardSelectionPage);
	}
	
	public boolean performFinish() {
		// Finishing does nothing here; the export itself runs in the wizard chosen on the
		// selection page.
		return true;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		for (Image image : this.currentImages) {
			if (image != null && !image.isDisposed()) {
				image.dispose();
			}
		}
		// Clearing the list means a second dispose call finds nothing left to free.
		this.currentImages.clear();
	}
	
	public static List getExportWizardProviders() {
		// The extension lookup happens only once; later calls return the same cached list.
		if (exportWizardProviders == null) {
			ExtensionMgr emgr = ExtensionMgr.getDefault();
			exportWizardProviders = emgr.getExtension("exportwizards", EXPORT_WIZARD_ELEMENT_NAME, EXPORT_WIZARD_CLASS_ATTRIBUTE);
		}
			
		return exportWizardProviders;
	}
	
	public static boolean hasExportWizardProviders() {
		return !getExportWizardProviders().isEmpty();
	}
}
