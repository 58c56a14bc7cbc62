/*
 * Collects a new section's name, description and category on a first page, plus values for
 * user-defined attributes on an optional second page, then asks the section manager for permission
 * to add that section under the parent section. When permission is granted the section is added
 * and the wizard closes. When it is refused, the problem is shown in a dialog and the wizard stays
 * open. The second page exists only when user-defined attribute types are defined for sections.
 * Cancel and close are held back while any page reports a modification in progress.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ISectionAddID;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.SectionAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.CreateDataWithUserDefinedAttributeTypesWizardPage;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.IVelreviaWizard;
import com.velrevia.lib.eclipse.gui.dialogs.wizardpages.IWizardPageModificationInProgress;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;

public class CreateSectionWizard extends Wizard implements IVelreviaWizard {
    private static final ILogger logger = Logger.getLogger(CreateSectionWizard.class);

    /**
     * Section the new one is created under; it is also the base operand when the attribute page
     * checks permissions.
     */
    private final ISection parentSection;
    private final IFrameProjectAgent projectAgent;

    /**
     * Assigned in addPages, so performFinish depends on addPages having run first.
     */
    private CreateSectionWizardPage createSectionWizardPage;
    /**
     * Stays null when no user-defined section attribute types exist, so every use checks it for
     * null first.
     */
    private CreateDataWithUserDefinedAttributeTypesWizardPage userDefinedAttributeTypesPage;
    

    public CreateSectionWizard(IFrameProjectAgent projectAgent, ISection section) {
        this.projectAgent = projectAgent;
        this.parentSection = section;
        setDefaultPageImageDescriptor(FramePlugin.getImageDescriptor("newfolder_wiz_big.gif")); //$NON-NLS-1$
    }

    @Override
	public boolean performFinish() {
    	Collection<IAttribute> attributes = new ArrayList<>();
    	
    	String typedName = createSectionWizardPage.getSectionName();
    	String typedDescription = createSectionWizardPage.getSectionDescription();
    	ObjectTypeCategoryID objectTypeCategoryID = createSectionWizardPage.getObjectTypeCategoryID();
		// The description is null when the field was never edited or was read-only, and then no
		// description attribute is sent; a field cleared back to empty still yields an attribute
		// with empty text.
		if(typedDescription != null) {
	
			IAttribute attribute = new Attribute(SectionAttributeTypesProvider.ATTRID_DESCRIPTION, DataTypeText.getInstanceText().getAttributeValueFromString(typedDescription, null, null));
			attributes.add(attribute);
		}

		if(userDefinedAttributeTypesPage != null) {
			attributes.addAll(userDefinedAttributeTypesPage.getAttributes());
		}
		
		// All gathered data goes into the permission request; the returned ID is both the verdict
		// and the handle that addSection later consumes.
		final ISectionAddID addID = projectAgent.getFrameSectionManager().requestSectionAdditionPermission(typedName, parentSection, objectTypeCategoryID, attributes);
        if (addID.permissionGranted()) {
            try {
                projectAgent.getFrameSectionManager().addSection(addID);
            } catch (EXNoPermission e) {
                CreateSectionWizard.logger.error("could not execute", e); //$NON-NLS-1$
            }
        } else {
            IModificationProblem modProblem = addID.getModificationProblem();
            
            // The dialog takes a collection, so the single problem is wrapped in a one-element
            // list.
            Collection<IModificationProblem> mpProblems = new ArrayList<>();
            mpProblems.add(modProblem);

            final String title = Messages.getString("CreateSectionWizard.CannotCreateSection.Title"); //$NON-NLS-1$
            // NLS.bind puts the typed name into the message's placeholder.
            final String message = NLS.bind(Messages.getString("CreateSectionWizard.CannotCreateSection.Message"), typedName); //$NON-NLS-1$

            ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mpProblems, title, message, getShell());
            mpDialog.open();
        }

		// The attribute page's resources are released only when the wizard is about to close.
		if(addID.permissionGranted() && userDefinedAttributeTypesPage != null) {
			userDefinedAttributeTypesPage.disposeResources();
		}
		
        // Returning false keeps the wizard open so the user can change the name or category and
        // try again, which is also why the attribute page's resources were kept above.
        return addID.permissionGranted();
    }
    
    @Override
    public boolean performCancel() {
		// Cancel ends the wizard in every case, so the attribute page is released here
		// unconditionally.
		if(userDefinedAttributeTypesPage != null) {
			userDefinedAttributeTypesPage.disposeResources();
		}
		return super.performCancel();
    }

    @Override
    public void addPages() {
        setWindowTitle(Messages.getString("CreateSectionWizard.New_Folder_2")); //$NON-NLS-1$
        this.createSectionWizardPage = new CreateSectionWizardPage(this.parentSection, this.projectAgent, "CreateSectionPage", Messages.getString("CreateSectionWizard.Folder_4"), null); //$NON-NLS-1$ //$NON-NLS-2$
        this.createSectionWizardPage.setDescription(Messages.getString("CreateSectionWizard.Create_a_new_Folder._5")); //$NON-NLS-1$
        this.addPage(this.createSectionWizardPage);
        
    	// Only types registered for the section data type count; an empty result leaves the wizard
    	// with the single name page.
    	Collection<IAttributeType> attributeTypes = projectAgent.getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes("com.velrevia.cockpit.section"); //$NON-NLS-1$
    	if(!attributeTypes.isEmpty()) {
    		// Permission operands start at the parent section and walk upward through the section
    		// manager; getParent casts its argument, so it expects sections only.
    		IParentOperandTree operandTree = new IParentOperandTree() {
    			
    			@Override
				public IPermissionOperand getBaseOperand() {
    				return parentSection;
    			}

    			@Override
				public IPermissionOperand getParent(IPermissionOperand childOperand) {
    				ISection parent = projectAgent.getFrameSectionManager().getParentSection((ISection)childOperand);
    				return parent;
    			}
    		};
    		userDefinedAttributeTypesPage = new CreateDataWithUserDefinedAttributeTypesWizardPage(FrameDataTypes.getDataType("com.velrevia.cockpit.section"), projectAgent.getProjectUID(), operandTree); //$NON-NLS-1$

    		// The attribute page listens to category changes on the first page so that its fields
    		// can follow the chosen category.
    		this.createSectionWizardPage.addCategoryChangeListener(userDefinedAttributeTypesPage,false);
    		this.addPage(userDefinedAttributeTypesPage);
    	}
        
    }

    @Override
	public boolean isHelpAvailable() {
        return true;
    }

	/**
	 * Intentionally empty: no extra work happens when the next page is requested.
	 */
	public void nextPageRequested() {	
    }

	/**
	 * The result is false as soon as one page that can report progress says a modification is
	 * running, for example a plain page followed by a page still editing gives false, and the loop
	 * stops at that page.
	 */
	public boolean canCancel() {
   		boolean canCancel = true;
   		
		IWizardPage[] pages = getPages();
		for (IWizardPage singlePage : pages) {
			if (singlePage instanceof IWizardPageModificationInProgress) {
				canCancel = canCancel&!((IWizardPageModificationInProgress)singlePage).getModificationInProgress();
				if(!canCancel) {
					break;
				}
			}
		}
		
		return canCancel;
	}

	/**
	 * Closing follows the same rule as cancelling.
	 */
	public boolean canClose() {
		return canCancel();
	}

	/**
	 * Always true: help is offered whenever a close is prevented.
	 */
	public boolean showHelpOnPreventedClose() {
		return true;
	}
}
