/*
 * Provides the general properties page for one report template. The page shows only the name,
 * description and file attributes and reports a problem when the chosen file matches no report
 * type the doc generator manager can produce. setDialog both stores the dialog and resolves the
 * project agent from the dialog's project UID, so init, or setDialog, has to run before
 * getPropertyPage. Saving has two phases: requestCommit snapshots the edited attributes and
 * requests locks and permissions, then commitPropertyChanges1 writes that snapshot, or
 * rollbackCommitRequest discards it.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyReportTemplates;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateRW;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.AttributeTypesComposite;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IAttributeValueModifiedListener;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.io.File;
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

public class PropertyGeneralReportTemplates implements IPropertiesListEntry {

    @SuppressWarnings("unused")
	private static final ILogger logger = Logger.getLogger(PropertyGeneralReportTemplates.class);


    private IFrameProjectAgent projectAgent;

    /**
     * The edited element from init; the editor reads its attributes and the commit writes them.
     */
    private IReportTemplateRW reportTemplate;
    private IPropertiesDialog propertiesDialog;
    private AttributeTypesComposite composite;

    /**
     * Created on each requestCommit and cleared by rollbackCommitRequest.
     */
    private ILocksAndPermissionsTransactionController transactionController;

    /**
     * Attributes captured by requestCommit; commitPropertyChanges1 writes exactly this set.
     */
    private Collection<IAttribute> newAttributes;

    /**
     * Never rejects the element; returning null lets the page open for any element that
     * providesPropertiesFor accepted.
     */
    @Override
    public IModificationProblem init(ICockpitProjectData [] elements, IPropertiesDialog dialog, boolean forCreation) {
        this.reportTemplate = (IReportTemplateRW)elements[0];
        setDialog(dialog);
        return null;
    }

    @Override
    public void setDialog(IPropertiesDialog dialog) {
        this.propertiesDialog = dialog;
        // The project agent comes from the dialog's project UID, not from the element, so
        // replacing the dialog also rebinds the agent used for lookups and commits.
        this.projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(dialog.getProjectUID());
    }

    /**
     * True only for a single selected element that implements IReportTemplateRW; no type ID check
     * is made, and empty or multiple selections give false.
     */
    @Override
    public boolean providesPropertiesFor(ICockpitProjectData [] elements) {
        if (elements.length == 1) {
            return elements[0] instanceof IReportTemplateRW;
        } else {
            return false;
        }
    }

    @Override
    public String getPropertyName() {
        return Messages.getString("PropertyGeneral.General_1"); //$NON-NLS-1$
    }

    @Override
    public Image getPropertyImage() {
        return FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE).getIcon();
    }

    /**
     * Sets title and message and wires help: an open tray shows help at once, otherwise the
     * context is registered on the shell, and a dialog that is not a TrayDialog gets no help
     * wiring.
     */
    @Override
    public Composite getPropertyPage(Composite parent) {


        propertiesDialog.setTitle(FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE).getDisplayName(),this);
        propertiesDialog.setMessage(Messages.getString("PropertyGeneral.Shows_all_general_properties_of_this__2"), IMessageProvider.NONE,this); //$NON-NLS-1$
        IWorkbenchHelpSystem helpSystem = propertiesDialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();
        if (propertiesDialog instanceof TrayDialog) {
            DialogTray tray = ((TrayDialog) propertiesDialog).getTray();
            if (tray != null) {
              helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
            }
            else{
              helpSystem.setHelp(propertiesDialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
            }
          }

        // Only these three attribute types are handed to the editor, each looked up from the
        // provider registered for the report template data type.
        Collection<IAttributeType> attributetypesToShow = new ArrayList<>();

        IAttributeTypesProvider attributeTypesProv = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE);
        attributetypesToShow.add(attributeTypesProv.getAttributeType(ReportTemplateAttributeTypesProvider.ATTRID_NAME));
        attributetypesToShow.add(attributeTypesProv.getAttributeType(ReportTemplateAttributeTypesProvider.ATTRID_DESCRIPTION));
        attributetypesToShow.add(attributeTypesProv.getAttributeType(ReportTemplateAttributeTypesProvider.ATTRID_FILE));


        composite = new AttributeTypesComposite(reportTemplate, parent, attributetypesToShow, false, propertiesDialog, this);
        composite.create(new GridData(GridData.FILL_BOTH));


        // The listener ignores its arguments and reads the file attribute back from the editor,
        // whose additional info carries the chosen File.
        IAttributeValueModifiedListener fileModListener = new IAttributeValueModifiedListener() {
            @Override
            public Collection<IModificationProblem> modified(Object newValue, Object additionalInfo) {
                Tuple<IAttribute, Object> fileAttribute = composite.getCurrentAttribute(ReportTemplateAttributeTypesProvider.ATTRID_FILE);
                return fileModified(fileAttribute);
            }
        };
        composite.addModificationListener(ReportTemplateAttributeTypesProvider.ATTRID_FILE, fileModListener);

        return composite.getComposite();
    }

    /**
     * T2 is cast to File and passed to the doc generator manager; if it finds no possible report
     * type for the file, the single returned problem tells the user why and what follows,
     * otherwise the result is empty.
     */
    private Collection<IModificationProblem> fileModified(Tuple<IAttribute, Object> attributeAndAdditionalInformation) {
        File file = (File)attributeAndAdditionalInformation.getT2();
        if(projectAgent.getDocGeneratorManager().getPossibleReportTypes(file, false).isEmpty()){
            IModificationProblem problem = new ModificationProblem(
                Messages.getString("PropertiesGeneralReportTemplate.InvalidReportTemplate.Cause"), //$NON-NLS-1$
                Messages.getString("PropertiesGeneralReportTemplate.InvalidReportTemplate.Consequence"), //$NON-NLS-1$
                2) ;
            return Collections.singleton(problem);
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public IPropertiesListEntry [] getPropertyChildren1() {
        return null;
    }

    @Override
    public boolean hasChanges() {
        return composite.isModified();
    }

    /**
     * A new controller per request; every edited attribute registers its permission request before
     * execute returns the problems found.
     */
    @Override
    public Collection<IModificationProblem> requestCommit() {
        transactionController = new LocksAndPermissionsTransactionController(projectAgent);
        newAttributes = composite.getNewAttributes();
        for (IAttribute attribute : newAttributes) {
            reportTemplate.requestAttributeModificationPermission(attribute, transactionController);}

        return transactionController.execute();
    }

    /**
     * Writes the attributes captured by requestCommit. Permission and lock failures are logged per
     * attribute, and the loop goes on with the rest.
     */
    @Override
    public void commitPropertyChanges1() {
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

    /**
     * Rolls back the pending requests and clears both fields, so a stale snapshot is never
     * committed.
     */
    @Override
    public void rollbackCommitRequest() {
        transactionController.rollback();
        transactionController = null ;
        newAttributes = null;
    }

    @Override
    public void cancelPropertyChanges1() {
    }

    /**
     * The editor exists only after getPropertyPage, hence the null check.
     */
    @Override
    public void disposeResources() {
        if (composite != null) {
            composite.dispose();
        }

    }

    @Override
    public int getTypeOfPage() {
        return 0;
    }

    /**
     * The editor's problems once the page is built; an empty list before.
     */
    @Override
    public Collection<IModificationProblem> getModificationProblems() {
        if (composite != null) {
            return composite.getModificationProblems(true);
        } else {
            return Collections.emptyList();
        }
    }
    
    /**
     * Modifying always needs the modify-report-templates license, whatever the element; showing
     * needs none, signalled by null.
     */
    @Override
    public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
        return ClientFunctionLicenseTypeModifyReportTemplates.getInstance();
    }
    
    @Override
    public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
        return null;
    }


}
