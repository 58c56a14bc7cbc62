package com.velrevia.cockpit.frame.client.global.gui.wizards.newproject;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.properties.IFramePropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.gui.properties.providers.PropertyAdvancedProject;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileFormatVersionIncompatibleException;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;
import com.velrevia.lib.java.locale.LocaleHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.IStreamResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;

public class CreateNewProjectAdvancedPage extends WizardPage implements IFramePropertiesDialog {
	private static final ILogger logger = Logger.getLogger(CreateNewProjectAdvancedPage.class);
	
	/**
	 * Data values stored under the keys "0" and "1" of the template list; list items from index 2
	 * on carry IProjectTemplate objects instead.
	 */
	private static final String NO_TEMPLATE = "noTemplate"; //$NON-NLS-1$
	private static final String USER_DEFINED_TEMPLATE = "userDefinedTemplate"; //$NON-NLS-1$
	
	private final PropertyAdvancedProject dialogPage;
	private final IWorkbenchPage workbenchPage;

	private Composite rootComposite;
	private Composite compTemplateSelection;
	private Text txtDescription;
	private List lstTemplates;
	
	private Composite compLanguageSelect;
	private Combo cmbLanguage;
	/**
	 * Kept parallel to the combo items: entry i is the language code of combo item i, so both are
	 * always cleared and filled together.
	 */
	private final ArrayList<String> languageList = new ArrayList<String>();	
	
	private Composite compTemplatePath;
	private Label labelTemplatePath;
	private Text txtTemplatePath;
	private Button btnSelectTemplate;
	
	/**
	 * Fallback returned by getLanguage when no combo exists or nothing is selected; it starts as
	 * the JVM default language and is overwritten by the language read from a loaded project file.
	 */
	private String language = Locale.getDefault().getLanguage();

	private IProjectTemplate selectedTemplate = null;
	/**
	 * Owned by this page and handed out by getTemplateFile; every replacement or failure disposes
	 * the old instance first.
	 */
	private ProjectFileAccess projectFileAccess = null;
	private final String predefinedCopyright;
	private final IStreamResource predefinedLogoFile;
	
	
	
	protected CreateNewProjectAdvancedPage(IWorkbenchPage workbenchPage, String predefinedCopyright, IStreamResource predefinedLogoFile, ProjectFileAccess projectTemplate) {
		super("advanced"); //$NON-NLS-1$
		this.workbenchPage = workbenchPage;
		this.projectFileAccess = projectTemplate;
		dialogPage = new PropertyAdvancedProject();
		// The property page is bound to this page before createControl runs, so its later title,
		// message and commit callbacks arrive here.
		dialogPage.init(this);
		this.predefinedCopyright = predefinedCopyright;
		this.predefinedLogoFile = predefinedLogoFile;
	}
	
	
	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.global.gui.properties.IFramePropertiesDialog#mayModify()
	 */
	@Override
	public boolean mayModify() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.global.gui.properties.IFramePropertiesDialog#getProjectUID()
	 */
	@Override
	public String getProjectUID() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		//create generic stuff
		rootComposite = new Composite(parent, SWT.NONE);
		rootComposite.setLayout(new GridLayout());
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		rootComposite.setLayoutData(gd);
		
		// The template chooser is built only when no file access was supplied; otherwise
		// lstTemplates stays null and every template-related method does nothing.
		if(projectFileAccess == null) {
			//create page for template selection
			compTemplateSelection = new Composite(rootComposite, SWT.NONE);
			compTemplateSelection.setLayout(new GridLayout(3, false));
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
			gd.minimumHeight = 100;
			compTemplateSelection.setLayoutData(gd);
			
			//template choice
			Composite comp1 = new Composite(compTemplateSelection, SWT.NONE);
			comp1.setLayout(new GridLayout());
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
			comp1.setLayoutData(gd);
			
			Label header1 = new Label(comp1, SWT.NONE);
			header1.setText(Messages.getString("CreateNewProjectAdvancedPage.ProjectTemplate")); //$NON-NLS-1$
			
			lstTemplates = new List(comp1, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
			gd.minimumWidth = 250;
			gd.minimumHeight = 60;
			lstTemplates.setLayoutData(gd);
			lstTemplates.add(Messages.getString("CreateNewProjectAdvancedPage.none")); //$NON-NLS-1$
			// List data is keyed by the item index as a string, and templateSelected looks it up
			// the same way, e.g. the third item (index 2) holds the first extension template under
			// key "2".
			lstTemplates.setData("0", NO_TEMPLATE); //$NON-NLS-1$
			lstTemplates.add(Messages.getString("CreateNewProjectAdvancedPage.user_defined_template")); //$NON-NLS-1$
			lstTemplates.setData("1", USER_DEFINED_TEMPLATE); //$NON-NLS-1$
			
			Set<IProjectTemplate> templates = getExtensionTemplates();
			int index = 2;
			for (IProjectTemplate template : templates) {
				lstTemplates.add(template.getName());
				lstTemplates.setData(Integer.toString(index), template);
				index++;
			}
			lstTemplates.select(0);

			lstTemplates.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					templateSelected();
				}

				@Override
				public void widgetDefaultSelected(@SuppressWarnings("unused") SelectionEvent e) {}
			});
					
			//template description
			Composite comp3 = new Composite(compTemplateSelection, SWT.NONE);
			comp3.setLayout(new GridLayout());
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
			gd.widthHint = 250;
			comp3.setLayoutData(gd);
			
			Label header3 = new Label(comp3, SWT.NONE);
			header3.setText(Messages.getString("CreateNewProjectAdvancedPage.TemplateDescription")); //$NON-NLS-1$
	
			txtDescription = new Text(comp3, 8389186);
			txtDescription.setEditable(false);
			txtDescription.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
			
			// The path row is built here, but templateSelected below runs for the preselected
			// "none" item and replaces it with the language combo.
			createTemplatePathArea();
		}
		
		// Built after the template area so the property controls appear below it in the root
		// composite.
		dialogPage.getPropertyPage(rootComposite);
		if (predefinedCopyright != null) {
			dialogPage.setCopyrightText(predefinedCopyright);
		}
		if (predefinedLogoFile != null) {
			dialogPage.setLogoFile(predefinedLogoFile);
		}
		
		this.setTitle(Messages.getString("CreateNewProjectAdvancedPage.Title")); //$NON-NLS-1$
		if(compTemplateSelection != null) {
			this.setMessage(Messages.getString("CreateNewProjectAdvancedPage.StandardMessage")); //$NON-NLS-1$
		} else {
			this.setMessage(Messages.getString("CreateNewProjectAdvancedPage.set_advanced_attributes")); //$NON-NLS-1$
		}

		templateSelected();
		
		setControl(rootComposite);
	}
	
	/**
	 * The path row and the language combo are mutually exclusive: one is disposed, the other is
	 * created only if it is absent, and the parent is relaid out so the freed space is used.
	 */
	private void activateTemplatePathWidget() {
		if(compLanguageSelect != null && !compLanguageSelect.isDisposed()) {
			compLanguageSelect.dispose();
			compLanguageSelect = null;
		}
		
		if(compTemplatePath == null || compTemplatePath.isDisposed()) {
			createTemplatePathArea();
		}
		
		compTemplateSelection.layout();
	}
	
	private void activateSelectLanguageWidget() {
		if(compTemplatePath != null && !compTemplatePath.isDisposed()) {
			compTemplatePath.dispose();
			compTemplatePath = null;
		}
		
		if(compLanguageSelect == null || compLanguageSelect.isDisposed()) {
			createLanguageSelectArea();
		}
		
		compTemplateSelection.layout();
	}

	private void createTemplatePathArea() {
		compTemplatePath = new Composite(compTemplateSelection, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		compTemplatePath.setLayoutData(gridData);
		compTemplatePath.setLayout(new GridLayout(3, false));
		
		labelTemplatePath = new Label(compTemplatePath, SWT.NONE);
		labelTemplatePath.setText(Messages.getString("CreateNewProjectAdvancedPage.TemplateFileLabel")); //$NON-NLS-1$
		
		txtTemplatePath = new Text(compTemplatePath, SWT.BORDER);
		txtTemplatePath.setEditable(false);
		txtTemplatePath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		btnSelectTemplate = new Button(compTemplatePath, SWT.NONE);
		btnSelectTemplate.setLayoutData(new GridData());
		btnSelectTemplate.setText("..."); //$NON-NLS-1$
		btnSelectTemplate.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e) {
				chooseFile();
			}
			
			@Override
			public void widgetDefaultSelected(@SuppressWarnings("unused") SelectionEvent e) {}
		});
		
		// Creating a fresh path row drops any project file loaded before, so the user has to
		// choose the file again.
		if(projectFileAccess != null) {
			projectFileAccess.dispose();
			projectFileAccess = null;
		}
	}
	
	private void createLanguageSelectArea() {
		compLanguageSelect = new Composite(compTemplateSelection, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		compLanguageSelect.setLayoutData(gridData);
		compLanguageSelect.setLayout(new GridLayout(2, false));
		
		Label label = new Label(compLanguageSelect, SWT.NONE);
		label.setText(Messages.getString("CreateNewProjectAdvancedPage.LanguageLabel")); //$NON-NLS-1$
		
		cmbLanguage = new Combo(compLanguageSelect, SWT.NONE);
		cmbLanguage.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cmbLanguage.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e) {
				languageSelected();
			}
			
			@Override
			public void widgetDefaultSelected(@SuppressWarnings("unused") SelectionEvent e) {}
		});
	}
	
	private void templateSelected() {
		if(lstTemplates != null) {
			// The combo is emptied up front, so in the user-defined branch no stale language
			// entries remain once the combo is disposed.
			clearLanguageCombo();
			
			int templateIndex = lstTemplates.getSelectionIndex();
			
			if (templateIndex > -1) {
				String strIndex = Integer.toString(templateIndex);
				Object data = lstTemplates.getData(strIndex);
				
				// For an extension template, the combo is filled with that template's languages
				// before loadDataFromTemplate runs, because the load reads the selected combo
				// language to pick the localized template file.
				if (data instanceof IProjectTemplate) {
					activateSelectLanguageWidget();
					selectedTemplate = (IProjectTemplate) data;
					Set<Locale> locals = getAvailableLanguages(selectedTemplate);
					fillLanguageListAndSelectDefault(locals);
					txtDescription.setText(selectedTemplate.getDescription());
					loadDataFromTemplate(null);
				} else { 
					selectedTemplate = null;
					// Only items 0 and 1 reach this cast, and both store one of the two String
					// constants.
					String entry = (String)data;
					if (entry.equals(NO_TEMPLATE)) {
						activateSelectLanguageWidget();
						Set<Locale> allLanguages = createLanguageSortingSet();
						for (Locale element : LocaleHelper.getAvailableLocales()) {
							allLanguages.add(element);
						}
						fillLanguageListAndSelectDefault(allLanguages);
						txtDescription.setText(Messages.getString("CreateNewProjectAdvancedPage.create_empty")); //$NON-NLS-1$
						dialogPage.resetLogoFile();
						// getLanguage here returns the combo item just selected by
						// fillLanguageListAndSelectDefault.
						dialogPage.setDefaultCopyrightText(new Locale(getLanguage()));
						
						if(projectFileAccess != null) {
							projectFileAccess.dispose();
							projectFileAccess = null;
						}
					}
					else {
						// selectedTemplate was cleared above, so nothing is loaded until a file is
						// picked with the "..." button.
						activateTemplatePathWidget();
						txtDescription.setText(Messages.getString("CreateNewProjectAdvancedPage.choose_file")); //$NON-NLS-1$
					}
				}
			}
		}
	}

	private void languageSelected() {
		if(selectedTemplate != null) {
			loadDataFromTemplate(null);
		} else {
			dialogPage.setDefaultCopyrightText(new Locale(getLanguage()));
		}			
	}
	
	private void fillLanguageListAndSelectDefault(Set<Locale> locals) {
		clearLanguageCombo();
		
		for (Locale locale : locals) {
			addLanguageToList(locale);
		}
		selectDefaultLanguage();
	}
	
	private void clearLanguageCombo() {
		if(cmbLanguage != null && !cmbLanguage.isDisposed()) {
			cmbLanguage.removeAll();
			languageList.clear();
		}
	}
	
	private void addLanguageToList(Locale locale) {
		if(cmbLanguage != null && !cmbLanguage.isDisposed()) {
			cmbLanguage.add(LocaleHelper.getDisplayLanguage(locale));
			languageList.add(locale.getLanguage());
		}
	}
	
	private void selectDefaultLanguage() {
		if(cmbLanguage != null && !cmbLanguage.isDisposed()) {
			// The JVM default language is preferred, else the first entry, e.g. default "de" with
			// codes ["en","de"] selects index 1, and default "fr" selects index 0; an empty list
			// leaves nothing selected.
			int index = languageList.indexOf(Locale.getDefault().getLanguage());
			if(index >= 0) {
				cmbLanguage.select(index);
			} else if(languageList.size() > 0){
				cmbLanguage.select(0);
			}
		}
	}
	
	/**
	 * Locales are ordered by their display-language name, ignoring case; locales whose names
	 * compare equal are kept only once, because the TreeSet treats them as duplicates.
	 */
	private static Set<Locale> createLanguageSortingSet() {
		return new TreeSet<Locale>(new Comparator<Locale>() {
			@Override
			public int compare(Locale locale1, Locale locale2) {
				return LocaleHelper.getDisplayLanguage(locale1).compareToIgnoreCase(LocaleHelper.getDisplayLanguage(locale2));
			}
		});
	}
	
	private static Set<Locale> getAvailableLanguages(IProjectTemplate template) {
		Set<Locale> result = createLanguageSortingSet();
		result.addAll(template.getAvailableLanguages());
		return result;
	}
	
	private static File getLocalFile(IProjectTemplate template, Locale locale) {
		return template.getTemplateFile(locale);
	}

	private static Set<IProjectTemplate> getExtensionTemplates() {
		// Templates whose names are equal ignoring case count as duplicates in the TreeSet, so
		// only the first one added appears in the list.
		TreeSet<IProjectTemplate> sortedSet = new TreeSet<IProjectTemplate>(new Comparator<IProjectTemplate>() {
			@Override
			public int compare(IProjectTemplate template1, IProjectTemplate template2) {
				return template1.getName().compareToIgnoreCase(template2.getName());
			}
			
		});
		sortedSet.addAll(ExtensionMgr.getDefault().getExtension("projecttemplates", "template", "template", IProjectTemplate.class));
		return sortedSet; 
	}
	
	private void chooseFile() {
		String fileExtension = FramePlugin.getFileExtensionForTemplate();

		// With an empty path, new File("") has no parent, so the chooser gets a null start
		// directory.
		File startPath = new File(txtTemplatePath.getText().trim()).getParentFile();
		
		FileChooserDialog dialog = new FileChooserDialog(new String[] { "*." + fileExtension }, startPath, getShell()); //$NON-NLS-1$
		File file = dialog.openForLoad();
		
		if(file != null) {
			// Clearing the template makes loadDataFromTemplate open the chosen file and stops
			// later language changes from reloading a template.
			selectedTemplate = null;
			loadDataFromTemplate(file);
			
			// loadDataFromTemplate leaves projectFileAccess null when the file could not be
			// opened, so the path is shown only for a file that loaded.
			if(projectFileAccess != null) {
				txtTemplatePath.setText(file.getAbsolutePath());
			} else {
				txtTemplatePath.setText(""); //$NON-NLS-1$
			}			
		}
	}
	
	/**
	 * The previous access is always disposed first; an explicit file takes precedence over
	 * selectedTemplate, and with both null the page ends with no access object.
	 */
	private void loadDataFromTemplate(File file) {
		if(projectFileAccess != null) {
			projectFileAccess.dispose();
			projectFileAccess = null;
		}
		
		try {
			if(file != null) {
				// A user-chosen file is opened with the workbench window shell, while a template
				// file below gets null.
				projectFileAccess = new ProjectFileAccess(file, 1, workbenchPage.getWorkbenchWindow().getShell());
			}
			else if (selectedTemplate != null) {
				File localeFile = CreateNewProjectAdvancedPage.getLocalFile(selectedTemplate, new Locale(getLanguage()));
				projectFileAccess = new ProjectFileAccess(localeFile, 1, null);
			}
			
			if(projectFileAccess != null) {
				EOProject project = projectFileAccess.getProjectMetaData();
				if(project != null) {
					String copyright = Project.getCopyright(project);
					String containedLanguage = Project.getLanguage(project);
					
					final IStreamResource logoFile = projectFileAccess.getProjectLogo();
					
					if(copyright != null) {
						dialogPage.setCopyrightText(copyright);
					}
					
					if(containedLanguage != null) {
						dialogPage.setLanguage(containedLanguage);
						// Storing the language lets getLanguage return it when no combo exists, as
						// with a user-defined file.
						language = containedLanguage;
					}
					
					if(logoFile != null) {
						dialogPage.setLogoFile(logoFile);
					}
				}
			}
			
		} catch (ProjectFileAccess.ProjectFileAccessException e1) {
			logger.error("Error when accessing project file.", e1);
			
			// The access object is discarded, so getTemplateFile returns null after a failed load.
			if(projectFileAccess != null) {
				projectFileAccess.dispose();
				projectFileAccess = null;
			}
			
			MessageDialog.openError(
					getShell(), 
					Messages.getString("ProjectTemplateFileDropListener.cant_access_file.title"), 
					Messages.getString("ProjectTemplateFileDropListener.cant_access_file.message"));
			
		} catch (ProjectFileFormatVersionIncompatibleException e) {
			logger.error("Incompatible project file version.", e);
			
			if(projectFileAccess != null) {
				projectFileAccess.dispose();
				projectFileAccess = null;
			}
			
			MessageDialog.openError(
					getShell(), 
					Messages.getString("ProjectTemplateFileDropListener.file_format_incompatible"), 
					Messages.getString("ProjectTemplateFileDropListener.FileHasIncompatibleVersion.Message"));
		}

	}

	public IStreamResource getLogoFileResource() {
		return dialogPage.getLogoFile();
	}
	
	public ProjectFileAccess getTemplateFile() {
		return projectFileAccess;
	}
	
	public String getCopyrightNotice() {
		return dialogPage.getCopyrightNotice();
	}
	
	/**
	 * The selected combo item wins and is mapped to its language code through languageList;
	 * otherwise the stored field is returned.
	 */
	public String getLanguage() {
		if(cmbLanguage != null && !cmbLanguage.isDisposed()) {
			int index = cmbLanguage.getSelectionIndex();
			if(index > -1) {
				return languageList.get(index);
			}
		}
		
		return language;
	}
	
	
	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.global.gui.properties.IFramePropertiesDialog#setMessage(java.lang.String, int, com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry)
	 */
	@Override
	public void setMessage(String message, int severity, @SuppressWarnings("unused") IPropertiesListEntry caller) {
		this.setMessage(message, severity);
	}

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.global.gui.properties.IFramePropertiesDialog#setTitle(java.lang.String, com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry)
	 */
	@Override
	public void setTitle(String title, @SuppressWarnings("unused") IPropertiesListEntry entry) {
		this.setTitle(title);
	}


	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.global.gui.properties.IFramePropertiesDialog#setIsCommitable(boolean, com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry)
	 */
	@Override
	public void setIsCommitable(boolean isCommitable, @SuppressWarnings("unused") IPropertiesListEntry caller) {
		// getContainer is non-null only once the page is added to a wizard; updateButtons makes
		// the Finish state follow the new completeness.
		this.setPageComplete(isCommitable);
		getContainer().updateButtons();
	}

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.global.gui.properties.IFramePropertiesDialog#setIsCancelable(boolean, com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry)
	 */
	@Override
	public void setIsCancelable(@SuppressWarnings("unused") boolean isCancelable, @SuppressWarnings("unused") IPropertiesListEntry caller) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#canFlipToNextPage()
	 */
	@Override
	public boolean canFlipToNextPage() {
		// Always false, so this page offers no Next button.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.global.gui.properties.IFramePropertiesDialog#getWorkbenchPage()
	 */
	@Override
	public IWorkbenchPage getWorkbenchPage() {
		return workbenchPage;
	}

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.global.gui.properties.IFramePropertiesDialog#getProjectAgent()
	 */
	@Override
	public IFrameProjectAgent getProjectAgent() {
		return null;
	}


	public void projectCreationCompleted() {
		dialogPage.cancelPropertyChanges1();
	}
}
