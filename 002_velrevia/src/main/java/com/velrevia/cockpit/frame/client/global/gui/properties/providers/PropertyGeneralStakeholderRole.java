/*
 * Builds the general properties page for a single stakeholder role: a category combo, a name field
 * and a multi-line description field. Each text field is wrapped in an AttributeTextField, and
 * these are kept in attributeFields to reset values, detect edits and report problems. Saving runs
 * in two steps. First, requestCommit collects the changed attributes and asks a
 * LocksAndPermissionsTransactionController for the needed permissions. Then commitPropertyChanges1
 * writes the collected attributes and the category, or rollbackCommitRequest discards the request.
 * The category permission check runs once when the page is built, and its result feeds both
 * hasCategoryChangePermission and getModificationProblems.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenameStakeholderRoleValidator;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyRolesAndStakeholders;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRoleRW;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderRoleAttributeTypesProvider;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.LineSeparator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Category combo handling comes from the superclass; this class supplies the combo, the role's
 * current category ID and the permission answer through the three overrides at the end.
 */
public class PropertyGeneralStakeholderRole extends AbstractPropertyGeneralWithCategorySelection {



    private static final ILogger logger = Logger.getLogger(PropertyGeneralStakeholderRole.class);

    /**
     * Role being shown, set by init_internal; the page, the validator and the commit methods all
     * read it, and writes happen only when it is also an IStakeholderRoleRW.
     */
    private IStakeholderRole role;
    private RenameStakeholderRoleValidator nameValidator;
    private Image roleImage;
    /**
     * Editors for the name and description attributes, created in getPropertyPage_internal; stays
     * null until the page is built, which getModificationProblems guards against.
     */
    private Collection<AttributeTextField> attributeFields;

    // modification
    private ILocksAndPermissionsTransactionController transactionController;
    /**
     * Attributes collected by requestCommit for the edited fields and applied by
     * commitPropertyChanges1; set back to null by rollbackCommitRequest and destroy.
     */
    private Collection<IAttribute> newAttributes;

    private Combo categoryCombo;
    /**
     * Result of the category permission check made when the page is built; null if the role is not
     * an IStakeholderRoleRW or the page has not been built yet.
     */
    private Collection<IModificationProblem> initialCategoryModificationProblems;


    /**
     * Only stores the role and makes a rename validator for this project; the returned null
     * reports no problem at initialisation.
     */
    @Override
    public IModificationProblem init_internal(ICockpitProjectData element, boolean forCreation) {
        this.role = (IStakeholderRole) element;
        this.nameValidator = new RenameStakeholderRoleValidator(projectAgent);
        return null;
    }

    /**
     * Combines the problems of each attribute field with the category permission problems from
     * page creation; before the page exists both sources are null and the result is an empty list.
     */
    @Override
    public Collection<IModificationProblem> getModificationProblems() {
        final Collection<IModificationProblem> problems = new ArrayList<>();

        if(this.attributeFields != null) {
            for (final Object element : this.attributeFields) {
                final AttributeTextField field = (AttributeTextField) element;
                problems.addAll(field.getModificationProblems());
            }
        }


        if(initialCategoryModificationProblems != null) {
            problems.addAll(initialCategoryModificationProblems);
        }

        return problems;
    }

    /**
     * Accepts exactly one element, and only a writable role; a selection of two roles, or of none,
     * gets no page from this provider.
     */
    @Override
    public boolean providesPropertiesFor(ICockpitProjectData[] elements) {
        if (elements.length == 1) {
            return elements[0] instanceof IStakeholderRoleRW;
        } else {
            return false;
        }
    }

    @Override
    public String getPropertyName() {
        return Messages.getString("PropertyGeneralStakeholderRole.general"); //$NON-NLS-1$
    }

    /**
     * Creates the image on first request and reuses it afterwards; destroy disposes it, so a later
     * call builds a new one.
     */
    @Override
    public Image getPropertyImage() {
        if (this.roleImage == null) {
            this.roleImage = Icons.getImageDescriptorForStakeholderRole().createImage();
        }

        return this.roleImage;
    }

    @Override
    public Composite getPropertyPage_internal(Composite parent) {
        final IPropertiesDialog dialog = getDialog();

        dialog.setTitle(Messages.getString("PropertyGeneralStakeholderRole.role") + this.role.getName(), this); //$NON-NLS-1$
        dialog.setMessage(Messages.getString("PropertyGeneralStakeholderRole.view_and_admin"), IMessageProvider.NONE, this); //$NON-NLS-1$

        final IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();
        // With the dialog's help tray already open the help topic is shown at once; otherwise it
        // is only bound to the shell so it appears on a help request. Dialogs that are not a
        // TrayDialog get neither.
        if (dialog instanceof TrayDialog) {
            final DialogTray tray = ((TrayDialog) dialog).getTray();
            if(tray != null) {
                helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog");
            } else {
                helpSystem.setHelp(dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog");
            }
        }

        AttributeTextField af;

        this.attributeFields = new ArrayList<>();

        // Two-column grid: labels go in the first column and editors in the second, while the
        // separator and the blank spacer each span both columns.
        final Composite base = new Composite(parent, SWT.NONE);
        base.setLayoutData(new GridData(GridData.FILL_BOTH));
        final GridLayout layout_1 = new GridLayout(2, false);
        base.setLayout(layout_1);

        // create category selection
        Label label = new Label(base, SWT.HORIZONTAL);
        GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(false, false).applyTo(label);
        label.setText(ObjectTypeCategoryLabels.LABEL_CATEGORY + ":");
        // Read-only, so only listed entries can be chosen; this widget is what getCategoryCombo
        // hands to the superclass.
        this.categoryCombo = new Combo(base, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).applyTo(categoryCombo);

        final LineSeparator line = new LineSeparator(base, SWT.NONE);
        GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(line);
        final Label space = new Label(base, SWT.NONE);
        GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(space);

        final Label detailNameLabel = new Label(base, SWT.NONE);
        detailNameLabel.setLayoutData(new GridData());
        detailNameLabel.setText(Messages.getString("RolesAdminDialog.Name_10")); //$NON-NLS-1$
        final Text detailNameText = new Text(base, SWT.BORDER);
        detailNameText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));

        // If the name attribute type is invalid the error is logged and no field is added, so the
        // name text stays unbound and is left out of reset, change detection and commit; the
        // description field is still built.
        try {
            af = new AttributeTextField(this.role, this.role.getAttributeType(StakeholderRoleAttributeTypesProvider.ATTRID_NAME), detailNameText,
                    dialog);
            this.attributeFields.add(af);
        } catch (final ExInvalidAttributeType e) {
            logger.error("could not execute", e); //$NON-NLS-1$
        }

        final Label detailDescriptionLabel = new Label(base, SWT.NONE);
        detailDescriptionLabel.setText(Messages.getString("RolesAdminDialog.Description_11")); //$NON-NLS-1$
        detailDescriptionLabel.setLayoutData(GridDataFactory.fillDefaults().create());

        final Text detailDescriptionText = new Text(base, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        final GridData data = new GridData(GridData.FILL_BOTH);
        // Gives the multi-line description a preferred height of 50 pixels inside its FILL_BOTH
        // cell.
        data.heightHint = 50;
        detailDescriptionText.setLayoutData(data);

        af = new AttributeTextField(this.role, this.role.getAttributeType(StakeholderRoleAttributeTypesProvider.ATTRID_DESCRIPTION),
                detailDescriptionText, dialog);
        this.attributeFields.add(af);

        // init name validator
        this.nameValidator.setRole(this.role);

        // transfer original values into UI elements
        setOriginalValues();


        // The permission check runs once here, so its answer stays fixed while the page is open; a
        // read-only role leaves the field null and hasCategoryChangePermission then returns false.
        if(role instanceof IStakeholderRoleRW) {

            initialCategoryModificationProblems = ((IStakeholderRoleRW) role).checkObjectTypeCategoryModificationPermission();
        }

        return base;
    }


    /**
     * Makes each attribute field reload its value from the role; it must run after both fields are
     * added to attributeFields, or a field would be skipped.
     */
    private void setOriginalValues() {
        for (final Object element : this.attributeFields) {
            final AttributeTextField af = (AttributeTextField) element;
            af.reset();
        }
    }

    @Override
    public IPropertiesListEntry[] getPropertyChildren1() {
        return null;
    }

    // ---------------------------------------------------- MODIFICATION

    @Override
    public void rollbackCommitRequest() {
        // Undoes the permission and lock requests made by requestCommit, if any, and clears its
        // state so a later commit cannot apply stale attributes.
        if (this.transactionController != null) {
            this.transactionController.rollback();
        }
        this.transactionController = null;
        this.newAttributes = null;
    }

    /**
     * True as soon as one field is modified or the category differs; for example, an edited
     * description alone is enough even if the name and category are unchanged.
     */
    @Override
    public boolean hasChanges() {
        for (final Object element : this.attributeFields) {
            final AttributeTextField af = (AttributeTextField) element;
            if (af.isModified()) {
                return true;
            }
        }

        if(isCategoryChanged()) {
            return true;
        }

        return false;
    }

    @Override
    public Collection<IModificationProblem> requestCommit() {
        // Default result is an immutable empty list, returned unchanged for a role that is not
        // writable.
        Collection<IModificationProblem> modProblems = Collections.emptyList();

        if (this.role instanceof IStakeholderRoleRW) {
            final IStakeholderRoleRW rw = (IStakeholderRoleRW) this.role;
            // A fresh controller and list for each request, so attributes from an earlier request
            // are not reused.
            this.transactionController = new LocksAndPermissionsTransactionController(this.projectAgent);
            this.newAttributes = new ArrayList<>();

            // Only modified fields become new Attribute objects: with just the description edited,
            // newAttributes ends with one entry holding the description type ID and its text, and
            // one permission request is queued for it.
            for (final Object element : this.attributeFields) {
                final AttributeTextField af = (AttributeTextField) element;
                if (af.isModified()) {
                    // get new userdefined-attribute data
                    final IAttribute attribute = new Attribute(af.getAttributeTypeID(), af.getText());
                    // store new attribute
                    this.newAttributes.add(attribute);
                    // request modification permission
                    rw.requestAttributeModificationPermission(attribute, this.transactionController);
                }
            }

            // The category permission joins the same transaction, so execute below answers for
            // attributes and category together.
            if (isCategoryChanged()) {
                rw.requestObjectTypeCategoryModificationPermission(this.transactionController);
            }

            // execute request transaction
            modProblems = this.transactionController.execute();
            // The problems from execute are returned as they are, while the collected attributes
            // stay in newAttributes for commitPropertyChanges1.
            return modProblems;
        } else {
            return modProblems;
        }

    }

    /**
     * Writes what requestCommit collected: each stored attribute, then the selected category if it
     * changed. A permission or lock error is logged and the loop moves on, so one failed attribute
     * does not stop the rest.
     */
    @Override
    public void commitPropertyChanges1() {
        if (this.role instanceof IStakeholderRoleRW) {
            final IStakeholderRoleRW rw = (IStakeholderRoleRW) this.role;
            // Null when requestCommit was not run or was rolled back, in which case no attribute
            // is written.
            if (this.newAttributes != null) {
                for (final IAttribute newAttribute : this.newAttributes) {
                    try {
                        rw.setAttribute(newAttribute);
                    } catch (final EXNoPermission e) {
                        logger.error("could not execute", e); //$NON-NLS-1$
                    } catch (final EXNoLock e) {
                        logger.error("could not execute", e); //$NON-NLS-1$
                    }
                }
            }

            // The category is compared again at commit time, and getSelectedCategoryID reads the
            // combo's current choice.
            if (isCategoryChanged()) {
                try {
                    rw.setCategoryID(getSelectedCategoryID());
                } catch (final EXNoPermission e) {
                    logger.error("could not execute", e); //$NON-NLS-1$
                } catch (final EXNoLock e) {
                    logger.error("could not execute", e); //$NON-NLS-1$
                }
            }
        }
    }

    @Override
    public void cancelPropertyChanges1() {
    }

    @Override
    public void disposeResources() {
        destroy();
    }

    /**
     * Frees the lazily created image and drops any pending commit state.
     */
    private void destroy() {
        if (this.roleImage != null) {
            this.roleImage.dispose();
        }
        this.roleImage = null;
        this.transactionController = null;
        this.newAttributes = null;
    }

    @Override
    public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
        return ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance();
    }

    /**
     * No license type is named for viewing, while modifying needs the roles-and-stakeholders
     * license.
     */
    @Override
    public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
        return null;
    }

    @Override
    protected Combo getCategoryCombo() {
        return categoryCombo;
    }

    @Override
    protected ObjectTypeCategoryID getCategoryIDFromAttributeOwner() {
        return role.getCategoryID();
    }

    /**
     * True only when the check at page creation found no problem; before the page is built, or for
     * a read-only role, the field is null and the answer is false.
     */
    @Override
    protected boolean hasCategoryChangePermission() {
        if (initialCategoryModificationProblems != null) {
            return initialCategoryModificationProblems.isEmpty();
        } else {
            return false;
        }
    }
}
