/*
 * Provides the general properties page for one report output template and checks the template's
 * file against the file validator of the selected output template type. init binds the element and
 * its project agent, and rejects a stored type value that is set but unknown to the doc generator
 * manager. getPropertyPage builds the attribute editor and registers listeners on the type and
 * file attributes; both listeners feed into fileModified. Saving has two phases: requestCommit
 * snapshots the edited attributes and requests locks and permissions through a transaction
 * controller, then commitPropertyChanges1 writes that snapshot, or rollbackCommitRequest discards
 * it.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyReportTemplates;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportOutputtemplateAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.AttributeTypesComposite;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IAttributeValueModifiedListener;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplateType;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.file.UIFileValidator;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertyGeneralReportOutputtemplates implements IPropertiesListEntry {

    @SuppressWarnings("unused")
    private static final ILogger logger = Logger.getLogger(PropertyGeneralReportOutputtemplates.class);

    /**
     * Shown as the dialog's informational message each time the page is built.
     */
    private static final String DEFAULT_MESSAGE = Messages.getString("PropertyGeneral.Shows_all_general_properties_of_this__2"); //$NON-NLS-1$

    /**
     * The edited element, taken from the first selected element in init; the editor reads its
     * attributes and the commit writes them back.
     */
    private IAttributeOwnerRW outputtemplate;
    private IFrameProjectAgent projectAgent;

    private IPropertiesDialog dialog;

    private AttributeTypesComposite attributeTypesComposite;

    /**
     * Created fresh on every requestCommit and cleared again by rollbackCommitRequest.
     */
    private ILocksAndPermissionsTransactionController transactionController;

    /**
     * Snapshot of the edited attributes taken in requestCommit; commitPropertyChanges1 writes
     * exactly this set, so it reflects the editor state at request time, not at commit time.
     */
    private Collection<IAttribute> newAttributes;

    /**
     * Only elements[0] is used, since providesPropertiesFor admits single-element selections only.
     * Returning a problem refuses the page and skips attaching the dialog; returning null lets the
     * page open.
     */
    @Override
    public IModificationProblem init(ICockpitProjectData [] elements, IPropertiesDialog newDialog, boolean forCreation) {
        this.outputtemplate = (IAttributeOwnerRW)elements[0];
        this.projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(outputtemplate.getProjectUID());

        IAttribute reportOutputFormat = outputtemplate.getAttribute(ReportOutputtemplateAttributeTypesProvider.ATTRID_REPORTOUTPUTTEMPLATETYPEID);
        IAttributeType attributeType = outputtemplate.getAttributeType(ReportOutputtemplateAttributeTypesProvider.ATTRID_REPORTOUTPUTTEMPLATETYPEID);
        Object currentValue = reportOutputFormat.getAttributeValue();
        Object defaultValue = attributeType.getDataType().getDefaultValue();
        // The data type's comparator, built for this attribute's value range, decides whether a
        // type is set at all: a value equal to the default skips the lookup, while any other value
        // must resolve to a known report output format.
        if(attributeType.getDataType().getComparator(attributeType.getValueRange()).compare(currentValue, defaultValue)!=0) {
            if(projectAgent.getDocGeneratorManager().getReportOutputFormat((String)reportOutputFormat.getAttributeValue())==null){
                return new ModificationProblem(
                    Messages.getString("PropertiesGeneralReportOutputtemplates.ReportTypecannotBeUsed"), //$NON-NLS-1$
                    NLS.bind(Messages.getString("PropertiesGeneralReportOutputtemplates.ReportTypeUnknownOrNotCompatible"), reportOutputFormat.getAttributeValue())); //$NON-NLS-1$
            }
        }
        setDialog(newDialog);
        return null;
    }

    @Override
    public void setDialog(IPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * True only for exactly one element that is an attribute owner whose type ID is the report
     * output template type; empty or multiple selections give false.
     */
    @Override
    public boolean providesPropertiesFor(ICockpitProjectData [] elements) {
        if (elements.length == 1 && elements[0] instanceof IAttributeOwner) {
            IAttributeOwner attributeOwner = (IAttributeOwner) elements[0];
            return attributeOwner.getTypeID().equals(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE);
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
        return FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE).getIcon();
    }

    /**
     * Sets title and message, then wires help: with an open tray the help is shown at once,
     * otherwise the help context is registered on the dialog shell; a dialog that is not a
     * TrayDialog gets no help wiring.
     */
    @Override
    public Composite getPropertyPage(Composite parent) {
        dialog.setTitle(FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE).getDisplayName(),this);
        dialog.setMessage(DEFAULT_MESSAGE, IMessageProvider.NONE,this);
        IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();
        if (dialog instanceof TrayDialog) {
            DialogTray tray = ((TrayDialog) dialog).getTray();
            if (tray != null) {
              helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
            }
            else{
              helpSystem.setHelp(dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
            }
          }

        // Listeners are attached after create, and the composite returned at the end is the
        // editor's own.
        attributeTypesComposite = new AttributeTypesComposite(outputtemplate, parent, true, false, false, dialog, this);
        attributeTypesComposite.create(new GridData(GridData.FILL_BOTH));

        // When the type changes to one the doc generator manager knows, the file attribute is
        // enabled and its current value is revalidated against the new type's validator; an
        // unknown type yields no problems and leaves the file attribute as it is.
        IAttributeValueModifiedListener reportTypeModListener = new IAttributeValueModifiedListener () {
            @Override
            public Collection<IModificationProblem> modified(Object newValue, Object additionalInfo) {
                IReportOutputTemplateType reportOutputTemplateType = projectAgent.getDocGeneratorManager().getReportOutputTemplateType((String)newValue);
                if(reportOutputTemplateType==null){
                    return Collections.emptyList();
                }else {
                    // getCurrentAttribute pairs the stored file attribute with its additional
                    // info, which is the unmodified marker when the user has not touched the file;
                    // fileModified handles both cases.
                    Tuple<IAttribute, Object> currentFileValue = attributeTypesComposite.getCurrentAttribute(ReportOutputtemplateAttributeTypesProvider.ATTRID_FILE);
                    attributeTypesComposite.setEnabled(ReportOutputtemplateAttributeTypesProvider.ATTRID_FILE, true );
                    return fileModified(currentFileValue, reportOutputTemplateType);
                }
            }
        };
        attributeTypesComposite.addModificationListener(ReportOutputtemplateAttributeTypesProvider.ATTRID_REPORTOUTPUTTEMPLATETYPEID, reportTypeModListener);

        // On a file change, the currently selected type is read back from the editor and the new
        // value is checked against that type's validator.
        IAttributeValueModifiedListener fileModListener = new IAttributeValueModifiedListener() {
            @Override
            public Collection<IModificationProblem> modified(Object newValueOfFileAttribute, Object newAdditionalInformationOfFileAttribute) {
                Tuple<IAttribute, Object> reportOutputTemplateTypeAttribute = attributeTypesComposite.getCurrentAttribute(ReportOutputtemplateAttributeTypesProvider.ATTRID_REPORTOUTPUTTEMPLATETYPEID);
                IReportOutputTemplateType reportOutputTemplateType = projectAgent.getDocGeneratorManager().getReportOutputTemplateType((String)reportOutputTemplateTypeAttribute.getT1().getAttributeValue());
                if(reportOutputTemplateType==null){
                    return Collections.emptyList();
                }else {
                    // the File attribute has just been changed, and we have the new value available in the listener method
                    return fileModified(new Tuple<IAttribute, Object>(new Attribute(ReportOutputtemplateAttributeTypesProvider.ATTRID_FILE, newValueOfFileAttribute), newAdditionalInformationOfFileAttribute), reportOutputTemplateType);
                }
            }
        };
        attributeTypesComposite.addModificationListener(ReportOutputtemplateAttributeTypesProvider.ATTRID_FILE,fileModListener);

        return attributeTypesComposite.getComposite();
    }

    /**
     * Turns the tuple into a File, either the edited value in T2 or a copy fetched by the stored
     * FileID, and asks the type's validator. The result holds at most one problem. Example: the
     * type changes while the file is untouched, so T2 is the marker, T1 holds a FileID, the file
     * is fetched, validated and then deleted.
     */
    private Collection<IModificationProblem> fileModified(Tuple<IAttribute, Object> fileValue, IReportOutputTemplateType reportOutputTemplateType) {
        File file = null;
        boolean fileIsFromArchive = false;
        FileID fileID = null;
        // Identity comparison against the marker constant that the editor uses for unchanged
        // attributes.
        if (fileValue.getT2() == AttributeTypesComposite.ADDITIONALINFORMATION_FOR_UNMODIFIEDATTRIBUTE) {
            // The File Attribute value has not been changed, but other values of attributes that the current edit view is linked to has changed.
            // Thus the File attribute value is not available as a File instance in the listener method
            // but rather as FileID in the IAttribute instance, which is to be taken from current values saved on the server.
            try {
                fileID =  (FileID)fileValue.getT1().getAttributeValue();
                // With NO_FILE the file stays null and the validator receives null, so it alone
                // decides whether a missing file is a problem.
                if (! fileID.equals(FileID.NO_FILE)) {
                    file = projectAgent.getFilesManager().getFile(fileID);
                    fileIsFromArchive = true;
                }
            }
            catch (ServerNotAvailableException e) {
                logger.error("Can't retrieve file.", e); //$NON-NLS-1$
            }
            catch (EXServerException e) {
                logger.error("Can't retrieve file.", e); //$NON-NLS-1$
            }
            catch (LoginCanceledException e) {
                logger.error("Can't retrieve file.", e); //$NON-NLS-1$
            }
            catch (UnknownServerException e) {
                logger.error("Can't retrieve file.", e); //$NON-NLS-1$
            }
            catch (ExPrematureEndOfTransfer e) {
                logger.error("Can't retrieve file.", e); //$NON-NLS-1$
            }
        }
        else {
            // The File Attribute value has been changed and this change is reflected as a File instance in the listener method
            file = (File)fileValue.getT2();
        }

        Collection<IModificationProblem> problems = Collections.emptyList();
        UIFileValidator fileValidator = reportOutputTemplateType.getFileValidator();
        IModificationProblem problem = fileValidator.getInvalidityReason(file);
        if (problem != null) {
            problems = Collections.singleton(problem);
        }

        // Only the copy fetched from the file archive is removed after validation; a file the user
        // picked in the editor is never deleted here. A failed deletion only logs a warning and
        // does not change the returned problems.
        if (fileIsFromArchive) {
            try {
                FileHelper.deleteExistingFileOrDirectory(file);
            } catch (JvmExternalResourceInteractionException e) {
                logger.warn("Could not delete file retrieved from file archive.", e); //$NON-NLS-1$
            }
        }

        return problems;
    }

    @Override
    public IPropertiesListEntry [] getPropertyChildren1() {
        return null;
    }

    @Override
    public boolean hasChanges() {
        // Delegates to the editor, so it depends on getPropertyPage having built it.
        return attributeTypesComposite.isModified();
    }

    @Override
    public void commitPropertyChanges1() {
        // Writes the snapshot from requestCommit. A permission or lock failure is logged for that
        // attribute and the loop continues, so the remaining attributes are still written.
        for (IAttribute attribute : newAttributes) {
            try {
                outputtemplate.setAttribute(attribute);
            } catch (EXNoPermission e) {
                logger.error("could not execute", e); //$NON-NLS-1$
            } catch (EXNoLock e) {
                logger.error("could not execute", e); //$NON-NLS-1$
            }
          }
    }

    @Override
    public void cancelPropertyChanges1() {
        //nothing to do here
    }

    @Override
    public void disposeResources() {
        // The editor exists only once getPropertyPage has run.
        if (attributeTypesComposite != null) {
            attributeTypesComposite.dispose();
        }
    }

    @Override
    public Collection<IModificationProblem> requestCommit() {
        // A new controller per request; each edited attribute registers its modification
        // permission request, and execute returns the resulting problems to the dialog.
        this.transactionController = new LocksAndPermissionsTransactionController(projectAgent);
        this.newAttributes = attributeTypesComposite.getNewAttributes();
        for (IAttribute attribute : newAttributes) {
            outputtemplate.requestAttributeModificationPermission(attribute, transactionController);
        }

        return transactionController.execute();
    }

    @Override
    public void rollbackCommitRequest() {
        // Rolls back the controller's requests and clears both fields, so a later commit cannot
        // reuse this snapshot.
        transactionController.rollback();
        this.transactionController = null ;
        this.newAttributes = null;
    }

    @Override
    public int getTypeOfPage() {
        return 0;
    }

    @Override
    public Collection<IModificationProblem> getModificationProblems() {
        // The editor's current problems once it is built; before that, none.
        if (attributeTypesComposite != null) {
            return attributeTypesComposite.getModificationProblems(true);
        } else {
            return Collections.emptyList();
        }
    }
    
    @Override
    public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
        // Modifying always needs the modify-report-templates license, whatever the element;
        // showing needs none, signalled by null.
        return ClientFunctionLicenseTypeModifyReportTemplates.getInstance();
    }
    
    @Override
    public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
        return null;
    }
}
