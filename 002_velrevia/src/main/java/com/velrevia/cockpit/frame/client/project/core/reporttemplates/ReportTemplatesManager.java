/*
 * Manages a project's report templates as a DataManager specialisation. Its factory produces
 * ReportTemplate objects, and report template folders are the only allowed parent type. Like the
 * folder manager, it fetches a link facade for its type after the permission check and drops it on
 * project close. It uses that facade to block deletion of linked templates. Attribute checks at
 * creation are delegated to the static check in ReportTemplateAttributeModificationManager.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.ProjectDirectoryLayout;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ILinkContentProvider;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameReportTemplateManager;
import com.velrevia.cockpit.frame.client.project.Messages;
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

import java.util.Collection;
import java.util.Collections;

public class ReportTemplatesManager extends DataManager implements IFrameReportTemplateManager, IProjectCloseListener {

	private static IFrameDataFactory createDataFactory(final IFrameProjectAgent projectAgent){	
		return new IFrameDataFactory(){
			public IFrameDataRW createFrameData(EOFrameData eo) {
				return new ReportTemplate(eo, projectAgent, IAttributeModificationManager.DUMMY);
			}
			public IFrameDataRW createFrameData(Collection<IAttribute> attributes){
				// ReportTemplate takes the agent before the attributes, the reverse of
				// ReportTemplateFolder's constructor, and the new template gets a fresh unique ID.
				return new ReportTemplate(UUIDGenerator.getUniqueID(), projectAgent, attributes, IAttributeModificationManager.DUMMY);
			}
						
			public void setAttributeModificationManager(final IFrameDataRW frameData) {
				// The cast requires frameData to be a ReportTemplate. The manager is linked to the
				// template before being installed on it, the reverse of the folder factory's
				// order.
				ReportTemplate rt = ((ReportTemplate)frameData);
				ReportTemplateAttributeModificationManager mm = new ReportTemplateAttributeModificationManager(projectAgent);
				mm.setFrameData(rt);
				rt.setAttributeModificationManager(mm);
			}
			
			public void setAttributeModificationManager(IFrameDataRW frameData, IAttributeModificationManager modManager) {
				((ReportTemplate)frameData).setAttributeModificationManager(modManager);
			}
		};
	}
	
	/**
	 * Null until initializeAfterPermissionsCheck and again after closeProject, yet
	 * requestDataDeletePermission dereferences it, so deletion checks need initialization first.
	 */
	private ILOLinkAccessFacade linkFacade;

	public ReportTemplatesManager(final IFrameProjectAgent projectAgent){
		// The single parent type is the report template folder, so unlike folders a template does
		// not list the project as a parent type.
		super(ProjectDirectoryLayout.FILEKEY_REPORTTEMPLATES,
				FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE),
				createDataFactory(projectAgent),
				projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE),
				IReportTemplateRW.class,
				projectAgent.getLinkManager(),
				Collections.singleton(FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER))
		);
		
	}

	@Override
	public void initializeAfterPermissionsCheck(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		super.initializeAfterPermissionsCheck(administrator, serverDataContainer);
		administrator.getFrameProjectAgent().addProjectCloseListener(this);
		// Base initialization runs before close registration and before the facade is fetched for
		// the template type.
		linkFacade = getProjectAgent().getLinkManager().getLOLinkAccessFacade(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE);
	}

	@Override
	public void closeProject(IFrameProjectAgent pa) {
		linkFacade = null;
	}

	public ILOLinkAccessFacade getReportTemplateLinkFacade() {
		return linkFacade;
	}

	/**
	 * A linked template gets a problem recorded, but the base permission request still runs, so
	 * both results sit on the same controller. There is no root case here, unlike in the folder
	 * manager.
	 */
	public void requestDataDeletePermission(IAttributeOwner data, ILocksAndPermissionsTransactionController ltc) {
		// check if the template is linked
		Collection<? extends ICockpitProjectData> linksOfData = linkFacade.getCrossLinkedModuleData(data.getUID(), ILinkContentProvider.NO_LINK_TYPE_FILTER);		
		if(!linksOfData.isEmpty())
			ltc.addLockModificationProblem(new ModificationProblem(
					Messages.getString("ReportTemplatesManager.reporttemplate_is_linked"), //$NON-NLS-1$
					Messages.getString("ReportTemplatesManager.could_not_delete_reporttemplate") //$NON-NLS-1$
			));
		super.requestDataDeletePermission(data, ltc);
	}
	
	/**
	 * No license is needed to add templates, and delete reuses the same empty list.
	 */
	public Collection<IClientFunctionLicenseType> getNeededLicenseTypesForAdd() {
		return Collections.emptyList();
	}

	public Collection<IClientFunctionLicenseType> getNeededLicenseTypesForDelete() {
		return getNeededLicenseTypesForAdd();
	}

	@Override
	public IAttributeTypesProvider getAttributeTypesProvider() {
		return this.getProjectAgent().getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE);
	}

	@Override
	public void checkAttributeOnCreation(IAttribute attribute, ILocksAndPermissionsTransactionController transactionController){
		// Delegates to the static check of ReportTemplateAttributeModificationManager, passing the
		// transaction controller along.
		ReportTemplateAttributeModificationManager.checkAttribute(attribute, transactionController);
	}

}
