/*
 * Manages report output template frame data: it creates ReportOutputtemplate objects through a
 * factory, gives them attribute modification managers, and adds its own rules to the generic
 * DataManager checks. Deletion is answered with a problem while the template is cross-linked to
 * module data, and creation requires the file attribute to name a file. Adding or deleting needs
 * the modify-report-templates license. The link facade used by the deletion check exists only
 * between initializeAfterPermissionsCheck and closeProject.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.ProjectDirectoryLayout;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ILinkContentProvider;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyReportTemplates;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameReportOutputTemplateManager;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.DataManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;
import java.util.Collections;

public class ReportOutputTemplatesManager extends DataManager implements IFrameReportOutputTemplateManager, IProjectCloseListener {
	
	/**
	 * Null before initializeAfterPermissionsCheck and after closeProject;
	 * requestDataDeletePermission dereferences it, so deletion checks work only while a project is
	 * open.
	 */
	private ILOLinkAccessFacade linkFacade;
	
	
	
	/**
	 * Builds the factory the base class uses to turn server objects or attribute collections into
	 * ReportOutputtemplate instances. New instances start with the DUMMY modification manager, and
	 * setAttributeModificationManager later swaps in a real one.
	 */
	private static IFrameDataFactory createDataFactory(final IFrameProjectAgent projectAgent) {
		return new IFrameDataFactory() {
			
			public IFrameDataRW createFrameData(EOFrameData eo) {
				return new ReportOutputtemplate(eo, projectAgent, IAttributeModificationManager.DUMMY);
			}
			
			// A template built from attributes gets a freshly generated unique ID.
			public IFrameDataRW createFrameData(Collection<IAttribute> attributes) {
				return new ReportOutputtemplate(UUIDGenerator.getUniqueID(), attributes, IAttributeModificationManager.DUMMY, projectAgent);
			}
			
			// Creates a manager, binds it to this frame data through setFrameData, and only then
			// installs it, so the installed manager is already bound. The cast requires frameData
			// to be a ReportOutputtemplate.
			public void setAttributeModificationManager(IFrameDataRW frameData) {
				ReportOutputtemplate outputtemplate = (ReportOutputtemplate) frameData;
				FrameDataAttributeModificationManager modManager = createModificationManager(projectAgent);
				modManager.setFrameData(frameData);
				outputtemplate.setAttributeModificationManager(modManager);
			}
			
			// Installs the manager supplied by the caller as it is, without binding it to the
			// frame data.
			public void setAttributeModificationManager(IFrameDataRW frameData, IAttributeModificationManager modManager) {
				ReportOutputtemplate outputtemplate = (ReportOutputtemplate) frameData;
				outputtemplate.setAttributeModificationManager(modManager);
			}
		};
	}
	
	/**
	 * Gives the base class the file key, the report output template data type, the factory, that
	 * type's attribute types provider, the RW interface class, the link manager and a one-element
	 * set holding the report template folder data type.
	 */
	public ReportOutputTemplatesManager(IFrameProjectAgent projectAgent) {
		super(ProjectDirectoryLayout.FILEKEY_REPORTOUTPUTTEMPLATES, FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE),  
				createDataFactory(projectAgent), 
				projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE), 
				IReportOutputtemplateRW.class, projectAgent.getLinkManager(),
				Collections.singleton(FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER)));
	}
	
	
	@Override
	public void initializeAfterPermissionsCheck(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData{
		super.initializeAfterPermissionsCheck(administrator, serverDataContainer);
		
		// Registered as a close listener so that closeProject can clear the link facade.
		administrator.getFrameProjectAgent().addProjectCloseListener(this);
		// The facade for the report output template type is fetched only after the base
		// initialization has completed.
		this.linkFacade = getProjectAgent().getLinkManager().getLOLinkAccessFacade(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE);
		
	}
	
	public void closeProject(IFrameProjectAgent pa) {
		this.linkFacade = null;
	}
	
	public ILOLinkAccessFacade getReportOutputTemplateLinkFacade() {
		return linkFacade;
	}
	/**
	 * A template cross-linked to any module data, with no filter on the link type, gets a problem
	 * recorded; the base class checks are still added afterwards.
	 */
	@Override
	public void requestDataDeletePermission(IAttributeOwner data, ILocksAndPermissionsTransactionController transactionController) {
		
		Collection <? extends ICockpitProjectData> linkedModuleData = linkFacade.getCrossLinkedModuleData(data.getUID(), ILinkContentProvider.NO_LINK_TYPE_FILTER);
		
		if(!linkedModuleData.isEmpty()) {
			transactionController.addLockModificationProblem(new ModificationProblem(Messages.getString("ReportOutputTemplatesManager.reporttemplate_is_linked"), Messages.getString("ReportOutputTemplatesManager.could_not_delete_reporttemplate"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		super.requestDataDeletePermission(data, transactionController);
	}
	
	
	@Override
	public Collection<IClientFunctionLicenseType> getNeededLicenseTypesForAdd() {
		return Collections.singleton((IClientFunctionLicenseType) ClientFunctionLicenseTypeModifyReportTemplates.getInstance());
	}
	
	/**
	 * Deleting requires the same single license as adding.
	 */
	@Override
	public Collection<IClientFunctionLicenseType> getNeededLicenseTypesForDelete() {
		return getNeededLicenseTypesForAdd();
	}
	
	/**
	 * Looked up from the project agent's provider manager on every call.
	 */
	@Override
	public IAttributeTypesProvider getAttributeTypesProvider() {
		
		return getProjectAgent().getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE);
	}
	
	
	/**
	 * Returns a manager not yet bound to any frame data; callers must call setFrameData on it
	 * before use, as the factory does.
	 */
	public static FrameDataAttributeModificationManager createModificationManager(IFrameProjectAgent projectAgent) {
		FrameDataAttributeModificationManager modManager = new FrameDataAttributeModificationManager(
				projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE), projectAgent);
		
		return modManager;
	}
	
	
	/**
	 * Only the file attribute is checked, and other attributes add nothing. A file value equal to
	 * FileID.NO_FILE adds a problem saying that a report output template file must be given.
	 */
	@Override
	public void checkAttributeOnCreation(IAttribute attribute, ILocksAndPermissionsTransactionController transactionController) {
		if (attribute.getAttributeTypeID().equals(ReportOutputtemplateAttributeTypesProvider.ATTRID_FILE)) {
			// the file attribute's value is taken to be a FileID without a type check.
			FileID fd = (FileID) attribute.getAttributeValue();
			if (fd.equals(FileID.NO_FILE)) {
				IModificationProblem modProblem = new ModificationProblem(
						com.velrevia.cockpit.frame.client.global.Messages.getString("ReportTemplateAttributeModificationManager.reportoutputtemplate_must_be_specified"),  //$NON-NLS-1$
						com.velrevia.cockpit.frame.client.global.Messages.getString("ReportTemplateAttributeModificationManager.cannot_set_properties") //$NON-NLS-1$
						);
				transactionController.addLockModificationProblem(modProblem);
			}
			
			
		}
	}
	
	
	
}
