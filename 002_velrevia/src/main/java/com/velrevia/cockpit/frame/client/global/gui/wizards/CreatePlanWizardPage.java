/*
 * Collects the category, name and description of the new plan. The category combo is built here
 * and handed to the base class through getCategoryCombo and getFrameDataTypeID. Each change to the
 * name is checked by RenamePlanValidator, and the page is complete only while the trimmed name
 * passes. The description can be edited only if the permission checker allows changing the
 * description attribute; otherwise a modification problem is recorded, the dialog's help button is
 * enabled and performHelp lists the problems. CreatePlanWizard reads the results through
 * getNewName and getNewDescription in performFinish.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenamePlanValidator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.PlanAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.lib.eclipse.gui.LineSeparator;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaWizardDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanFileFactoryDescription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CreatePlanWizardPage extends AbstractWizardPageWithCategorySelection {

	private static final ILogger logger = Logger.getLogger(CreatePlanWizardPage.class);

	private final ISection parentSection;
	private final RenamePlanValidator renamePlanValidator;
	private String newName;
	private String newDescription;
	private PlanFileFactoryDescription selectedFactory;
	/**
	 * Filled by addModificationProblem, listed by performHelp, and it decides whether setWizard
	 * enables help.
	 */
	private final Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();

	private final List<Image> images = new ArrayList<Image>();

	/**
	 * Permission operand chain rooted at the parent section; getParent returns null for an operand
	 * that is not a section, which ends the chain.
	 */
	private final IParentOperandTree operandTree = new IParentOperandTree() {
		public IPermissionOperand getBaseOperand() {
			return parentSection;
		}

		public IPermissionOperand getParent(final IPermissionOperand childOperand) {
			if ((childOperand instanceof ISection) == false) {
				return null;
			}
			return (IPermissionOperand) projectAgent.getFrameSectionManager().getParent((ISection) childOperand);
		}
	};

	/**
	 * Assigned in createControl_internal and null before it runs.
	 */
	private Combo categoryCombo;

	public CreatePlanWizardPage(final ISection section, final IFrameProjectAgent projectAgent) {
		super(projectAgent, "main page");
		parentSection = section;
		// The validator is bound to the parent section's UID and checks new names against it.
		this.renamePlanValidator = new RenamePlanValidator(projectAgent, section.getUID());
	}

	/**
	 * @see AbstractWizardPageWithCategorySelection#createControl_internal(Composite)
	 */
	@Override
	public void createControl_internal(final Composite parent) {
		final Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout(2, false));

		// initially set the page to be not completed
		setPageComplete(false);
		setTitle(com.velrevia.cockpit.frame.client.global.Messages.getString("CreatePlanWizard.New_Plan_4")); //$NON-NLS-1$

		final Label label = new Label(base, SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(false, false).applyTo(label);
		label.setText(ObjectTypeCategoryLabels.LABEL_CATEGORY + ":");

		// Read-only, so only the listed categories can be chosen.
		categoryCombo = new Combo(base, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).applyTo(categoryCombo);

		final LineSeparator line = new LineSeparator(base, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(line);

		// Empty label spanning both columns, used as vertical spacing below the separator.
		Label space = new Label(base, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(space);

		final Label lblName = new Label(base, SWT.NONE);
		lblName.setText(com.velrevia.cockpit.frame.client.global.Messages.getString("CreatePlanWizardPage.Name__1")); //$NON-NLS-1$

		final Text txtName = new Text(base, SWT.BORDER);
		txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtName.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				// Every edit validates the trimmed text, where a non-null message means the name
				// is invalid. An invalid edit keeps the last valid newName but marks the page
				// incomplete; for example "  Plan A " is stored as "Plan A".
				final String msg = renamePlanValidator.isValid(txtName.getText().trim());
				if (msg != null) {
					setErrorMessage(msg);
					setPageComplete(false);
				} else {
					setErrorMessage(null);
					newName = txtName.getText().trim();
					setPageComplete(true);
				}
			}
		});
		

		final Label lblDescription = new Label(base, SWT.NONE);
		lblDescription.setText(com.velrevia.cockpit.frame.client.global.Messages.getString("CreatePlanWizardPage.Description__3")); //$NON-NLS-1$

		final Text txtDescription = new Text(base, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
		txtDescription.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Hard Coding with 4 lines.
		txtDescription.setText("\n\n\n\n"); //$NON-NLS-1$
		final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// The height is measured with the placeholder text and the text is then cleared, so the
		// empty box keeps that height; the new layout data replaces the FILL_BOTH data set above.
		gridData.heightHint = txtDescription.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		txtDescription.setText(""); //$NON-NLS-1$
		txtDescription.setLayoutData(gridData);
		
		// Looks up the description attribute type of the plan data type, so permission can be
		// checked against it.
		final IAttributeTypesProvider attributeTypesProv = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.plan");
		final IAttributeType attributeTypeDescription = attributeTypesProv.getAttributeType(PlanAttributeTypeProvider.ATTRID_DESCRIPTION);
		// If the description cannot be edited, no listener is added and newDescription stays null,
		// so performFinish adds no description attribute.
		if(projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(attributeTypeDescription, operandTree, true)){
			txtDescription.setEditable(true);
			
			txtDescription.addModifyListener(new ModifyListener() {
				public void modifyText(final ModifyEvent e) {
					newDescription = txtDescription.getText().trim();
				}
			});
		}
		else{
			addModificationProblem(new ModificationProblem(attributeTypeDescription, operandTree, projectAgent));
			txtDescription.setEditable(false);
		}
		
		setControl(base);
	}

    @Override
	public void setWizard(final IWizard newWizard) {
		super.setWizard(newWizard);
		
		final IWizardContainer container = newWizard.getContainer();
		if(container instanceof VelreviaWizardDialog){
			final VelreviaWizardDialog wizardDialog = (VelreviaWizardDialog)container;
			wizardDialog.setHelpEnabled(!problems.isEmpty());
		}
	}

    /**
     * Needs a wizard to be set, because getWizard() is dereferenced. Help is enabled at once since
     * the list will be non-empty.
     */
    private void addModificationProblem(final IModificationProblem problem){
		assert problem != null;

		final IWizardContainer container = getWizard().getContainer();
		if(container instanceof VelreviaWizardDialog){
			final VelreviaWizardDialog dialog = (VelreviaWizardDialog)container;
			dialog.setHelpEnabled(true);
		}
		
		problems.add(problem);
	}

    @Override
	public void performHelp() {
		final ModificationProblemsDialog dialog = new ModificationProblemsDialog(problems, getShell());
		dialog.open();
	}

	/**
	 * Null until a name has passed validation.
	 */
	protected String getNewName() {
		return newName;
	}

	/**
	 * Null unless the description was editable and changed; the value is trimmed.
	 */
	protected String getNewDescription() {
		return newDescription;
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();

		for (final Image image : images) {
			if (image.isDisposed() == false) {
				image.dispose();
			}
		}

	}

	/**
	 * Handed to the base class, which uses it for category selection.
	 */
	@Override
	protected Combo getCategoryCombo() {
		return categoryCombo;
	}

	/**
	 * The same data type ID that CreatePlanWizard uses for the user-defined attribute types.
	 */
	@Override
	protected String getFrameDataTypeID() {
		return "com.velrevia.cockpit.plan";
	}
}
