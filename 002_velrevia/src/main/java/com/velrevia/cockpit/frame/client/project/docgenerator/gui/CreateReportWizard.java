/*
 * Drives the create-report dialog: a main page, a filter configuration page, and a list of pages
 * supplied by the report generator for the chosen report type. Navigation skips the main and
 * filter pages when their isToBeShown returns false, and walks generator pages in list order.
 * setReportType rebuilds the generator pages and the allowed filter IDs, so it needs addPages to
 * have run first. performFinish writes every page's settings into the shared ReportJob and stores
 * the active filter providers. It then checks and prepares the output file or directory with the
 * user, returning false to keep the wizard open.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.gui;

import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateRW;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.IReportJobParameter;
import com.velrevia.cockpit.frame.client.project.docgenerator.Messages;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IFrameDocGenerator;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;
import com.velrevia.cockpit.frame.client.project.docgenerator.reportinfo.ReportMetaInfo;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class CreateReportWizard extends Wizard{

	private static final ILogger logger = Logger.getLogger(CreateReportWizard.class);
	
	private final IDocGeneratorProjectAgent projectAgent;
	/**
	 * Shown on the filter page; performFinish stores only the ones the filter page reports as
	 * active.
	 */
	private final List<IFilterItemProvider> filterItemProviders;
	private final IReportTemplateRW preselectedItem;
	
	
	private CreateReportWizard_MainPage mainPage;
	private CreateReportWizard_FilterConfigurationPage filterPage;
		
	/**
	 * Passed to the main page and to each generator page, and it collects the result of the
	 * wizard.
	 */
	private final ReportJob reportJob;

	/**
	 * Null until addPages runs, then emptied and refilled by setReportType.
	 */
	private List<IDocGenWizardPage> generatorSpecificPages;
	
	public CreateReportWizard(IDocGeneratorProjectAgent projectAgent, IReportTemplateRW preselectedItem, List<IFilterItemProvider> filterItemProviders, ReportJob reportJob) {
		super();
		setWindowTitle(Messages.getString("CreateReportWizard.0")); //$NON-NLS-1$
		
		this.projectAgent = projectAgent;
		this.preselectedItem = preselectedItem;
		this.filterItemProviders = filterItemProviders;
		this.reportJob = reportJob;
	}

	@Override
	public void addPages() {
		this.mainPage = new CreateReportWizard_MainPage(this.projectAgent, this.preselectedItem, this.reportJob);
		addPage(this.mainPage);
		
		this.filterPage = new CreateReportWizard_FilterConfigurationPage(this.projectAgent, this.filterItemProviders);
		addPage(this.filterPage);
		
		this.generatorSpecificPages = new ArrayList<>();
	}
	
	@Override
	public IWizardPage getStartingPage(){
		// When neither fixed page is shown, the wizard starts at the first generator page, or at
		// null when there is none.
		if(this.mainPage.isToBeShown()){
			return this.mainPage;
		} else if(this.filterPage.isToBeShown()){
			return this.filterPage;
		} else {
			return getFirstGeneratorSpecificPage();
		}
	}
	
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		if(page == this.mainPage){	
			if(this.filterPage.isToBeShown()){
				return this.filterPage;
			} else {
				return getFirstGeneratorSpecificPage();
			}
			
		} else if(page == this.filterPage){
			return getFirstGeneratorSpecificPage();
			
		} else {
			// Any page other than the two fixed ones is looked up among the generator pages.
			return getNextGeneratorSpecificPage(page);
		}
	}
	
	private IWizardPage getFirstGeneratorSpecificPage(){
		// A null list (before addPages) and an empty list both end navigation.
		if((this.generatorSpecificPages == null) || (this.generatorSpecificPages.isEmpty())){
			return null;
		} else {
			IDocGenWizardPage nextPage = this.generatorSpecificPages.get(0);
			// aboutToBeShown is called each time the page is chosen as next, not only once.
			nextPage.aboutToBeShown();
			return nextPage;
		}
	}
	
	private IWizardPage getNextGeneratorSpecificPage(IWizardPage currentPage){
		int index = this.generatorSpecificPages.indexOf(currentPage);
		// Index -1 means the page is not a generator page, and the last index has no successor.
		// For example, with 3 pages, index 2 returns null.
		if((index < 0) || (index >= this.generatorSpecificPages.size() - 1)){
			return null;
		} else {
			IDocGenWizardPage nextPage = this.generatorSpecificPages.get(index + 1);
			nextPage.aboutToBeShown();
			return nextPage;
		}
	}
	
	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		// Unlike the forward path, moving back does not call aboutToBeShown.
		int index = this.generatorSpecificPages.indexOf(page);
		
		// From the first generator page, back leads to the nearest fixed page that is shown: the
		// filter page first, then the main page.
		if(index == 0){
			if(this.filterPage.isToBeShown()){
				return this.filterPage;
			} else if(this.mainPage.isToBeShown()){
				return this.mainPage;
			} else {
				return null;
			}
			
		} else if((index > 0) && (index < this.generatorSpecificPages.size())){
			return this.generatorSpecificPages.get(index - 1);
		} else if((page == this.filterPage) && this.mainPage.isToBeShown()){
			return this.mainPage;
		} else {
			return null;
		}
		
	}

	@Override
	public boolean canFinish() {
		// Generator pages are checked here because they are never passed to addPage, so
		// super.canFinish does not see them.
		if (super.canFinish()) {
			for (IWizardPage page : this.generatorSpecificPages){
				if(!page.isPageComplete()){
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	/** can be used to pre-select the report template for the report to be generated. */
	public void setReportTemplate(IReportTemplate reportTemplate) {
		
		// A null template leaves the filter page's current template unchanged.
		if (reportTemplate != null) {
			this.filterPage.setReportTemplateToBeUsed(reportTemplate);
		}
	}

	public void setReportType(IReportType reportType){
		// Pages from the previous report type are dropped before the new ones are added.
		this.generatorSpecificPages.clear();
		
		// Runs before the null check, so a null type resets the allowed set to the "--all--"
		// singleton.
		updateAllowedFilters(reportType);
		
		if(reportType != null){
			IFrameDocGenerator reportGenerator = this.projectAgent.getReportGeneratorForReportType(reportType.getID());
			List<IDocGenWizardPage> pages = reportGenerator.getDocGenWizardPages();
			for(IDocGenWizardPage page: pages){
				// Each page is bound to this wizard and initialized with the shared job before it
				// joins the list.
				page.setWizard(this);
				page.init(this.reportJob);
				this.generatorSpecificPages.add(page);
			}
		}
	}
	
	private void updateAllowedFilters(IReportType reportType) {
		final IReportTemplate reportTemplate = this.reportJob.getReportTemplate();
		Set<String> allowedFilterIDs = calculateAllowedFilterIDs(reportType, reportTemplate);
		this.filterPage.setAllowedFilterIDs(allowedFilterIDs);
	}
	
	public static Set<String> calculateAllowedFilterIDs(IReportType reportType, IReportTemplate reportTemplate) {
		Set<String> allowedFilterIDs;
		// The "--all--" singleton is returned when either argument is null. For example, a type
		// without a template still gives the singleton.
		if(reportTemplate != null && reportType != null){
			allowedFilterIDs = reportType.getFilterIDs(reportTemplate);
		} else {
			allowedFilterIDs = Collections.singleton("--all--");
		}
		return allowedFilterIDs;
	}


	public String getInfoMessageFromGeneratorSpecificPages(){
		// The filter page's message takes precedence; otherwise the first non-null message among
		// the generator pages, in list order, is returned.
		String infoMessage = this.filterPage.getInfoMessage();
		
		if(infoMessage != null){
			return infoMessage;
		}
		for(IDocGenWizardPage page: this.generatorSpecificPages){
			infoMessage = page.getInfoMessage();
			if(infoMessage != null){
				return infoMessage;
			}
		}
		return null;
	}
	
	
	@Override
	public boolean performFinish() {

		// Settings are written before the output checks, so they are in the job even when finish
		// is refused below.
		this.mainPage.writeSettingsToConfiguration();
		this.filterPage.writeSettingsToConfiguration();
		
		for(IDocGenWizardPage page: this.generatorSpecificPages){
			page.writeSettingsToConfiguration();
		}
		
		// Filter settings are keyed by this project's UID, the same shape as the map
		// FilterProviderManager passes to its processor.
		this.reportJob.setFilterSettings(Collections.singletonMap(this.projectAgent.getProjectUID(),this.filterPage.getActiveFilterItemProviders()));

		ReportResultFileType reportFileType = this.reportJob.getReportFileType();
		// NO_OUTPUT skips all file and directory checks.
		if (reportFileType==ReportResultFileType.NO_OUTPUT){
			// no output file to be checked for existance or creation
			
		} else {
			
			boolean determinedOutputFile = false;
			IReportType reportType = this.reportJob.getReportType();
			if (reportType!=null){
				// A report type with a determined output file skips the filename checks. With no
				// report type, the checks run.
				determinedOutputFile = reportType.hasDeterminedOutputFile();	
				
			} 
			if (!determinedOutputFile){
				File outputFile = new File(this.reportJob.getReportFilename());
				
				// Only a FILE target asks before overwriting. An existing DIRECTORY target is
				// checked later for old report content.
				if(outputFile.exists() && (reportFileType == ReportResultFileType.FILE)){
					String title = Messages.getString("CreateReportWizard.Overwrite"); //$NON-NLS-1$
					String message = Messages.getString("CreateReportWizard.QuestionPart1") + "\"" + outputFile.getName() + "\"" + Messages.getString("CreateReportWizard.QuestionPart2"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					boolean confirmed = MessageDialog.openConfirm(getShell(), title, message);

					if(confirmed){
						try {							
							FileHelper.deleteExistingFileOrDirectory(outputFile);
						} catch (JvmExternalResourceInteractionException e) {
							/* Unable to delete existing file. 
							 * Possible reasons:
							 *   - another application (e.g. Word) still has the file open 
							 */
							logger.info("Unable to delete existing file.", e);
							
							MessageDialog.openError(
									getShell(), 
									Messages.getString("CreateReportWizard.OverwriteProblemTitle"), //$NON-NLS-1$
									NLS.bind(Messages.getString("CreateReportWizard.OverwriteProblemMessage"), outputFile.getPath()) //$NON-NLS-1$
							);
							// Returning false keeps the wizard open with the chosen name.
							return false;
						}
					} else {
						return false;
					}
				}
	
				// For a DIRECTORY report the filename is itself the target directory; otherwise
				// its parent directory must exist.
				File directory = (reportFileType == ReportResultFileType.DIRECTORY) ? outputFile : outputFile.getParentFile();
				
				if(!directory.exists()){
					boolean confirmed = MessageDialog.openConfirm(getShell(), 
							Messages.getString("CreateReportWizard.CreateDirectory.Title"),  //$NON-NLS-1$
							NLS.bind(Messages.getString("CreateReportWizard.CreateDirectory.Question"), directory.getAbsolutePath()) //$NON-NLS-1$
					);
					if(confirmed){
						try {
							FileHelper.ensureDirectoryExistance(directory);
						} catch (JvmExternalResourceInteractionException e) {
							/* Unable to create directory. 
							 * Possible reasons:
							 *   - no write access
							 */
							logger.info("Unable to create directory.", e);
							
							MessageDialog.openError(
									getShell(), 
									Messages.getString("CreateReportWizard.Error.CantCreateDirectory.Title"), //$NON-NLS-1$
									NLS.bind(Messages.getString("CreateReportWizard.Error.CantCreateDirectory.Message"), directory.getAbsolutePath()) //$NON-NLS-1$
							);
							return false;
						}
					} else {
						return false;
					}
				}
				// Runs only after the target directory exists or has just been created.
				if (reportFileType == ReportResultFileType.DIRECTORY && !checkForEmptyTargetDirectory(getShell(), outputFile))
					return false;
				
				
			}
		}

		return true;
	}
	
	/**
	 * 
	 * @param shell
	 * @param outputDir output directory to be checked for existing reports and essential document information files
	 * @return true if okay to continue report generation, false if the user has cancelled report generation
	 */
	public static boolean checkForEmptyTargetDirectory(Shell shell, File outputDir){
		// before overwriting: check if a report has already been generated in that target directory
		
		ReportMetaInfo reportInfo=ReportMetaInfo.containsReport(outputDir);
		// A report found in the directory can be removed with the user's consent. The question
		// shows its name, type, project and creation time.
		if (reportInfo!=null){
			boolean deleteExistingReport = MessageDialog.openQuestion(
					shell, 
					Messages.getString("CreateReportWizard.Error.DeleteOldReportInTargetDirectory.Title"), //$NON-NLS-1$
					NLS.bind(Messages.getString("CreateReportWizard.Error.DeleteOldReportInTargetDirectory.Message"), //$NON-NLS-1$  
							new Object[] {
							reportInfo.getName(), 
							reportInfo.getType(), 
							reportInfo.getProjectName(), 
							DateFormat.getDateTimeInstance().format(new Date(reportInfo.getCreationMillis())),
							}));
			if (deleteExistingReport){					
				ReportMetaInfo.deleteReport(reportInfo);
				// deleteReport will delete the report meta info files and all project information content
				// from the target directory
	
				if (!FileHelper.doesDirectoryContainEssentialFiles(outputDir, true, true)){
					// this target directory does neither contain a report nor essential content
					// => some empty directories and auxiliary files may still exist => delete
					try {
						// The rest of the directory is cleared only when no essential files
						// remain. A failure is logged, and the check goes on.
						FileHelper.deleteContentOfDirectory(outputDir);
					} catch (JvmExternalResourceInteractionException e) {
						logger.error("Problem while deleting empty directories and auxiliary files in Report directory - continuing.",e);
					}
				}					
			}						
		}
		// Checked whether or not a report was found or deleted. Any essential content left means
		// the user is informed and generation stops.
		if (FileHelper.doesDirectoryContainEssentialFiles(outputDir, true, true)){
			MessageDialog.openInformation(
					shell, 
					Messages.getString("CreateReportWizard.Error.NonEmptyTargetDirectory.Title"), //$NON-NLS-1$
					Messages.getString("CreateReportWizard.Error.NonEmptyTargetDirectory.Message") //$NON-NLS-1$ 
				);
			return false;
		}
		else return true;
	}
	
	public List<IReportJobParameter> getGeneratorSpecificParameters(){
		// Null before addPages; otherwise one parameter per generator page, in page order.
		if(this.generatorSpecificPages == null){
			return Collections.emptyList();
		} else {
			List<IReportJobParameter> parameters = new ArrayList<>(this.generatorSpecificPages.size());
			for(IDocGenWizardPage page: this.generatorSpecificPages){
				parameters.add(page.getParameter());
			}
			return parameters;
		}
		
	}
	
	@Override
	public void createPageControls(Composite pageContainer){
		super.createPageControls(pageContainer);
		// Notifies the main page only after super has created the controls of every added page.
		this.mainPage.allPagesCreated();
		
		// Attaches the generator's context help ID to the whole page container.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.velrevia.cockpit.frame.client.docgenerator_index");
	}
	


}
