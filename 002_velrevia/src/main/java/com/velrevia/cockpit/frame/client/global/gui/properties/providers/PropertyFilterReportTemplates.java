/*
 * Provides the "filter" page of the properties dialog for exactly one report template, editing its
 * filter-frame and filter-modules attributes through an AttributeTypesComposite. init must run
 * first: it stores the dialog, resolves the project agent and casts the element, and for a new
 * template it presets both filters. getPropertyPage builds the composite that hasChanges,
 * requestCommit and getModificationProblems read. Committing is two-phase: requestCommit gathers
 * the edited attributes and asks a fresh transaction controller for locks and permissions, then
 * commitPropertyChanges1 writes those same attributes, or rollbackCommitRequest releases the
 * controller.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyReportTemplates;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateRW;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.AttributeTypesComposite;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertyFilterReportTemplates implements IPropertiesListEntry {

    private static final ILogger logger = Logger.getLogger(PropertyFilterReportTemplates.class);

    private IFrameProjectAgent projectAgent;

    private IReportTemplateRW reportTemplate;
    private IPropertiesDialog propertiesDialog;
    private AttributeTypesComposite composite;
    private ILocksAndPermissionsTransactionController transactionController;
    private Collection<IAttribute> newAttributes;

    public IModificationProblem init(ICockpitProjectData[] elements, IPropertiesDialog dialog, boolean forCreation) {
        // Clear any controller left from an earlier commit request so a later rollback cannot roll
        // it back a second time.
        transactionController = null;
        setDialog(dialog);
        // Relies on providesPropertiesFor having accepted the array, so exactly one
        // IReportTemplateRW is at index 0.
        this.reportTemplate = (IReportTemplateRW) elements[0];

        // Only a newly created template gets defaults; opening an existing one leaves its stored
        // filters untouched.
        if (forCreation) {
            try {
                // Default filter-frame value is false.
                IAttribute filterAttributeFrameSelected = new Attribute(ReportTemplateAttributeTypesProvider.ATTRID_FILTER_FRAME, false);
                // Permission and lock failures are swallowed here, so the default is simply
                // missing when the template cannot be written.
                reportTemplate.setAttribute(filterAttributeFrameSelected);
            } catch (EXNoPermission ex) {
            } catch (EXNoLock ex) {
            }
            try {
                IAttributeType filterAttributeType = reportTemplate.getAttributeType(ReportTemplateAttributeTypesProvider.ATTRID_FILTER_MODULES);
                // Using the type's whole value range as the value starts a new template with every
                // module selected.
                IAttribute filterAttributeAllSelected = new Attribute(ReportTemplateAttributeTypesProvider.ATTRID_FILTER_MODULES,
                        filterAttributeType.getValueRange().getValueRange());
                reportTemplate.setAttribute(filterAttributeAllSelected);
            } catch (EXNoPermission ex) {
            } catch (EXNoLock ex) {
            }
        }

        return null;
    }

    public void setDialog(IPropertiesDialog dialog) {
        this.propertiesDialog = dialog;
        // The agent is looked up from the dialog's project UID and later supplies the attribute
        // type providers and the transaction controller.
        this.projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(dialog.getProjectUID());
    }

    public boolean providesPropertiesFor(ICockpitProjectData[] elements) {
        if (elements.length == 1) {
            return elements[0] instanceof IReportTemplateRW;
        } else {
            return false;
        }
    }

    public String getPropertyName() {
        return Messages.getString("PropertiesFilterReportTemplates.filter"); //$NON-NLS-1$
    }

    public Image getPropertyImage() {
        return Icons.getImageForFilter();
    }

    public Composite getPropertyPage(Composite parent) {

        // The title is the display name of the report template data type, not the template's own
        // name.
        propertiesDialog
                .setTitle(
                        FrameDataTypes.getDataType(
                                FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE)
                                .getDisplayName(), this); 
        propertiesDialog.setMessage(
                Messages
                        .getString("PropertiesFilterReportTemplates.define_modules"), IMessageProvider.NONE, this); //$NON-NLS-1$
        // The page is committable from the start, whether or not anything has been edited.
        propertiesDialog.setIsCommitable(true, this);

        IWorkbenchHelpSystem helpSystem = propertiesDialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();

        // When the help tray is already open, help for the properties dialog is shown at once;
        // otherwise the help context is only registered on the shell.
        if (propertiesDialog instanceof TrayDialog) {
            TrayDialog trayDialog = (TrayDialog) propertiesDialog;
            DialogTray tray = trayDialog.getTray();
            if (tray != null) {
                helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
            } else {
                helpSystem.setHelp(propertiesDialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
            }
        }

        // Filter frame is added before filter modules, which sets their order on the page.
        Collection<IAttributeType> attributetypesToShow = new ArrayList<IAttributeType>();
        IAttributeTypesProvider attributeTypesProv = projectAgent
                .getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE);
        attributetypesToShow.add(attributeTypesProv
                .getAttributeType(ReportTemplateAttributeTypesProvider.ATTRID_FILTER_FRAME));
        attributetypesToShow.add(attributeTypesProv
                .getAttributeType(ReportTemplateAttributeTypesProvider.ATTRID_FILTER_MODULES));

        composite = new AttributeTypesComposite(reportTemplate, parent, attributetypesToShow, false, propertiesDialog, this);
        // The composite fills all the space its parent grants in both directions.
        composite.create(new GridData(GridData.FILL_BOTH));

        return composite.getComposite();
    }

    public IPropertiesListEntry[] getPropertyChildren1() {
        return null;
    }

    public boolean hasChanges() {
        // Requires getPropertyPage to have run, because composite is only assigned there.
        return composite.isModified();
    }

    public void commitPropertyChanges1() {

        // newAttributes is only filled by requestCommit, so that call must come first. A failing
        // attribute is logged and the loop goes on with the rest.
        for (IAttribute attribute : newAttributes) {
            try {
                reportTemplate.setAttribute(attribute);
            } catch (EXNoPermission e) {
                logger.error("could not execute", e); //$NON-NLS-1$
            } catch (EXNoLock e) {
                logger.error("could not execute", e); //$NON-NLS-1$
            }
        }
    }

    public Collection<IModificationProblem> requestCommit() {

        // Each commit request gets a new controller, which rollbackCommitRequest later uses.
        transactionController = new LocksAndPermissionsTransactionController(projectAgent);

        // The attributes are captured here so the commit phase writes exactly what was checked for
        // permission.
        newAttributes = composite.getNewAttributes();

        for (IAttribute attribute : newAttributes) {
            reportTemplate.requestAttributeModificationPermission(attribute, this.transactionController);
        }
        // The problems found are returned. An empty result lets the dialog go on to
        // commitPropertyChanges1.
        return this.transactionController.execute();
    }

    public void rollbackCommitRequest() {

        // The null check makes rollback a no-op when no request was made. Clearing the field keeps
        // a second call from rolling back again.
        if (this.transactionController != null) {
            this.transactionController.rollback();
            this.transactionController = null;
        }
    }

    public void cancelPropertyChanges1() {
    }

    public void disposeResources() {
        // composite is still null when the page was never opened.
        if (composite != null) {
            composite.dispose();
        }
    }

    public int getTypeOfPage() {
        return 20;
    }

    public Collection<IModificationProblem> getModificationProblems() {
        if (composite != null) {
            return composite.getModificationProblems(true);
        } else {
            // Before the page is built there is nothing to validate, so an empty list is returned.
            return Collections.emptyList();
        }
    }

    public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
        // Every report template needs the same license to be modified, whichever element is
        // passed.
        return ClientFunctionLicenseTypeModifyReportTemplates.getInstance();
    }

    public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
        return null;
    }

}
