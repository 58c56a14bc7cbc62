/*
 * A wizard page lets the user pick a report template from a tree, then a report type, an output
 * template and a target file, and stores each choice in the shared ReportJob. Every user action
 * (tree selection, combo selection, file chooser) writes into the job and then calls update().
 * That call rebuilds both combos from the job, enables or disables the file controls, rewrites the
 * file extension and recomputes page completion and messages. When the template changes, the
 * per-report configuration, keyed by template UID and project UID, first seeds the type, output
 * template and file name. The page casts getWizard() to CreateReportWizard, pushes the template
 * and type to it, and tells it through isToBeShown whether a preselected template leaves nothing
 * to choose.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.gui;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectViewSorter;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeUseReportTemplatesFromProject;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateRW;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.Messages;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.ConfigurationMgr;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationPerReport;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplateType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;
import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;
import com.velrevia.lib.eclipse.plugin.VELREVIAEclipseLibPlugin;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.stringtools.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CreateReportWizard_MainPage extends WizardPage {

	private static final ILogger logger = Logger.getLogger(CreateReportWizard_MainPage.class);

	/**
	 * Source of the template tree root, possible report types, output formats, output templates
	 * and license checks; every lookup on this page goes through it.
	 */
	private final IDocGeneratorProjectAgent projectAgent;
	/**
	 * May be null; when set, createControl expands the tree down to it, selects it and checks
	 * whether the page can be skipped.
	 */
	private final IReportTemplateRW preselectedReportTemplate;

	/**
	 * Single source of truth for the current choices. The update methods read template, type,
	 * output template and file name from here, and only readReportTypeFromCombo and
	 * readOutputTemplateFromCombo copy widget state back into it.
	 */
	private final ReportJob reportJob;

	/** if this flag is set, this page will be omitted */
	private boolean isUniquePreselection = false;

	private TreeViewer reportTemplateTreeViewer;
	private Combo reportTypeCombo;
	private Combo outputtemplateCombo;
	private Text txtFileName;
	private Button btnFileChooser;

	/**
	 * Used only by containsReportTemplates to walk folder children; the tree viewer itself uses
	 * its own content provider.
	 */
	private final ProjectTreeContentProvider projectTreeContentProvider = new ProjectTreeContentProvider(null);

	/**
	 * Set by updateReportTypeToCombo when a template is selected but no report type applies, and
	 * read by updatePageCompletionStatus to choose the warning while the page is incomplete.
	 */
	private boolean warningNoReportType = false;
	/**
	 * Set by updateOutputTemplateToCombo when the report type needs an output template but none is
	 * available; its warning ranks below the report type warning.
	 */
	private boolean warningNoOutputTemplate = false;

	protected CreateReportWizard_MainPage(final IDocGeneratorProjectAgent projectAgent, final IReportTemplateRW preselectedReportTemplate, final ReportJob reportJob) {
		super("main page"); //$NON-NLS-1$

		this.projectAgent = projectAgent;
		this.preselectedReportTemplate = preselectedReportTemplate;
		this.reportJob = reportJob;

		setTitle(Messages.getString("WPFormatConfiguration.1")); //$NON-NLS-1$
		setDescription(Messages.getString("WPFormatConfiguration.2")); //$NON-NLS-1$
	}

	@Override
	public void createControl(final Composite parent) {

		// The four parts stack in a one-column grid: the tree with its description, then report
		// type, output template and target file.
		final Composite base = new Composite(parent, SWT.NONE);
		{
			final GridData gridData = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH);
			base.setLayoutData(gridData);
		}
		base.setLayout(new GridLayout());

		createTreePart(base);
		createReportTypePart(base);
		createOutputtemplatePart(base);
		createReportFilePart(base);

		setControl(base);

		// Must come after every part is built, because selecting a template runs update(), which
		// touches both combos and the file widgets.
		preselectReportTemplate(preselectedReportTemplate);
	}

	private void createTreePart(final Composite parent) {
		final Composite base = new Composite(parent, SWT.NONE);
		{
			final GridData gridData = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH);
			base.setLayoutData(gridData);
		}
		// Two equal columns: the labels share the top row, with the tree below on the left and the
		// description text on the right.
		base.setLayout(new GridLayout(2, true));

		final Label treeLabel = new Label(base, SWT.NONE);
		treeLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		treeLabel.setText(Messages.getString("WPFormatConfiguration.13")); //$NON-NLS-1$

		final Label descrLabel = new Label(base, SWT.NONE);
		descrLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		descrLabel.setText(Messages.getString("CreateReportMainPage.description")); //$NON-NLS-1$

		// SWT.SINGLE means the selection listener only ever sees zero or one selected element.
		reportTemplateTreeViewer = new TreeViewer(base, SWT.SINGLE | SWT.BORDER);

		reportTemplateTreeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL));
		// One object serves as both content and label provider, so its getParent also drives
		// getAllParents.
		final AvailableReportsContentAndLabelProvider cp = new AvailableReportsContentAndLabelProvider(projectAgent);

		reportTemplateTreeViewer.setContentProvider(cp);
		reportTemplateTreeViewer.setLabelProvider(cp);
		reportTemplateTreeViewer.setSorter(ProjectViewSorter.getSingleton());
		// Only templates and template folders appear in the tree; any other element the content
		// provider returns is hidden.
		reportTemplateTreeViewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(final Viewer viewer, final Object parentElement, final Object element) {

				if(!(element instanceof IReportTemplate) && !(element instanceof IReportTemplateFolder)) {
					return false;
				}
				return true;
			}
		});

		final Text description = new Text(base, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		{
			final GridData gridData = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH);
			description.setLayoutData(gridData);
		}

		reportTemplateTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {

				final ISelection selection = event.getSelection();
				if(selection instanceof IStructuredSelection) {
					final IStructuredSelection sel = (IStructuredSelection) selection;

					// Stays null for a folder, an empty selection or any other element, so
					// reportTemplateSelected clears the job's template and the combos and file
					// controls get disabled.
					IReportTemplate newTemplate = null;

					// With an empty selection the description keeps its previous text, while the
					// job's template is still cleared below.
					if(sel.size() == 1) {
						final Object selectedObject = sel.getFirstElement();

						if(selectedObject instanceof IReportTemplate) {
							newTemplate = (IReportTemplate) selectedObject;
							description.setText(newTemplate.getDescription());
						} else if(selectedObject instanceof IReportTemplateFolder) {
							final IReportTemplateFolder folder = (IReportTemplateFolder) selectedObject;
							description.setText(folder.getDescription());
						} else {
							description.setText(""); //$NON-NLS-1$
						}
					}

					reportTemplateSelected(newTemplate);
				}
			}
		});

		// The viewer input is a one-element collection holding the root folder, and the same
		// collection is passed to getElements for the emptiness check.
		final Collection<?> rootElements = Collections.singleton(projectAgent.getRootReportTemplateFolder());
		reportTemplateTreeViewer.setInput(rootElements);

		// Searches the whole tree, not only the top level, before showing the information message
		// that no report templates exist.
		if(!containsReportTemplates(cp.getElements(rootElements))) {
			setMessage(Messages.getString("CreateReportMainPage.no_report_templates_information"), IMessageProvider.INFORMATION); //$NON-NLS-1$
		}
	}

	/**
	 * A depth-first search that returns true at the first template found anywhere below the given
	 * elements. A folder with null or empty children counts as empty, and an empty array returns
	 * false.
	 */
	private boolean containsReportTemplates(final Object[] elements) {
		for(final Object o:elements) {
			if(o instanceof IReportTemplate) {
				return true;
			} else if(o instanceof IReportTemplateFolder) {
				final Object[] children = projectTreeContentProvider.getChildren(o);

				if(children != null && children.length > 0 && containsReportTemplates(children)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Expands every ancestor folder so the template's tree item exists and is visible, then
	 * selects it with reveal set.
	 */
	private void preselectReportTemplate(final IReportTemplateRW preselectedReportTemplate) {

		if(preselectedReportTemplate != null) {
			final Collection<? extends Object> folders = getAllParents(preselectedReportTemplate);
			reportTemplateTreeViewer.setExpandedElements(folders.toArray());
			reportTemplateTreeViewer.setSelection(new StructuredSelection(preselectedReportTemplate), true);
		}

		// Runs even for a null template, so the combos and file controls start in their cleared,
		// disabled state.
		reportTemplateSelected(preselectedReportTemplate);
		// Without a preselection the flag stays false and the page is always shown.
		if(preselectedReportTemplate != null) {
			isUniquePreselection = isSelectionUnique();
		}
	}

	public boolean isToBeShown() {
		return !isUniquePreselection;
	}


	/**
	 * The page may be skipped only when all three choices are fixed: exactly one report type; an
	 * output template that is either not required or the only combo item; and a target file that
	 * is either not produced or determined by the report type. For example, one type whose
	 * required output template combo holds two items gives false, so the page is shown.
	 */
	private boolean isSelectionUnique() {
		final boolean isReportTypeUnique = reportTypeCombo.getItemCount() == 1;

		final boolean isOutputTemplateUnique;
		final IReportType reportType = reportJob.getReportType();
		if(reportType != null) {
			if(reportType.getRequiredOutputTemplateTypeID() != null) {
				isOutputTemplateUnique = outputtemplateCombo.getItemCount() == 1;
			} else {
				isOutputTemplateUnique = true;
			}
		} else {
			// Without a report type, the output template is never treated as fixed.
			isOutputTemplateUnique = false;
		}

		final ReportResultFileType outputFileType = getOutputFileType();
		final boolean isOutputFileUnique;
		if(outputFileType != ReportResultFileType.NO_OUTPUT) {
			if(reportType != null) {
				isOutputFileUnique = reportType.hasDeterminedOutputFile();
			} else {
				isOutputFileUnique = false;
			}
		} else {
			isOutputFileUnique = true;
		}

		final boolean isSelectionUnique = isReportTypeUnique && isOutputTemplateUnique && isOutputFileUnique;
		return isSelectionUnique;
	}

	/**
	 * Climbs getParent from the element until it returns null and collects the ancestors nearest
	 * first; a top-level element yields an empty collection.
	 */
	private Collection<? extends Object> getAllParents(final Object element) {
		final Collection<Object> parents = new ArrayList<Object>();

		final ITreeContentProvider contentProvider = (ITreeContentProvider) reportTemplateTreeViewer.getContentProvider();

		Object parent = contentProvider.getParent(element);

		while(parent != null) {
			parents.add(parent);
			parent = contentProvider.getParent(parent);
		}

		return parents;
	}

	private void createReportTypePart(final Composite parent) {
		{
			final Label label = new Label(parent, SWT.NONE);
			{
				final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
				label.setLayoutData(gridData);
			}

			label.setText(Messages.getString("CreateReportMainPage.ReportTypeCombo.Label")); //$NON-NLS-1$
		}

		final Composite base = new Composite(parent, SWT.NONE);
		{
			final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			base.setLayoutData(gridData);
		}
		base.setLayout(new GridLayout());

		// Read-only, so only listed items can be chosen. Each item's report type is stored under
		// its index as a string key.
		reportTypeCombo = new Combo(base, SWT.READ_ONLY);
		{
			final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			reportTypeCombo.setLayoutData(gridData);
		}
		// Only a real selection change triggers a refresh; default selection (Enter) is ignored.
		reportTypeCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				reportTypeSelected();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {}
		});
	}

	private void createOutputtemplatePart(final Composite parent) {
		{
			final Label label = new Label(parent, SWT.NONE);
			{
				final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
				label.setLayoutData(gridData);
			}

			label.setText(Messages.getString("WPFormatConfiguration.3")); //$NON-NLS-1$
		}

		final Composite base = new Composite(parent, SWT.NONE);
		{
			final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			base.setLayoutData(gridData);
		}
		base.setLayout(new GridLayout());

		// Filled by updateOutputTemplateToCombo with templates keyed by their index as a string,
		// just like the report type combo.
		outputtemplateCombo = new Combo(base, SWT.READ_ONLY);
		{
			final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			outputtemplateCombo.setLayoutData(gridData);
		}
		outputtemplateCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				outputtemplateSelected();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {}
		});
	}

	private void createReportFilePart(final Composite parent) {
		{
			final Label label = new Label(parent, SWT.NONE);
			{
				final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
				label.setLayoutData(gridData);
			}

			label.setText(Messages.getString("WPFormatConfiguration.6")); //$NON-NLS-1$
		}

		final Composite fileBase = new Composite(parent, SWT.NONE);
		{
			final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			fileBase.setLayoutData(gridData);
		}
		fileBase.setLayout(new GridLayout(2, false));

		txtFileName = new Text(fileBase, SWT.BORDER);
		{
			final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			txtFileName.setLayoutData(gridData);
		}
		// Not editable: the file name changes only through the chooser button or through the
		// configuration and extension logic.
		txtFileName.setEditable(false);

		btnFileChooser = new Button(fileBase, SWT.NONE);
		{
			final GridData gridData = new GridData();
			btnFileChooser.setLayoutData(gridData);
		}
		btnFileChooser.setImage(Icons.getImageForFileFolder());

		btnFileChooser.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Stays empty unless the current type's output format for the current template
				// gives a file extension, in which case the dialog filters on that one extension.
				String[] fileExtensions = new String[0];
				final IReportType reportType = reportJob.getReportType();
				if(reportType != null) {
					final String outputFormatID = reportType.getOutputFormat(reportJob.getReportTemplate());
					final IReportOutputFormat outputFormat = projectAgent.getReportOutputFormat(outputFormatID);
					if(outputFormat != null) {
						if(outputFormat.getReportFileExtension() != null) {
							fileExtensions = new String[] { outputFormat.getReportFileExtension() };
						}
					}
				}

				final ReportResultFileType outputFileType = getOutputFileType();

				if(outputFileType != ReportResultFileType.NO_OUTPUT) {
					File startDirectory = null;
					String startFileName = null;
					// When the job already holds a file name, the dialog opens in its parent
					// directory with the name prefilled.
					if(reportJob.getReportFilename().length() > 0) {
						final File file = new File(reportJob.getReportFilename());
						startDirectory = file.getParentFile();
						startFileName = file.getName();
					}

					FileChooserDialog dialog = null;
					// Directory output uses the dialog without extension filters.
					if(outputFileType == ReportResultFileType.DIRECTORY) {
						dialog = new FileChooserDialog(startDirectory, getShell());
					} else {
						dialog = new FileChooserDialog(fileExtensions, startDirectory, getShell());
					}

					dialog.setStartFileName(startFileName);

					// a non-empty target directory lets the user choose again
					boolean repeat = true;
					// A cancelled dialog (null file) ends the loop and leaves the job unchanged.
					while(repeat) {
						repeat = false;
						File file = dialog.openForSave();
						if(file != null) {
							boolean fileOkToUse = true;

							if(outputFileType == ReportResultFileType.DIRECTORY) {
								final boolean targetDirectoryIsEmpty = CreateReportWizard.checkForEmptyTargetDirectory(getShell(),
										file);
								fileOkToUse = targetDirectoryIsEmpty;
							}
							if(fileOkToUse) {
								// Only an accepted choice reaches the job, as an absolute path,
								// followed by a full refresh.
								fileNameSelected(file.getAbsolutePath());
							} else {
								repeat = true;
							}
						}
					}
				}
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {}
		});
	}

	/**
	 * The chain runs from the job's type, to its output format ID for the current template, to the
	 * agent's format lookup, to the format's file type. It falls back to NO_OUTPUT when there is
	 * no type or the agent knows no such format.
	 */
	private ReportResultFileType getOutputFileType() {
		ReportResultFileType outputFileType = ReportResultFileType.NO_OUTPUT;
		final IReportType reportType = reportJob.getReportType();

		if(reportType != null) {
			final String outputFormatID = reportType.getOutputFormat(reportJob.getReportTemplate());
			final IReportOutputFormat outputFormat = projectAgent.getReportOutputFormat(outputFormatID);

			if(outputFormat != null) {
				outputFileType = outputFormat.getOutputFileType();
			}
		}

		return outputFileType;
	}

	/**
	 * Loads the stored configuration for the selected template in this project. With no template,
	 * the type is simply cleared.
	 */
	private void setReportTypeFromConfiguration() {
		final IReportTemplate selectedReportTemplate = reportJob.getReportTemplate();

		if(selectedReportTemplate != null) {
			final DocGenConfigurationPerReport docGenConfiguration = ConfigurationMgr.getInstance().getConfiguration(selectedReportTemplate.getUID(),
					projectAgent.getProjectUID());

			setReportTypeFromConfiguration(projectAgent, docGenConfiguration, reportJob);
		} else {
			reportJob.setReportType(null);
		}
	}

	/**
	 * Works only on its arguments. The type is cleared first, so a missing configuration, an empty
	 * ID or an ID not among the types applicable to the job's template leaves it null. For
	 * example, a configured ID "X" that no applicable type has leaves the type null, and
	 * updateReportTypeToCombo then falls back to the first combo entry.
	 */
	public static void setReportTypeFromConfiguration(final IDocGeneratorProjectAgent projectAgent, final DocGenConfigurationPerReport docGenConfiguration, final ReportJob reportJob) {
		reportJob.setReportType(null);

		String configuredReportTypeID = null;

		if(docGenConfiguration != null) {
			configuredReportTypeID = docGenConfiguration.getReportTypeID();
		}
		if("".equals(configuredReportTypeID)) { //$NON-NLS-1$
			configuredReportTypeID = null;
		}

		if(configuredReportTypeID != null) {
			final List<IReportType> sortedReportTypes = getApplicableReportTypesSorted(reportJob, projectAgent);

			for(final IReportType reportType:sortedReportTypes) {
				if(reportType.getID().equals(configuredReportTypeID)) {
					reportJob.setReportType(reportType);
					break;
				}
			}
		}
	}

	/**
	 * Loads the same per-template configuration as the report type step, but for the output
	 * template.
	 */
	private void setOutputTemplateFromConfiguration() {
		final IReportTemplate selectedReportTemplate = reportJob.getReportTemplate();
		if(selectedReportTemplate != null) {
			final DocGenConfigurationPerReport docGenConfiguration = ConfigurationMgr.getInstance().getConfiguration(selectedReportTemplate.getUID(),
					projectAgent.getProjectUID());
			setOutputTemplateFromConfiguration(projectAgent, docGenConfiguration, reportJob);
		} else {
			reportJob.setOutputTemplate(null);
		}
	}

	/**
	 * The candidate templates come from getOutputtemplatesSorted, which depends on the job's
	 * current report type, so the type must already be set. The stored UID must match a candidate,
	 * or the output template stays null; an empty UID counts as unset.
	 */
	public static void setOutputTemplateFromConfiguration(final IDocGeneratorProjectAgent projectAgent, final DocGenConfigurationPerReport docGenConfiguration, final ReportJob reportJob) {
		reportJob.setOutputTemplate(null);

		String configuredOutputTemplateUID = null;
		final IReportTemplate selectedReportTemplate = reportJob.getReportTemplate();
		if(selectedReportTemplate != null) {

			if(docGenConfiguration != null) {
				configuredOutputTemplateUID = docGenConfiguration.getReportOutputTemplateUID();
			}

			if("".equals(configuredOutputTemplateUID)) { //$NON-NLS-1$
				configuredOutputTemplateUID = null;
			}

			if(configuredOutputTemplateUID != null) {
				final List<IReportOutputTemplate> sortedOutputTemplates = getOutputtemplatesSorted(reportJob, projectAgent);

				for(final IReportOutputTemplate outputtemplate:sortedOutputTemplates) {
					if(outputtemplate.getUID().equals(configuredOutputTemplateUID)) {
						reportJob.setOutputTemplate(outputtemplate);
						break;
					}
				}
			}
		}
	}

	/**
	 * A configured, non-blank file name is used only when the defaultFileSystemPath.IsEnabled
	 * preference is off. Otherwise, or when no name is configured, the name is the portable form
	 * of the project name plus the format's extension, placed under the defaultFileSystemPath.Path
	 * preference directory. For a NO_OUTPUT format, or with no type or format, the job gets an
	 * empty string.
	 */
	private void setReportFileNameFromConfiguration() {

		String selectedDestinationFileName = null;
		final ReportResultFileType outputFileType = getOutputFileType();

		if(outputFileType != ReportResultFileType.NO_OUTPUT) {

			final IReportTemplate selectedReportTemplate = reportJob.getReportTemplate();

			if(selectedReportTemplate != null &&
					!VELREVIAEclipseLibPlugin.getDefault().getPreferenceStore().getBoolean("defaultFileSystemPath.IsEnabled")) { //$NON-NLS-1$
				final DocGenConfigurationPerReport docGenConfiguration = ConfigurationMgr.getInstance().getConfiguration(selectedReportTemplate.getUID(),
						projectAgent.getProjectUID());

				if(docGenConfiguration != null) {
					final String configuredFileName = docGenConfiguration.getDocumentationFilename();
					if(configuredFileName != null && configuredFileName.trim().length() > 0) {
						selectedDestinationFileName = configuredFileName;
					}
				}
			}

			if(selectedDestinationFileName == null || selectedDestinationFileName.trim().length() == 0) {
				final IReportType selectedReportType = reportJob.getReportType();
				if(selectedReportType != null) {
					final IReportOutputFormat reportOutputFormat = projectAgent.getReportOutputFormat(selectedReportType.getOutputFormat(selectedReportTemplate));
					if(reportOutputFormat != null) {

						final String extension = reportOutputFormat.getReportFileExtension();

						// With a null extension only the project name is converted; otherwise a
						// dot and the extension are appended before the conversion.
						final String fileName = FileHelper.convertStringToPortableFileName(projectAgent.getProjectName() + (extension != null ? "." + extension : "")); //$NON-NLS-1$ //$NON-NLS-2$

						final File path = new File(VELREVIAEclipseLibPlugin.getDefault().getPreferenceStore().getString(
								"defaultFileSystemPath.Path")); //$NON-NLS-1$
						final File file = new File(path, fileName);
						selectedDestinationFileName = file.getAbsolutePath();
					}
				}
			}
		}
		// The job never receives null from here, so later length checks on the file name stay
		// valid.
		if(selectedDestinationFileName == null) {
			selectedDestinationFileName = ""; //$NON-NLS-1$
		}

		reportJob.setReportFileName(selectedDestinationFileName);
	}

	/**
	 * Expects a report template to be selected. Type and output template overwrite the stored
	 * values only when set, while the file name is always written, even when empty.
	 */
	public void writeSettingsToConfiguration() {
		final IReportTemplate selectedReportTemplate = reportJob.getReportTemplate();
		final DocGenConfigurationPerReport docGenConfiguration = ConfigurationMgr.getInstance().getConfiguration(selectedReportTemplate.getUID(),
				projectAgent.getProjectUID());

		final IReportType reportType = reportJob.getReportType();
		if(reportType != null) {
			docGenConfiguration.setReportTypeID(reportType.getID());
		}

		final IReportOutputTemplate outputtemplate = reportJob.getOutputTemplate();
		if(outputtemplate != null) {
			docGenConfiguration.setReportOutputTemplateUID(outputtemplate.getUID());
		}

		docGenConfiguration.setDocumentationFilename(reportJob.getReportFilename());
	}

	/**
	 * The shared entry for tree selection and preselection: it stores the template, seeds the
	 * other choices from the configuration, then refreshes everything.
	 */
	private void reportTemplateSelected(final IReportTemplate newTemplate) {
		if(logger.isDebugEnabled(24)) {
			logger.debug(24, "reportTemplateSelected(" + newTemplate + ")");//$NON-NLS-1$ //$NON-NLS-2$
		}

		reportJob.setReportTemplate(newTemplate);

		setFromConfiguration();
		update();
	}

	/**
	 * Copies the combo choice into the job and refreshes; update refills the combo and restores
	 * the same selection from the job.
	 */
	private void reportTypeSelected() {
		readReportTypeFromCombo();
		update();
	}

	private void outputtemplateSelected() {
		readOutputTemplateFromCombo();
		update();
	}

	/**
	 * Called only after the chooser accepted a file; update may then replace the extension to
	 * match the output format.
	 */
	private void fileNameSelected(final String fileName) {
		reportJob.setReportFileName(fileName);
		update();
	}

	/**
	 * The order matters: the type combo writes its selection back into the job before the output
	 * template combo reads the type, and the file controls, extension and completion status all
	 * depend on the type and output template set by then.
	 */
	private void update() {
		updateReportTemplate();
		updateReportTypeToCombo();
		updateOutputTemplateToCombo();
		updateFileChooser();
		updateFileExtensionOfReportFileName();
		updatePageCompletionStatus();
	}

	/**
	 * Keeps the wizard's view of the template in step with the job, including clearing it to null.
	 */
	private void updateReportTemplate() {
		final IReportTemplate reportTemplate = reportJob.getReportTemplate();
		((CreateReportWizard) getWizard()).setReportTemplate(reportTemplate);
	}

	/**
	 * Type first (where none is configured, the combo's first), then output template, then file
	 * name. Each step depends on what the step before it put into the job.
	 */
	private void setFromConfiguration() {
		setReportTypeFromConfiguration();
		// Ends with readReportTypeFromCombo, which is what puts the combo's first entry into the
		// job when no configured type was found.
		updateReportTypeToCombo();
		setOutputTemplateFromConfiguration();
		setReportFileNameFromConfiguration();
	}

	/**
	 * Lists the applicable types in sorted order and selects the job's type, or index 0 when it is
	 * absent. The combo is enabled only when there is more than one choice, and the warning flag
	 * is raised only when a template is selected but no type applies.
	 */
	private void updateReportTypeToCombo() {
		final IReportType reportType = reportJob.getReportType();
		final IReportTemplate reportTemplate = reportJob.getReportTemplate();

		if(reportTemplate != null) {
			final List<IReportType> sortedReportTypes = getApplicableReportTypesSorted();

			if(sortedReportTypes.size() > 0) {
				reportTypeCombo.removeAll();

				int selectionIndex = 0;

				for(int i = 0; i < sortedReportTypes.size(); i++) {
					final IReportType reportTypeInCombo = sortedReportTypes.get(i);

					reportTypeCombo.add(reportTypeInCombo.getDisplayName(), i);
					reportTypeCombo.setData(String.valueOf(i), reportTypeInCombo);

					if(reportTypeInCombo.equals(reportType)) {
						selectionIndex = i;
					}
				}

				reportTypeCombo.select(selectionIndex);
				warningNoReportType = false;
			} else {
				reportTypeCombo.removeAll();
				reportTypeCombo.setText(""); //$NON-NLS-1$
				warningNoReportType = true;
			}
			reportTypeCombo.setEnabled(reportTypeCombo.getItemCount() > 1);
		} else {
			reportTypeCombo.removeAll();
			reportTypeCombo.setText(""); //$NON-NLS-1$
			reportTypeCombo.setEnabled(false);
			warningNoReportType = false;
		}

		// Always runs; when the combo is empty its selection index is -1, the key "-1" has no
		// data, and the job's type becomes null.
		readReportTypeFromCombo();
	}

	/**
	 * Works like the report type combo, but only when both a template and a type are set. A type
	 * with no required output template type shows a fixed text in a disabled, empty combo.
	 */
	private void updateOutputTemplateToCombo() {
		final IReportTemplate reportTemplate = reportJob.getReportTemplate();
		final IReportType reportType = reportJob.getReportType();
		final IReportOutputTemplate outputTemplate = reportJob.getOutputTemplate();

		if(reportTemplate != null && reportType != null) {
			if(reportType.getRequiredOutputTemplateTypeID() != null) {
				final List<IReportOutputTemplate> sortedOutputTemplates = getOutputtemplatesSorted(reportJob, projectAgent);

				if(sortedOutputTemplates.size() > 0) {
					outputtemplateCombo.removeAll();

					int selectionIndex = 0;

					for(int i = 0; i < sortedOutputTemplates.size(); i++) {
						final IReportOutputTemplate outputTemplateInCombo = sortedOutputTemplates.get(i);

						outputtemplateCombo.add(outputTemplateInCombo.getName(), i);
						outputtemplateCombo.setData(String.valueOf(i), outputTemplateInCombo);
						if(outputTemplateInCombo.equals(outputTemplate)) {
							selectionIndex = i;
						}
					}

					outputtemplateCombo.select(selectionIndex);
					warningNoOutputTemplate = false;
				} else {
					outputtemplateCombo.removeAll();
					outputtemplateCombo.setText(""); //$NON-NLS-1$
					warningNoOutputTemplate = true;
				}
				outputtemplateCombo.setEnabled(outputtemplateCombo.getItemCount() > 1);
			} else {
				outputtemplateCombo.removeAll();
				outputtemplateCombo.setText(Messages.getString("CreateReportMainPage.NoOutputTemplateRequired"));
				outputtemplateCombo.setEnabled(false);
				warningNoOutputTemplate = false;
			}
		} else {
			outputtemplateCombo.removeAll();
			outputtemplateCombo.setText(""); //$NON-NLS-1$
			outputtemplateCombo.setEnabled(false);
			warningNoOutputTemplate = false;
		}

		// An empty combo reads back as null, so a type that needs no output template leaves the
		// job's output template null.
		readOutputTemplateFromCombo();
	}

	/**
	 * The file name and chooser are enabled only when a template is selected, its format produces
	 * output, and the type does not determine the output file itself. Whenever they are disabled
	 * for those reasons the shown name is cleared.
	 */
	private void updateFileChooser() {
		final IReportTemplate reportTemplate = reportJob.getReportTemplate();

		if(reportTemplate != null) {
			final ReportResultFileType outputFileType = getOutputFileType();
			final boolean hasOutputFile = outputFileType != ReportResultFileType.NO_OUTPUT;

			final boolean hasNoOrDeterminedOutputFile;
			if(hasOutputFile) {
				final IReportType reportType = reportJob.getReportType();

				final boolean hasDeterminedOutputFile;
				if(reportType != null) {
					hasDeterminedOutputFile = reportType.hasDeterminedOutputFile();
				} else {
					hasDeterminedOutputFile = false;
				}

				hasNoOrDeterminedOutputFile = hasDeterminedOutputFile;
			} else {
				hasNoOrDeterminedOutputFile = true;
			}

			if(hasNoOrDeterminedOutputFile) {
				txtFileName.setText(""); //$NON-NLS-1$
			}

			if(logger.isDebugEnabled(24)) {
				logger.debug(24, "updateFileChooser() - hasNoOrDeterminedOutputFile = " + hasNoOrDeterminedOutputFile); //$NON-NLS-1$
			}

			txtFileName.setEnabled(!hasNoOrDeterminedOutputFile);
			btnFileChooser.setEnabled(!hasNoOrDeterminedOutputFile);
		} else {
			txtFileName.setEnabled(false);
			btnFileChooser.setEnabled(false);
		}
	}

	/**
	 * Rewrites the job's file name so its extension matches the current output format. For
	 * example, "report" with extension "pdf" becomes "report.pdf", and a name containing a dot
	 * keeps the part returned by getFileNameWithoutExtension and gets ".pdf" appended. A null
	 * extension adds nothing, and a type that determines its own output file clears only the text
	 * field.
	 */
	private void updateFileExtensionOfReportFileName() {
		final IReportType selectedReportType = reportJob.getReportType();

		if(selectedReportType != null) {
			final boolean hasDeterminedOutputFile = selectedReportType.hasDeterminedOutputFile();

			if(hasDeterminedOutputFile) {
				txtFileName.setText(""); //$NON-NLS-1$
			} else {
				final IReportOutputFormat outputFormat = projectAgent.getReportOutputFormat(selectedReportType.getOutputFormat(reportJob.getReportTemplate()));
				if(outputFormat != null) {
					final String reportExtension = outputFormat.getReportFileExtension();
					final String effectiveExtension = reportExtension != null ? "." + reportExtension : ""; //$NON-NLS-1$ //$NON-NLS-2$

					if(reportJob.getReportFilename() != null) {
						final int dotIndex = reportJob.getReportFilename().indexOf("."); //$NON-NLS-1$
						final String newFileName;
						if(dotIndex > -1) {
							newFileName = de.welreren.lib.util.FileHelper.getFileNameWithoutExtension(reportJob.getReportFilename()) + effectiveExtension;
						} else {
							newFileName = reportJob.getReportFilename() + effectiveExtension;
						}

						reportJob.setReportFileName(newFileName);
						txtFileName.setText(newFileName);
					}
				} else {
					txtFileName.setText(""); //$NON-NLS-1$
				}
			}
		} else {
			txtFileName.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * The page is complete when four things hold. First, the format produces no output, or the
	 * type determines the file, or a non-empty file name is set (&& binds tighter than ||).
	 * Second, a template and a type are selected. Third, an output template is set or none is
	 * required. Fourth, the type's license is present. A missing license sets an error; otherwise
	 * the message is the wizard's info message when complete, or a warning, report type first,
	 * when incomplete.
	 */
	private void updatePageCompletionStatus() {
		final IReportType selectedReportType = reportJob.getReportType();
		final IReportOutputFormat outputFormat = selectedReportType == null ? null : projectAgent.getReportOutputFormat(selectedReportType.getOutputFormat(reportJob.getReportTemplate()));
		final ReportResultFileType outputFileType = outputFormat == null ? null : outputFormat.getOutputFileType();

		boolean complete = outputFileType == ReportResultFileType.NO_OUTPUT ||
				selectedReportType != null && selectedReportType.hasDeterminedOutputFile() ||
				reportJob.getReportFilename() != null && reportJob.getReportFilename().length() > 0;

		complete = complete && reportJob.getReportTemplate() != null;
		complete = complete && reportJob.getReportType() != null;
		// Evaluated only when complete is still true, so the type is known to be non-null here.
		complete = complete && (reportJob.getOutputTemplate() != null || reportJob.getReportType().getRequiredOutputTemplateTypeID() == null);

		boolean hasLicense = false;

		final IReportType reportType = reportJob.getReportType();
		if(reportType != null) {
			final IClientFunctionLicenseType neededLicenseType = reportType.getNeededLicenseType();
			// A type that needs no license type is always allowed.
			if(neededLicenseType == null || projectAgent.hasLicense(neededLicenseType)) {
				hasLicense = true;
			}

			if(!hasLicense) {
				setErrorMessage(Messages.getString("CreateReportMainPage.no_format_license_found1") + reportType.getDisplayName() + Messages.getString("CreateReportMainPage.no_format_license_found2")); //$NON-NLS-1$ //$NON-NLS-2$
				complete = false;
			} else {
				setErrorMessage(null);
			}
		}

		if(complete) {

			// When complete, the page shows information collected from the wizard's
			// generator-specific pages, if there is any.
			final String infoMessage = ((CreateReportWizard) getWizard()).getInfoMessageFromGeneratorSpecificPages();

			if(infoMessage != null) {
				setMessage(infoMessage, IMessageProvider.INFORMATION);
			} else {
				setMessage(null);
			}
		} else {

			if(warningNoReportType) {
				setMessage(Messages.getString("CreateReportMainPage.NoReportTypeWarning"), IMessageProvider.WARNING);
			} else if(warningNoOutputTemplate) {
				setMessage(Messages.getString("CreateReportMainPage.NoOutputTemplateWarning"), IMessageProvider.WARNING);
			} else {
				setMessage(null);
			}
		}

		setPageComplete(complete);
	}

	private List<IReportType> getApplicableReportTypesSorted() {
		return getApplicableReportTypesSorted(reportJob, projectAgent);
	}

	/**
	 * Sorts first, then removes types that are not applicable to the template through the
	 * iterator; this works because sortReportTypes returns a fresh ArrayList. Without a template
	 * the result is an immutable empty list.
	 */
	private static List<IReportType> getApplicableReportTypesSorted(final ReportJob reportJob, final IDocGeneratorProjectAgent projectAgent) {
		final IReportTemplate reportTemplate = reportJob.getReportTemplate();
		final List<IReportType> sortedReportTypes;
		if(reportTemplate != null) {
			final Collection<IReportType> possibleReportTypes = getPossibleReportTypes(reportJob, projectAgent);
			sortedReportTypes = sortReportTypes(possibleReportTypes);

			final Iterator<IReportType> i = sortedReportTypes.iterator();
			while(i.hasNext()) {
				final IReportType reportType = i.next();
				if(!reportType.isApplicable(reportTemplate)) {
					i.remove();
				}
			}
		} else {
			sortedReportTypes = Collections.emptyList();
		}

		return sortedReportTypes;
	}

	private static Collection<IReportType> getPossibleReportTypes(final ReportJob reportJob, final IDocGeneratorProjectAgent projectAgent) {
		final IReportTemplate reportTemplate = reportJob.getReportTemplate();
		final Collection<IReportType> possibleReportTypes;

		if(reportTemplate != null) {
			possibleReportTypes = projectAgent.getPossibleReportTypes(reportTemplate, false);
		} else {
			possibleReportTypes = Collections.emptyList();
		}

		return possibleReportTypes;
	}

	/**
	 * Orders by display name ignoring case, then by ID to break ties. For example, "pdf" and "PDF"
	 * both compare equal by name and are then ordered by their IDs, so the combo order stays the
	 * same across refreshes.
	 */
	private static List<IReportType> sortReportTypes(final Collection<IReportType> unsorted) {
		final List<IReportType> sorted = new ArrayList<IReportType>(unsorted);

		Collections.sort(sorted, new Comparator<IReportType>() {
			@Override
			public int compare(final IReportType first, final IReportType second) {
				int result = first.getDisplayName().compareToIgnoreCase(second.getDisplayName());
				if(result == 0) {
					result = first.getID().compareTo(second.getID());
				}
				return result;
			}
		});
		return sorted;
	}

	private static List<IReportOutputTemplate> getOutputtemplatesSorted(final ReportJob reportJob, final IDocGeneratorProjectAgent projectAgent) {
		final Collection<? extends IReportOutputTemplate> possibleOutputTemplates = getPossibleOutputTemplates(reportJob, projectAgent);

		final List<IReportOutputTemplate> possibleOutputTemplatesSorted = sortOutputtemplates(possibleOutputTemplates);

		return possibleOutputTemplatesSorted;
	}

	/**
	 * Returns an empty set unless both a template and a type are set and the type's required
	 * output template type is known to the agent. Templates come from the agent for that type, a
	 * folder and the project language's Locale, then pass through a format palette filter.
	 */
	private static Collection<? extends IReportOutputTemplate> getPossibleOutputTemplates(final ReportJob reportJob, final IDocGeneratorProjectAgent projectAgent) {
		final IReportTemplate reportTemplate = reportJob.getReportTemplate();
		final IReportType reportType = reportJob.getReportType();

		Collection<? extends IReportOutputTemplate> possibleOutputTemplates = Collections.emptySet();

		if(reportTemplate != null && reportType != null) {
			final IReportOutputTemplateType outputTemplateType = projectAgent.getReportOutputTemplateType(reportType.getRequiredOutputTemplateTypeID());
			if(outputTemplateType != null) {

				// Assumes the agent's project agent is an IFrameProjectAgent.
				final IClientFunctionLicenseManager licenseManager = ((IFrameProjectAgent) projectAgent.getProjectAgent()).getServerLicenseManager();

				final IReportTemplateFolder folder;

				// With the project report template license, the search folder is the template's
				// own folder for a framedata template, or the root folder otherwise; without it
				// the folder is null.
				if(licenseManager
						.isLicenseOperationAllowed(ClientFunctionLicenseTypeUseReportTemplatesFromProject.getInstance())) {
					if(reportTemplate instanceof com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplate) {

						folder = projectAgent.getFolder((com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplate) reportTemplate);
					} else {
						folder = projectAgent.getRootReportTemplateFolder();
					}
				} else {
					folder = null;
				}

				// Copied into an ArrayList so the palette filter below can remove entries through
				// the iterator.
				possibleOutputTemplates = new ArrayList<IReportOutputTemplate>(projectAgent.getAvailableOutputTemplates(reportType.getRequiredOutputTemplateTypeID(),
						folder, new Locale(projectAgent.getLanguageID())));

				String requiredFormatPalette = reportType.getRequiredFormatPalette(reportTemplate);
				// The required palette is upper-cased so that matching against the template's
				// palettes, which are also upper-cased, ignores case.
				requiredFormatPalette = requiredFormatPalette == null ? null : requiredFormatPalette.toUpperCase();


				// A null or empty required palette keeps every template.
				if(requiredFormatPalette != null && requiredFormatPalette.length() > 0) {
					for(final Iterator<? extends IReportOutputTemplate> i = possibleOutputTemplates.iterator(); i.hasNext();) {
						final IReportOutputTemplate template = i.next();

						// Each template's palettes come as a comma-separated string, split,
						// trimmed and upper-cased, with empty pieces dropped. For example, "Basic,
						// corporate," yields {"BASIC","CORPORATE"}, which matches a required
						// "Corporate". A template with null palettes is removed whenever a palette
						// is required.
						final Set<String> supportedFormatPalettes = new HashSet<String>();

						final String formatPalettesAsString = template.getFormatPalettes();
						if(formatPalettesAsString != null) {
							final List<String> split = StringUtil.split(formatPalettesAsString, ',');
							for(final String element:split) {
								final String trimmed = element.trim();
								if(trimmed.length() > 0) {
									supportedFormatPalettes.add(trimmed.toUpperCase());
								}
							}
						}

						if(!supportedFormatPalettes.contains(requiredFormatPalette)) {
							i.remove();
						}
					}
				}
			}
		}

		return possibleOutputTemplates;
	}

	/**
	 * Orders by name ignoring case, then by output template type ID, so equal names still get a
	 * fixed order.
	 */
	private static List<IReportOutputTemplate> sortOutputtemplates(final Collection<? extends IReportOutputTemplate> unsorted) {
		final List<IReportOutputTemplate> sorted = new ArrayList<IReportOutputTemplate>(unsorted);

		Collections.sort(sorted, new Comparator<IReportOutputTemplate>() {
			@Override
			public int compare(final IReportOutputTemplate first, final IReportOutputTemplate second) {
				int result = first.getName().compareToIgnoreCase(second.getName());
				if(result == 0) {
					result = first.getReportOutputTemplateTypeID().compareTo(second.getReportOutputTemplateTypeID());
				}
				return result;
			}
		});
		return sorted;
	}

	/**
	 * Pushes the combo's current type, possibly null, into both the job and the wizard.
	 */
	private void readReportTypeFromCombo() {
		final IReportType reportType = getSelectedReportType();
		if(logger.isDebugEnabled(24)) {
			logger.debug(24, "readReportTypeFromCombo(" + reportType + ")");//$NON-NLS-1$ //$NON-NLS-2$
		}
		reportJob.setReportType(reportType);
		((CreateReportWizard) getWizard()).setReportType(reportType);
	}

	/**
	 * An empty or unselected combo gives index -1, whose key "-1" was never set, so the result is
	 * null.
	 */
	private IReportType getSelectedReportType() {
		return (IReportType) reportTypeCombo.getData(String.valueOf(reportTypeCombo.getSelectionIndex()));
	}

	private void readOutputTemplateFromCombo() {
		final IReportOutputTemplate selectedOutputtemplate = getSelectedOutputtemplate();
		if(logger.isDebugEnabled(24)) {
			logger.debug(24, "readOutputTemplateFromCombo(" + selectedOutputtemplate + ")");//$NON-NLS-1$ //$NON-NLS-2$
		}
		reportJob.setOutputTemplate(selectedOutputtemplate);
	}

	/**
	 * Same index-key lookup as for report types; it returns null when the combo is empty.
	 */
	private IReportOutputTemplate getSelectedOutputtemplate() {
		return (IReportOutputTemplate) outputtemplateCombo.getData(String.valueOf(outputtemplateCombo.getSelectionIndex()));
	}

	/**
	 * Runs one full refresh; the completion check in it reads the info message from the wizard's
	 * generator-specific pages.
	 */
	public void allPagesCreated() {
		update();
	}
}
