/*
 * Runs the import for one importer chosen by ID and, when the importer manager reports that this
 * importer uses attribute mapping, adds a chain of attribute mapping pages after the last
 * registered wizard page. The mapping pages depend on what the user entered on the earlier pages.
 * They are built by prepareAttributeMappingPages, which the code expects to run through
 * nextPageRequested when Next is pressed on the last registered page. Until they are built,
 * getNextPage returns that last page itself and canFinish is false. At the end, doExportOrImport
 * collects one mapping entry per mapping page and hands them to the importer manager. The fields
 * attributePagesPrepared and attributeMappingPages hold the state that navigation, finishing and
 * cancelling all read.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.AbstractExportAndImportWizardBase;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportResult;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.IExporterOrImporterSpecificWizardPage;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.AttributeMappingPage;
import com.velrevia.lib.eclipse.gui.dialogs.IVelreviaWizard;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;
import de.welreren.lib.util.gui.IProgressDisplay;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Shell;

public class ImportWizard extends AbstractExportAndImportWizardBase implements IVelreviaWizard {
	private static final ILogger logger = Logger.getLogger(ImportWizard.class);
	
	/**
	 * Each mapping page ID is this prefix plus the importer ID, a dot and the page index. For
	 * example, importer "csv" gives its second page the ID prefix + "csv.1".
	 */
	private static final String ATTRIBUTE_MAPPING_PAGE_ID_PREFIX = "com.velrevia.cockpit.modullib2.attributeMappingImportWizardPage.";

	
	private final IModelController modelController;
	
	private final IImporterManager importerManager;
	
	private final String importerID;
	
	/**
	 * Set only at the end of a successful prepareAttributeMappingPages and reset when it starts
	 * again. It gates getNextPage, canFinish and the abort call in performCancel.
	 */
	private boolean attributePagesPrepared;
	
	/**
	 * The list order is the page order used by getNextPage and getPreviousPage. It starts as an
	 * empty LinkedList and is replaced by a new ArrayList each time preparation succeeds.
	 */
	private List<AttributeMappingPage> attributeMappingPages;


	public ImportWizard(String importerID, IImportWizardContribution importWizardContribution, IImporterManager importerManager, IModelController modelController) {
		super(importerID, importWizardContribution, null, modelController);
		// A progress monitor is needed because prepareAttributeMappingPages runs its retrieval
		// through getContainer().run with a monitor.
		setNeedsProgressMonitor(true);
		this.modelController = modelController;
		this.importerManager = importerManager;
		this.importerID = importerID;
		
		attributePagesPrepared = false;
		attributeMappingPages = new LinkedList<AttributeMappingPage>();
	}
	

	

	/**
	 *{@inheritDoc}
	 */
	public boolean canCancel() {
		return true;
	}


	/**
	 *{@inheritDoc}
	 */
	public boolean canClose() {
		return true;
	}

	/**
	 *{@inheritDoc}
	 */
	public boolean showHelpOnPreventedClose() {
		return false;
	}


	@Override
	protected String getTitle() {
		return Messages.getString("ImportWizard.WindowTitle"); //$NON-NLS-1$
	}


	@Override
	protected ImageDescriptor getImage() {
		return Icons.getImageDescriptorForBigImportLogo();
	}


	@Override
	protected ExportOrImportResult doExportOrImport(String projectUID, List<?> parameters, IProgressDisplay progressDisplay) {
		
		// The list stays empty for importers without attribute mapping. Otherwise it has one entry
		// per mapping page, in page order, each pairing the attribute mapping with the enumeration
		// value mappings.
		List<AttributeAndEnumValueMappings> attributeMappings = new LinkedList<AttributeAndEnumValueMappings>(); 
		if(importerManager.isUsingAttributeMapping(importerID)) {
			//Collect data from the page instances
			for (AttributeMappingPage page : attributeMappingPages) {	
				attributeMappings.add(new AttributeAndEnumValueMappings(page.getAttributeMapping(), page.getEnumerationMappings()));
			}
		}
		// The importer manager's result is returned unchanged. The project UID is taken from the
		// model controller, and the wizard's shell is passed along.
		return importerManager.imporT(modelController.getProjectUID(), importerID, parameters, attributeMappings, progressDisplay, getShell());
	}

	@Override
	protected String getExportOrImportFailedMessageDialogueTitle() {
		return Messages.getString("ImportWizard.ImportFailedMessage_Title"); //$NON-NLS-1$
	}

	@Override
	protected String getExportOrImportFailedMessageDialogueDefaultText() {
		return Messages.getString("ImportWizard.ImportFailedMessage_DefaultText"); //$NON-NLS-1$
	}

	@Override
	protected String getExportOrImportSucceededMessageDialogueTitle() {
		return Messages.getString("ImportWizard.ImportSucceededMessage_Title"); //$NON-NLS-1$
	}

	@Override
	protected String getExportOrImportSucceededMessageDialogueDefaultText() {
		return Messages.getString("ImportWizard.ImportSucceededMessage_DefaultText"); //$NON-NLS-1$
	}



	/**
	 * No extra pages go before the importer-specific pages; the mapping pages are chained in by
	 * getNextPage instead.
	 */
	@Override
	protected List<IWizardPage> getPagesForBeginning() {
		return Collections.emptyList();
	}



	@Override
	protected List<IWizardPage> getPagesForEnd() {
		return Collections.emptyList();
	}

	/**
	 * To be called when the 'Next' button is pressed.
	 */
	public void nextPageRequested(){
		// Navigation to mapping pages only matters for importers that use attribute mapping.
		if(importerManager.isUsingAttributeMapping(importerID)) {
			IWizardPage[] pages = getPages();
			if(getContainer().getCurrentPage() == pages[pages.length-1]) {
				//The last wizard page is current, so "Next" will show the attribute mapping pages
				prepareAttributeMappingPages();
			}
		}
	}

	
	
	/**
	 * Creates and prepares the attribute mapping wizard pages using the data written into the 
	 * parameter pages and sitting in the file name page.
	 */
	public void prepareAttributeMappingPages() {
		// Cleared first so that, if the retrieval below fails, the wizard treats the mapping pages
		// as not prepared. Finish stays disabled and Next from the last page leads nowhere new.
		attributePagesPrepared = false;

		// Runs the finish step of any previously built mapping pages before the clear below
		// discards them.
		triggerAttributeMappingPagesToStoreConfiguration();

		//Reset internal state
		attributeMappingPages.clear();
		
		//Create a list with one entry per parameter page containing the page and it's settings
		IWizardPage[] pages = getPages();
		// One parameter per importer-specific page, in the order getPages returns them.
		final List<Object> parameterList = new LinkedList<Object>();
		
		for (IWizardPage page : pages) {
			if(page instanceof IExporterOrImporterSpecificWizardPage){
				parameterList.add(((IExporterOrImporterSpecificWizardPage)page).getParameter());
			}
		}
		
		final Shell shell = getShell();
		final List<IAttributeMappingPageContribution> attributeMappingPageContributions = new LinkedList<IAttributeMappingPageContribution>();
		// The anonymous runnable can only read final locals, so this local class carries the
		// success flag out of it. The flag defaults to false, so it stays false if run throws.
		class BooleanWrapper {
			boolean booleanValue;			
		}
		final BooleanWrapper  success = new BooleanWrapper();
		try {
			// With fork false the runnable runs on the UI thread, which lets it open the
			// MessageDialog directly; with cancelable false the user cannot cancel it.
			getContainer().run(false, false, new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException  {
					
					// The importer manager fills attributeMappingPageContributions as an output
					// list and reports success or failure in the result.
					ExportOrImportResult result = importerManager.getAttributeMappingPageContributions(modelController.getProjectUID(), importerID, parameterList, attributeMappingPageContributions, new JFaceProgressMonitorToProgressDisplayAdapter(monitor), getShell());
					
					if ( ! result.isSuccessful()){
						String message = result.getMessage();
						// A null or empty message falls back to the default failure text.
						if (message == null || message.length() == 0) {
							message = getExportOrImportFailedMessageDialogueDefaultText();
						}
						
						MessageDialog.openError(shell, getExportOrImportFailedMessageDialogueTitle(), message);
						
						//To ensure that loop is not executed below
						attributeMappingPageContributions.clear();
						success.booleanValue = false;
					}else{
						success.booleanValue = true;
					}
					
				}});
		} catch (InvocationTargetException itE) {
			logger.warn( "Exception while retrieving attribute mapping page contributions", itE); //$NON-NLS-1$
		} catch (InterruptedException iE) {
			logger.warn( "Exception while retrieving attribute mapping page contributions", iE); //$NON-NLS-1$
		}
		
		if(success.booleanValue){
			attributeMappingPages = new ArrayList<AttributeMappingPage>(attributeMappingPageContributions.size());
			int index = 0;
			for (IAttributeMappingPageContribution contribution : attributeMappingPageContributions) {
				// One page per contribution, indexed from 0 in contribution order. For example,
				// two contributions give pages ending in ".0" and ".1".
				AttributeMappingPage attributeMappingPage = new AttributeMappingPage(
						ATTRIBUTE_MAPPING_PAGE_ID_PREFIX + importerID + "." + index,
						contribution.getDataTypeForAttributeMapping(),  
						contribution.getDataPots(),
						contribution.getAllowedAttributeMappings(),
						contribution.getWarningsForMappings(), 
						contribution.isMappingOfAllDataPotsRequired(),
						modelController,
						contribution.getListManagementDialogueCreatorForAttributeMapping()
				);
				// These pages are kept outside getPages, so their wizard is set here by hand.
				attributeMappingPage.setWizard(this);
				attributeMappingPages.add(attributeMappingPage);
	
				index++;
			}
			attributePagesPrepared = true;
		}
		// Refreshes Next and Finish, which depend on attributePagesPrepared and the new page list.
		getContainer().updateButtons();
	}


	/**
	 * Calls performFinish on each current mapping page. This runs before the pages are rebuilt, on
	 * cancel and on finish.
	 */
	private void triggerAttributeMappingPagesToStoreConfiguration() {
		for (AttributeMappingPage attributeMappingPage : attributeMappingPages) {
			attributeMappingPage.performFinish();
		}
	}

	
	

	

	@Override
	public IWizardPage getNextPage(IWizardPage page) {

		if(importerManager.isUsingAttributeMapping(importerID)) {
			// indexOf is -1 for the registered pages, so those go to the else branch.
			int pageIndex = attributeMappingPages.indexOf(page);
	
			if(pageIndex >= 0) {
				//A mapping page is displayed, so the next page is an attribute mapping page or none
				if(pageIndex < attributeMappingPages.size()-1) {
					return  attributeMappingPages.get(pageIndex+1);
				}else{
					return null;
				}
			}else{
				IWizardPage[] pages = getPages();
				if(page == pages[pages.length-1]) {
					//The last import wizard page (coming after the file name selection page) is displayed, 
					//so the next page is the first attribute mapping page (which may not exist yet)
					if(attributePagesPrepared) {
						// Preparation that returned zero contributions leaves no page after the
						// last registered one.
						if(attributeMappingPages == null || attributeMappingPages.isEmpty()) {
							return null;
						}else{
							return  attributeMappingPages.get(0);
						}
					}else{
						// Returning the page itself keeps getNextPage non-null, so Next stays
						// enabled while the mapping pages do not exist yet.
						return page;
					}
				}
			}
		}

		// Importers without mapping, and registered pages other than the last, follow the default
		// order.
		return super.getNextPage(page);
	}
	

	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		if(importerManager.isUsingAttributeMapping(importerID)) {
			int pageIndex = attributeMappingPages.indexOf(page);

			// A registered page gives -1 and falls through to the default previous page.
			if(pageIndex > 0) {
				//A later mapping page is displayed, so the previous page is the preceding attribute mapping page
				return  attributeMappingPages.get(pageIndex-1);
			}else if(pageIndex == 0) {
				//The first attribute mapping page is displayed. Therefore, the last import wizard  
				//page (comming after the file name selection page) is the previous page.
				IWizardPage[] pages = getPages();
				return pages[pages.length-1];
			}
		}
		return super.getPreviousPage(page);
	}

	@Override
	public boolean canFinish() {
		// The base conditions must hold first.
		if(!super.canFinish()) {
			return false;
		}
		if(importerManager.isUsingAttributeMapping(importerID)) {
			// Finishing requires every mapping page, built only after preparation, to be complete.
			if(!attributePagesPrepared) {
				return false;
			}
	
			for (AttributeMappingPage page : attributeMappingPages) {
				if(!page.isPageComplete()) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	@Override
	public boolean performCancel() {
		// The abort is sent only if the importer manager has already returned contributions
		// successfully.
		if(attributePagesPrepared) {
			importerManager.abortImport(modelController.getProjectUID(), importerID);
		}

		triggerAttributeMappingPagesToStoreConfiguration();
		return super.performCancel();
	}

	@Override
	public boolean performFinish() {
		// Lets the mapping pages run their finish step before the base class finishes.
		triggerAttributeMappingPagesToStoreConfiguration();
		return super.performFinish();
	}
}
