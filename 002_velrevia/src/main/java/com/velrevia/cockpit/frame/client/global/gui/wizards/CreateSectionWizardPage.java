/*
 * First page of the section wizard: a category combo, a name field validated on every edit, and a
 * description field that is editable only when the user may modify the description attribute. The
 * typed name and description are kept in fields that the wizard reads in performFinish. Problems
 * found while building the controls are collected and shown through the help button, which is
 * switched on in a VelreviaWizardDialog once problems exist. Category handling comes from the
 * abstract base class through getCategoryCombo and getFrameDataTypeID.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenameSectionValidator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.SectionAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.lib.eclipse.gui.LineSeparator;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaWizardDialog;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CreateSectionWizardPage extends AbstractWizardPageWithCategorySelection {

    private final ISection parentSection;
    /**
     * Null until the first edit of the name field.
     */
    private String typedSection;
    private String typedDescription;
    /**
     * Filled while the controls are built; performHelp shows these and setWizard uses them to
     * decide whether help is enabled.
     */
    private final Collection<IModificationProblem> modificationProblems = new ArrayList<>();
    /**
     * Created lazily on the first name edit and reused for every later edit.
     */
    private RenameSectionValidator validator;
    
    /**
     * Operand chain used for the description permission check: the parent section first, then its
     * ancestors through the section manager.
     */
    private final IParentOperandTree operandTree = new IParentOperandTree() {
		
		public IPermissionOperand getBaseOperand() {
			return CreateSectionWizardPage.this.parentSection;
		}
		
		public IPermissionOperand getParent(IPermissionOperand childOperand) {
			final ISection parent = CreateSectionWizardPage.this.projectAgent.getFrameSectionManager().getParentSection((ISection) childOperand);
			return parent;
		}
	};

    private Combo categoryCombo;
    
    public CreateSectionWizardPage(final ISection parentSection, IFrameProjectAgent projectAgent, final String pageName, final String title, final ImageDescriptor titleImage) {
        super(projectAgent, pageName, title, titleImage);
        this.parentSection = parentSection;
        // The page starts incomplete and becomes complete only once a typed name passes
        // validation.
        setPageComplete(false);
    }

    /**
     * The grid has two columns, so creation order fixes the layout: a category label and combo, a
     * full-width separator and spacer, then the name label and field, then the description label
     * and field.
     */
    public void createControl_internal(final Composite parent) {
    	
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        composite.setLayout(gridLayout);
        
        final Label label = new Label(composite, SWT.H_SCROLL);
		GridDataFactory.fillDefaults().align(SWT.FILL,GridData.CENTER).grab(false, false).applyTo(label);
		label.setText(ObjectTypeCategoryLabels.LABEL_CATEGORY+":"); //$NON-NLS-1$

		categoryCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().align(SWT.FILL,GridData.CENTER).grab(true, false).applyTo(categoryCombo);
		
		LineSeparator line = new LineSeparator(composite, SWT.NONE);
		// span(2, 1) makes the separator fill the whole row instead of one cell.
		GridDataFactory.fillDefaults().align(SWT.FILL,GridData.CENTER).grab(true, false).span(2, 1).applyTo(line);

		Label space = new Label(composite, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL,GridData.CENTER).grab(true, false).span(2, 1).applyTo(space);
		
        Label sectionLabel = new Label(composite, SWT.NONE);
        sectionLabel.setText(Messages.getString("CreateSectionWizardPage.Folder_Name__1")); //$NON-NLS-1$

        final Text sectionText = new Text(composite, SWT.BORDER);
        sectionText.setData("Section"); //$NON-NLS-1$

        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        sectionText.setLayoutData(gridData);
        sectionText.setFocus();

        sectionText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// On each edit the text is stored and validated, and a null error message means
				// valid; a message makes the page incomplete and is shown in the page header.
				CreateSectionWizardPage.this.typedSection = sectionText.getText();
				
				if (CreateSectionWizardPage.this.validator == null) {
					CreateSectionWizardPage.this.validator = new RenameSectionValidator(CreateSectionWizardPage.this.projectAgent, CreateSectionWizardPage.this.parentSection);
				}
				
				String errorMessage = CreateSectionWizardPage.this.validator.isValid(CreateSectionWizardPage.this.typedSection);
				setPageComplete(errorMessage == null);
				setErrorMessage(errorMessage);
			}
        });

        Label descriptionLabel = new Label(composite, SWT.NONE);
        GridData data = new GridData();
        data.verticalAlignment = GridData.CENTER;
        descriptionLabel.setLayoutData(data);
        descriptionLabel.setText(Messages.getString("CreateSectionWizardPage.Description__3"));//$NON-NLS-1$
        
        final Text descriptionText = new Text(composite, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
        descriptionText.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        final IAttributeTypesProvider atp = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.section");//$NON-NLS-1$
        IAttributeType descriptionType = atp.getAttributeType(SectionAttributeTypesProvider.ATTRID_DESCRIPTION);
        // Without modification permission the description field stays read-only and its listener
        // is never attached, so typedDescription remains null.
        if(projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(descriptionType, this.operandTree, true)) {
	        descriptionText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					CreateSectionWizardPage.this.typedDescription = descriptionText.getText();
				}
	        });
	        descriptionText.setEditable(true);	        
        } else {
			// The refusal is recorded as a problem so that help can explain why the field is
			// locked.
			addModificationProblem(new ModificationProblem(descriptionType, this.operandTree, projectAgent));
	        descriptionText.setEditable(false);	        
        }

        setControl(composite);
    }

    
	/**
	 * Also enables help on the container when it is an VelreviaWizardDialog, so the recorded problem
	 * can be opened from there.
	 */
	private void addModificationProblem(IModificationProblem problem) {
		modificationProblems.add(problem);
		IWizardContainer container = getWizard().getContainer();
		// Only a VelreviaWizardDialog offers the help toggle; any other container leaves the
		// problem recorded but not signalled.
		if(container instanceof VelreviaWizardDialog) {
			VelreviaWizardDialog dialog = (VelreviaWizardDialog)container;
			dialog.setHelpEnabled(true);
		}
	}
	
	/**
	 * Returns null if the name field was never edited.
	 */
	public String getSectionName() {
		return typedSection;
	}

    /**
     * Returns null when the field was never edited or was read-only.
     */
    public String getSectionDescription() {
		return typedDescription;
	}

    @Override
	public void performHelp() {
        // Shows every problem collected so far; help is enabled only when this list is non-empty.
        ModificationProblemsDialog dialog = new ModificationProblemsDialog(modificationProblems, getShell());
        dialog.open();
    }

	@Override
	public void setWizard(IWizard newWizard) {
		super.setWizard(newWizard);
		// When the page is attached, help is set from the problems already recorded; problems
		// added later while building the controls switch it on again in addModificationProblem.
		IWizardContainer container = getWizard().getContainer();
		if(container instanceof VelreviaWizardDialog) {
			VelreviaWizardDialog dialog = (VelreviaWizardDialog)container;
			dialog.setHelpEnabled(!this.modificationProblems.isEmpty());
		}
	}

	@Override
	protected Combo getCategoryCombo() {
		// Hook for the base class, which fills and watches this combo for category selection.
		return categoryCombo;
	}

	@Override
	protected String getFrameDataTypeID() {
		// The same section type ID the wizard uses to look up user-defined attribute types.
		return "com.velrevia.cockpit.section"; //$NON-NLS-1$
	}

}
