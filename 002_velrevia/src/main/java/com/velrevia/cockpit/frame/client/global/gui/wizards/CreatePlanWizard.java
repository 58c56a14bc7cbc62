/*
 * Steps the user through creating a new plan and gathers what the caller needs to build it. The
 * pages are, in order, the plan type selection page, the name, category and description page, and
 * a page for user-defined attributes, which is added only when the plan data type has such types.
 * performFinish copies the entered values into fields that the caller reads through the getters;
 * until then they are null. The selection page calls back into setSelectedPlanType so that every
 * page shows the chosen type's icon. Cancel and close are refused while any page reports a
 * modification in progress.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.PlanAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.CreateDataWithUserDefinedAttributeTypesWizardPage;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.lib.eclipse.gui.dialogs.IVelreviaWizard;
import com.velrevia.lib.eclipse.gui.dialogs.wizardpages.IWizardPageModificationInProgress;
import com.velrevia.planagent.controllinginterface.planfilefactory.IPlanFileFactory;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public class CreatePlanWizard extends Wizard implements IVelreviaWizard {

	private final IFrameProjectAgent projectAgent;
	private final CreatePlanWizardPage createPlanWizardPage;
	private final CreatePlanTypeSelectionWizardPage createPlanTypeSelectionWizardPage;
	/**
	 * Null unless addPages found user-defined attribute types for plans.
	 */
	private CreateDataWithUserDefinedAttributeTypesWizardPage userDefinedAttributeTypes;
	
	/**
	 * Set only in performFinish; the getters return null before Finish.
	 */
	private String name;
	private String planType;
	private Collection <IAttribute> attributes;
	private final ISection parentSection;
	private ObjectTypeCategoryID categoryID;

	public CreatePlanWizard(final IFrameProjectAgent projectAgent, final ISection section) {
		this.projectAgent = projectAgent;
		parentSection = section;
		// Header image shown until a plan type is chosen and setSelectedPlanType replaces it.
		setDefaultPageImageDescriptor(FramePlugin.getImageDescriptor("newfolder_wiz_big.gif"));
		createPlanWizardPage = new CreatePlanWizardPage(section, projectAgent);
		// The selection page gets this wizard so that it can report the chosen icon.
		createPlanTypeSelectionWizardPage = new CreatePlanTypeSelectionWizardPage(this);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 * It collects the entered name, plan type, category and attributes.
	 */
	@Override
	public boolean performFinish() {
		name = createPlanWizardPage.getNewName();
		// JFace only enables Finish when every page is complete, and the selection page becomes
		// complete only once a row is selected, so a factory is present here.
		planType = createPlanTypeSelectionWizardPage.getSelectedFactoryDescription().getPlanTypeID();
		final String description = createPlanWizardPage.getNewDescription();
		categoryID = createPlanWizardPage.getObjectTypeCategoryID();
		
		attributes = new ArrayList<IAttribute>();
		// The description is null when the field was never edited or could not be edited, and then
		// no description attribute is added; text typed and then cleared gives an empty string,
		// which is still added.
		if (description != null) {
			attributes.add(new Attribute(PlanAttributeTypeProvider.ATTRID_DESCRIPTION, DataTypeText.getInstanceText().getAttributeValueFromString(
							description, null, null)));
		}

		// User-defined attribute values are appended after the description.
		if (userDefinedAttributeTypes != null) {
			attributes.addAll(userDefinedAttributeTypes.getAttributes());
		}

		return true;
	}

	/**
	 * @return Returns the name.
	 */
	public String getPlanName() {
		return name;
	}

	/**
	 * @return Returns the planType.
	 */
	public String getPlanType() {
		return planType;
	}

	/**
	 * @return Returns the attributes.
	 */
	public Collection<IAttribute> getAttributes() {
		return attributes;
	}

	public ObjectTypeCategoryID getCategoryID() {
		return categoryID;
	}

	public IFrameProjectAgent getProjectAgent() {
		return projectAgent;
	}



	/**
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	@Override
	public void addPages() {
		setWindowTitle(com.velrevia.cockpit.frame.client.global.Messages.getString("CreatePlanWizard.New_Plan_4"));
		createPlanTypeSelectionWizardPage.setDescription(com.velrevia.cockpit.frame.client.global.Messages.getString("CreatePlanWizard.Create_a_new_Plan._5"));
		// The order of addPage calls is the page order, so the plan type is picked before the name
		// is entered.
		addPage(createPlanTypeSelectionWizardPage);

		createPlanWizardPage.setDescription(com.velrevia.cockpit.frame.client.global.Messages.getString("CreatePlanWizard.Create_a_new_Plan._5"));
		addPage(createPlanWizardPage);

		// The user-defined attribute page is built only if the manager reports types for the plan
		// data type.
		if (projectAgent.getFrameUserDefinedAttributeTypesManager().hasUserDefinedAttributeTypes("com.velrevia.cockpit.plan")) {

			// Permission operands start at the parent section and walk up through the section
			// manager; an operand that is not an ISection fails the cast with a
			// ClassCastException.
			final IParentOperandTree parentOperandTree = new IParentOperandTree() {
				public IPermissionOperand getBaseOperand() {
					return parentSection;
				}

				public IPermissionOperand getParent(final IPermissionOperand childOperand) {
					return projectAgent.getFrameSectionManager().getParentSection((ISection) childOperand);
				}
			};
			
			userDefinedAttributeTypes = new CreateDataWithUserDefinedAttributeTypesWizardPage(FrameDataTypes.getDataType("com.velrevia.cockpit.plan"),
					projectAgent.getProjectUID(), parentOperandTree);
			
			// The attribute page follows the category chosen on the main page.
			createPlanWizardPage.addCategoryChangeListener(userDefinedAttributeTypes, false);
			
			addPage(userDefinedAttributeTypes);
		}
	}

	/**
	 * Only the optional user-defined attribute page has resources to release here.
	 */
	public void disposeResources() {
		if (userDefinedAttributeTypes != null) {
			userDefinedAttributeTypes.disposeResources();
		}
	}

	public IPlanFileFactory getFactory() {
		// Throws a NullPointerException if no plan type has been selected yet.
		return createPlanTypeSelectionWizardPage.getSelectedFactoryDescription().getPlanFileFactory();
	}
	
	@Override
	public boolean isHelpAvailable() {
		// Always true, so the dialog shows a help button, and each page sets whether it is
		// enabled.
		return true;
	}

	public void nextPageRequested() {
	}
	
	
	/**
	 * Sets the icon on every page added so far, so each page header shows the chosen plan type.
	 */
	public void setSelectedPlanType(final ImageDescriptor imageDescriptor) {
		for (final IWizardPage page : getPages()) {
			page.setImageDescriptor(imageDescriptor);
		}
	}
	
	
	/**
	 * Pages that do not implement IWizardPageModificationInProgress are ignored; the first page
	 * that reports a modification in progress makes this return false at once.
	 */
	public boolean canCancel() {
		boolean canCancel = true;
		for (final IWizardPage singlePage : getPages()) {
			if(singlePage instanceof IWizardPageModificationInProgress){
				canCancel &= !((IWizardPageModificationInProgress)singlePage).getModificationInProgress();
				
				if(!canCancel){
					return canCancel;
				}
			}
		}
		return canCancel;
	}

	
	public boolean canClose() {
		// Closing follows the same rule as cancelling.
		return canCancel();
	}

	
	public boolean showHelpOnPreventedClose() {
		return true;
	}
}
