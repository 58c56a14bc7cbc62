/*
 * Builds a one-page wizard that lists the import wizards contributed through the "importwizards"
 * extension point for one selected project element. The provider list is read once from
 * ExtensionMgr and kept in a static field. addPages asks each provider for its descriptions and
 * keeps those valid for the element. It wraps each one in a WizardInformation with a new image and
 * its permission state, then hands the list to MainImportWizardSelectionPage. init must run before
 * the page builds its control, because the page reads the agent and section back from this wizard.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;

public class MainImportWizard extends Wizard {
	private final static String IMPORT_WIZARD_ELEMENT_NAME = "wizard"; //$NON-NLS-1$
	private final static String IMPORT_WIZARD_CLASS_ATTRIBUTE = "wizard"; //$NON-NLS-1$ 

	/**
	 * Cached provider list, null until getImportWizardProviders first runs; being static, it is
	 * shared by every instance and by hasImportWizardProviders.
	 */
	private static List importWizardProviders = null;

	private IFrameProjectAgent projectAgent;
	private String sectionUID;

	/** the selected element the import wizards are offered for */
	private final ICockpitProjectData selectedElement;
	/** the created images */
	private final Collection currentImages = new ArrayList();

	public MainImportWizard(ICockpitProjectData selectedElement) {
		assert selectedElement != null;
		this.selectedElement = selectedElement;
	}

	/**
	 * Besides setting title, banner image and forced Previous/Next buttons, this records the agent
	 * and section UID; until it runs, projectAgent is null and getSection throws a
	 * NullPointerException.
	 */
	public void init(IFrameProjectAgent newProjectAgent, String newSectionUID) {
		setWindowTitle(com.velrevia.cockpit.frame.client.global.Messages.getString("MainImportWizard.Import_1")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(FramePlugin.getImageDescriptor("import_wiz_big.gif")); //$NON-NLS-1$
		setForcePreviousAndNextButtons(true);
		projectAgent = newProjectAgent;
		sectionUID = newSectionUID;
	}

	public void addPages() {
		// get all providers for this wizard
		final List importWizardProviders = getImportWizardProviders();

		// collect all wizards
		final List importWizards = new ArrayList();
		for (final Iterator i = importWizardProviders.iterator(); i.hasNext();) {
			final IWizardProvider provider = (IWizardProvider) i.next();
			final List /* of IWizardDescription */ wizardDescriptions = provider.getWizardDescriptions(selectedElement);

			for (final Iterator iter = wizardDescriptions.iterator(); iter.hasNext();) {
				IWizardDescription wizardDescription = (IWizardDescription)iter.next();
				
				// Descriptions not valid for the element are skipped before any image is created,
				// so only listed entries own images.
				if(wizardDescription.validForSelectedElement(selectedElement)) {

					final Image image = wizardDescription.getImageDescriptor().createImage();
					// Permission is decided here, once per entry; an entry without permission is
					// still listed and the page shows its permissionErrorText when it is selected.
					final boolean hasPermission = wizardDescription.hasPermissionForSelectedElement(selectedElement);
					final String permissionErrorText = wizardDescription.getPermissionError();
					final WizardInformation wi = new WizardInformation(
							wizardDescription.getID(), 
							wizardDescription.getName(), 
							wizardDescription.getWizard(selectedElement), 
							image,
							wizardDescription.getDescription(), 
							hasPermission,
							permissionErrorText);					
					
					if (wi != null) {
						importWizards.add(wi);
					}
					
					currentImages.add(image);
				}
			}
		}

		// now create a selection page, showing the collected import wizards
		final MainImportWizardSelectionPage mainImportWizardSelectionPage = new MainImportWizardSelectionPage(
				com.velrevia.cockpit.frame.client.global.Messages.getString("MainImportWizard.Import_3"), //$NON-NLS-1$
				importWizards);
		addPage(mainImportWizardSelectionPage);
	}

	public boolean performFinish() {
		return true;
	}

	/**
	 * After the superclass disposes the pages, each recorded image that is not yet disposed is
	 * released, and the list is emptied so a second call does nothing.
	 */
	public void dispose() {
		super.dispose();
		// dispose all not disposed images
		for (Iterator iter = currentImages.iterator(); iter.hasNext();) {
			final Image image = (Image) iter.next();
			if (image != null && ! image.isDisposed()){
				image.dispose();
			}
		}
		currentImages.clear();
	}
	
	public IFrameProjectAgent getProjectAgent(){
		return projectAgent;
	}
	
	public String getSectionUID(){
		return sectionUID;
	}

	/**
	 * Resolves the UID through the agent's section manager on each call, so the result follows the
	 * manager's current state.
	 */
	public ISection getSection() {
		return projectAgent.getFrameSectionManager().getSection(sectionUID);
	}
	


	/**
	 * The first call loads providers whose element name and class attribute are both "wizard";
	 * later calls return that same cached list.
	 */
	public static List getImportWizardProviders() {
		if (importWizardProviders == null) {
			final ExtensionMgr emgr = ExtensionMgr.getDefault();
			importWizardProviders = emgr.getExtension(
					"importwizards", MainImportWizard.IMPORT_WIZARD_ELEMENT_NAME, //$NON-NLS-1$
					MainImportWizard.IMPORT_WIZARD_CLASS_ATTRIBUTE);
		}
		return importWizardProviders;
	}

	public static boolean hasImportWizardProviders() {
		final List importWizards = MainImportWizard.getImportWizardProviders();
		return !importWizards.isEmpty();
	}

}
