/*
 * Provides the "General" page of the properties dialog for one plan: a read-only category combo
 * above the plan's name and description attributes. The base class supplies the dialog, the
 * project agent and the category logic (isCategoryChanged, getSelectedCategoryID), and reaches
 * this class through the three hooks at the end. The category permission is checked once when the
 * page is built and kept in initialCategoryModificationProblems, which both problem reporting and
 * the permission hook read. Committing is two-phase: requestCommit asks a transaction controller
 * for locks on the changed parts only, then commitPropertyChanges1 writes them or
 * rollbackCommitRequest releases them; both clear the shared state afterwards.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.PlanAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.AttributeTypesComposite;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.LineSeparator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.ArrayList;
import java.util.Collection;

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
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertyGeneralPlan extends AbstractPropertyGeneralWithCategorySelection {

    private static final ILogger logger = Logger.getLogger(PropertyGeneralPlan.class);

    private IPlan plan;
    private AttributeTypesComposite attributeTypesComposite;
    private ILocksAndPermissionsTransactionController transactionController;
    private Collection<IAttribute> newAttributes;
    private Combo categoryCombo;
    private Collection<IModificationProblem> initialCategoryModificationProblems;

    public boolean providesPropertiesFor(ICockpitProjectData[] elements) {
        if (elements.length == 1) {
            // Any IPlan is accepted, including one without write access. Later steps write only
            // when it is an IPlanRW.
            return elements[0] instanceof IPlan;
        } else {
            return false;
        }
    }

    public IModificationProblem init_internal(ICockpitProjectData element, boolean forCreation) {
        // The cast relies on providesPropertiesFor having accepted this element.
        this.plan = (IPlan) element;
        return null;
    }

    @Override
    public String getPropertyName() {
        return Messages.getString("PropertyGeneral.General_1"); //$NON-NLS-1$
    }

    @Override
    public Image getPropertyImage() {
        return FrameDataTypes.getDataType("com.velrevia.cockpit.plan").getIcon(); //$NON-NLS-1$
    }

    @Override
    public Composite getPropertyPage_internal(Composite parent) {

        IPropertiesDialog dialog = getDialog();

        dialog.setTitle(plan.getPlanName(), this);
        dialog.setMessage(Messages.getString("PropertyGeneral.Shows_all_general_properties_of_this__2"), IMessageProvider.NONE, this); //$NON-NLS-1$

        // we use our own composite so we can show a category combo
        Composite base = new Composite(parent, SWT.NONE);
        // A two-column grid: label and combo share the first row, then a separator and an empty
        // spacer each span both columns.
        base.setLayoutData(GridDataFactory.fillDefaults().create());
        base.setLayout(new GridLayout(2, false));

        Label label = new Label(base, SWT.HORIZONTAL);
        GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(false, false).applyTo(label);
        label.setText(ObjectTypeCategoryLabels.LABEL_CATEGORY + ":"); //$NON-NLS-1$

        // The combo is read-only, so only the listed entries can be chosen. It is handed to the
        // base class through getCategoryCombo.
        categoryCombo = new Combo(base, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).applyTo(categoryCombo);

        LineSeparator line = new LineSeparator(base, SWT.NONE);
        GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(line);

        Label space = new Label(base, SWT.NONE);
        GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(space);

        IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();

        if (dialog instanceof TrayDialog) {
            TrayDialog trayDialog = (TrayDialog) dialog;
            DialogTray tray = trayDialog.getTray();
            if (tray != null) {
                helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
            } else {
                helpSystem.setHelp(dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
            }
        }

        Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
        IAttributeTypesProvider planAttributeTypeProv = projectAgent
                .getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.plan"); //$NON-NLS-1$
        attributeTypes.add(planAttributeTypeProv.getAttributeType(PlanAttributeTypeProvider.ATTRID_NAME));
        attributeTypes.add(planAttributeTypeProv.getAttributeType(PlanAttributeTypeProvider.ATTRID_DESCRIPTION));

        // The attribute composite is added to the same base, below the spacer.
        this.attributeTypesComposite = new AttributeTypesComposite(this.plan, base, attributeTypes, false, dialog, this);

        attributeTypesComposite.create();

        if (this.plan instanceof IPlanRW) {
            IPlanRW rw = (IPlanRW) this.plan;
            // The category permission is checked once, when the page opens. For a plan without
            // write access the field stays null, so hasCategoryChangePermission reports false.
            initialCategoryModificationProblems = rw.checkObjectTypeCategoryModificationPermission();
        }

        return base;
    }

    public IPropertiesListEntry[] getPropertyChildren1() {
        return null;
    }

    public boolean hasChanges() {
        // Requires the page to be built, since attributeTypesComposite is dereferenced without a
        // null check.
        if (isCategoryChanged() || attributeTypesComposite.isModified()) {
            return true;
        }

        return false;
    }

    public Collection<IModificationProblem> requestCommit() {

        // Stays empty when there are no changes or the plan is not writable, so the commit goes
        // ahead without a controller and nothing is written.
        Collection<IModificationProblem> modProblems = new ArrayList<IModificationProblem>();

        if (hasChanges() && this.plan instanceof IPlanRW) {

            this.transactionController = new LocksAndPermissionsTransactionController(this.projectAgent);

            IPlanRW rw = (IPlanRW) this.plan;

            // Permission is requested only for the parts that changed. If only the category
            // changed, newAttributes stays null and the commit skips the attribute loop.
            if (this.attributeTypesComposite.isModified()) {
                this.newAttributes = this.attributeTypesComposite.getNewAttributes();

                for (IAttribute attribute : this.newAttributes) {
                    rw.requestAttributeModificationPermission(attribute, this.transactionController);
                }
            }

            if (isCategoryChanged()) {
                rw.requestObjectTypeCategoryModificationPermission(this.transactionController);
            }

            // Both attribute and category requests run in one execute, so a single set of problems
            // covers all of them.
            modProblems.addAll(this.transactionController.execute());
        }

        return modProblems;
    }

    public void rollbackCommitRequest() {

        if (this.transactionController != null) {
            this.transactionController.rollback();
            this.transactionController = null;
            // newAttributes is also cleared here so a later commit cannot write attributes from a
            // request that was rolled back.
            this.newAttributes = null;
        }
    }

    public void commitPropertyChanges1() {

        if (this.plan instanceof IPlanRW) {
            IPlanRW rw = (IPlanRW) this.plan;

            // The controller is non-null only after requestCommit found changes on a writable
            // plan. This ties the writes to a successful request.
            if (this.transactionController != null) {
                if (this.newAttributes != null) {
                    // A failed write is logged and the remaining attributes are still applied.
                    for (IAttribute attribute : this.newAttributes) {
                        try {
                            rw.setAttribute(attribute);
                        } catch (EXNoPermission e) {
                            logger.error("could not execute", e); //$NON-NLS-1$
                        } catch (EXNoLock e) {
                            logger.error("could not execute", e); //$NON-NLS-1$
                        }
                    }
                }

                // The category change is evaluated again from the combo at commit time. This
                // assumes the selection has not moved since requestCommit.
                if (isCategoryChanged()) {
                    try {
                        rw.setCategoryID(getSelectedCategoryID());
                    } catch (EXNoPermission e) {
                        logger.error("could not execute", e); //$NON-NLS-1$
                    } catch (EXNoLock e) {
                        logger.error("could not execute", e); //$NON-NLS-1$
                    }
                }
            }
        }
        // Reset after every commit, even one that wrote nothing, so state from one round cannot
        // leak into the next.
        this.newAttributes = null;
        this.transactionController = null;
    }

    public void cancelPropertyChanges1() {
    }

    @Override
    public void disposeResources() {
        if (this.attributeTypesComposite != null) {
            this.attributeTypesComposite.dispose();
        }
    }

    public Collection<IModificationProblem> getModificationProblems() {
        // Combines attribute problems with the category problems found when the page opened.
        // Before the page is built this list is empty.
        Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();
        if (this.attributeTypesComposite != null) {
            problems.addAll(this.attributeTypesComposite.getModificationProblems(true));
        }
        if (initialCategoryModificationProblems != null) {
            problems.addAll(initialCategoryModificationProblems);
        }

        return problems;
    }

    public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
        // Every plan needs the same license to be modified, whichever element is passed.
        return ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance();
    }

    public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
        return null;
    }

    @Override
    protected Combo getCategoryCombo() {
        return categoryCombo;
    }

    @Override
    protected ObjectTypeCategoryID getCategoryIDFromAttributeOwner() {
        // Returns null before init_internal has set the plan.
        if (plan != null) {
            return plan.getCategoryID();
        }
        return null;
    }

    @Override
    protected boolean hasCategoryChangePermission() {
        // Permission is granted only when the check at page creation found no problems. Before
        // that check, or for a plan without write access, the answer is false.
        if (initialCategoryModificationProblems != null) {
            return initialCategoryModificationProblems.isEmpty();
        }

        return false;
    }
}
