/*
 * Manages a project's report template folders as a DataManager specialisation. It supplies a
 * factory that builds ReportTemplateFolder objects from server data or attributes, names the
 * allowed parent types, and adds folder-specific deletion rules. After
 * initializeAfterPermissionsCheck it holds a link facade for the folder type and registers itself
 * so that the facade is cleared when the project closes. Deletion checks use that facade, so they
 * need initialization first. A static helper creates the root folder directly under the project
 * through a locks-and-permissions transaction.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.ProjectDirectoryLayout;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ILinkContentProvider;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameReportTemplateFolderManager;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.DataManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ReportTemplateFoldersManager extends DataManager implements IFrameReportTemplateFolderManager, IProjectCloseListener {

	private final static ILogger logger = Logger.getLogger(ReportTemplateFoldersManager.class);
	/**
	 * Parent types are shared by every instance: a folder may sit inside another folder or
	 * directly under the project. The static block below fills the list once.
	 */
	private final static Collection<ICockpitDataType> parentTypes = new ArrayList<ICockpitDataType>();
	
	static{
		parentTypes.add(FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER));
		parentTypes.add(FrameDataTypes.getDataType("frame.project"));
	}
	
	/**
	 * Both creation paths give the folder IAttributeModificationManager.DUMMY; a real manager is
	 * attached only through the setAttributeModificationManager methods below.
	 */
	private static IFrameDataFactory createDataFactory(final IFrameProjectAgent projectAgent){	
		return new IFrameDataFactory(){
			public IFrameDataRW createFrameData(EOFrameData eo) {
				return new ReportTemplateFolder(eo, projectAgent, IAttributeModificationManager.DUMMY);
			}
			public IFrameDataRW createFrameData(Collection<IAttribute> attributes){
				// Folders built from attributes get a fresh unique ID from UUIDGenerator.
				return new ReportTemplateFolder(UUIDGenerator.getUniqueID(), attributes, projectAgent, IAttributeModificationManager.DUMMY);
			}
						
			public void setAttributeModificationManager(final IFrameDataRW frameData) {
				// Wiring runs in both directions: the folder receives a new manager for the folder
				// attribute types, and the manager is told which folder it edits.
				FrameDataAttributeModificationManager mm = createAttributeModificationManager(projectAgent);
				((ReportTemplateFolder)frameData).setAttributeModificationManager(mm);
				mm.setFrameData((ReportTemplateFolder)frameData);
			}
			
			// The cast requires frameData to be a ReportTemplateFolder; any other type throws
			// ClassCastException.
			public void setAttributeModificationManager(IFrameDataRW frameData, IAttributeModificationManager modManager) {
				((ReportTemplateFolder)frameData).setAttributeModificationManager(modManager);
			}
		};
	}
	
	/**
	 * Link access for the folder type. It is null before initializeAfterPermissionsCheck and again
	 * after closeProject.
	 */
	private ILOLinkAccessFacade linkFacade;

	public ReportTemplateFoldersManager(final IFrameProjectAgent projectAgent){
		super(ProjectDirectoryLayout.FILEKEY_REPORTTEMPLATEFOLDERS,
				FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER),
				createDataFactory(projectAgent),
				projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER),
				IReportTemplateFolderRW.class,
				projectAgent.getLinkManager(),
				ReportTemplateFoldersManager.parentTypes);
		
	}

	@Override
	public void discardLocalModifications() {
		super.discardLocalModifications();
	}

	
	@Override
	public void initializeAfterPermissionsCheck(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		super.initializeAfterPermissionsCheck(administrator, serverDataContainer);
		// Base initialization runs first, then the manager registers for project close so that
		// closeProject can drop the facade.
		administrator.getFrameProjectAgent().addProjectCloseListener(this);
		linkFacade = getProjectAgent().getLinkManager().getLOLinkAccessFacade(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER);
	}

	
	@Override
	public void closeProject(IFrameProjectAgent pa) {
		linkFacade = null;
	}


	public ILOLinkAccessFacade getReportTemplateFolderLinkFacade() {
		return linkFacade;
	}
	
	/**
	 * Runs as one transaction. It requests add permission, executes the controller to gather locks
	 * and permissions, and adds the data only if no modification problem came back.
	 */
	public static void createRootFolder(IFrameProjectAgent projectAgent){
		IFrameDataManager dataManager = projectAgent.getDataManager(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER);
		ILocksAndPermissionsTransactionController ltc = new LocksAndPermissionsTransactionController(projectAgent);
				
		// The root's name uses the same message key that the project tree uses for its report
		// templates node.
		String name = Messages.getString("ProjectTreeContentProvider.report_templates");
		String description = Messages.getString("ReportTemplateFoldersManager.root_folder_description");
		
		// Values are parsed from the localized strings through each attribute's data type: the
		// name as String and the description as Text, matching the types declared in
		// ReportTemplateFolderAttributeTypesProvider.
		IAttribute attribute = new Attribute(ReportTemplateFolderAttributeTypesProvider.ATTR_ID_NAME, DataTypeString.getInstanceString().getAttributeValueFromString(name, null, null));
		IAttribute description_ = new Attribute(ReportTemplateFolderAttributeTypesProvider.ATTR_ID_DESCRIPTION, DataTypeText.getInstanceText().getAttributeValueFromString(description, null, null));
		
		Collection<IAttribute> attributes = new ArrayList<IAttribute>();
		attributes.add(attribute);
		attributes.add(description_);
		
		// The project itself is passed as the parent, which is what later marks this folder as the
		// root in requestDataDeletePermission.
		dataManager.requestAddPermission(name, null, attributes, projectAgent.getProject(), true, ltc);
		Collection<IModificationProblem> modificationProblems = ltc.execute();
		Collection<? extends IAttributeOwner> result = Collections.emptyList();
		if(modificationProblems.isEmpty()){
			try {
				// An empty result without an exception is only logged as a failed creation;
				// nothing is returned or rethrown to the caller.
				result = dataManager.addData(ltc);
				if(result.isEmpty())
					logger.error("Report template root folder could not be created."); //$NON-NLS-1$
			} catch (EXNoPermission e) {
				logger.error("could not execute", e); //$NON-NLS-1$
			}
		}else{
			// Only the first problem is logged, even when the transaction reported several.
			IModificationProblem mp = modificationProblems.iterator().next();
			logger.error("can not create root report template folder. " + mp.getHumanReadableDescriptionOfCause());
		}
		
	}

	/**
	 * Problems are recorded on the controller rather than thrown, so the caller learns of them
	 * from the controller.
	 */
	@Override
	public void requestDataDeletePermission(IAttributeOwner data, ILocksAndPermissionsTransactionController ltc){		
		// check if the folder is linked
		Collection<? extends ICockpitProjectData> linksOfData = linkFacade.getCrossLinkedModuleData(data.getUID(), ILinkContentProvider.NO_LINK_TYPE_FILTER);		
		if(!linksOfData.isEmpty())
			ltc.addLockModificationProblem(new ModificationProblem(
					Messages.getString("ReportTemplatesFoldersManager.reporttemplatefolder_is_linked"), //$NON-NLS-1$
					Messages.getString("ReportTemplatesFoldersManager.could_not_delete_reporttemplatefolder") //$NON-NLS-1$
			));
		// check if it's not the root
		IAttributeOwner parent  = getParent(data);
		// A folder whose parent is the project is the root created by createRootFolder, and for it
		// the base delete request is skipped. A linked non-root folder still reaches the base
		// check, with the link problem already recorded.
		if(parent.equals(getProjectAgent().getProject()))
			ltc.addLockModificationProblem(new ModificationProblem(
					Messages.getString("ReportTemplateFoldersManager.cannot_delete_root"),//$NON-NLS-1$
					Messages.getString("ReportTemplateFoldersManager.cannot_delete_folder")
			));
		else
			super.requestDataDeletePermission(data, ltc);
	}

	
	/**
	 * No license is needed to add folders, and delete reuses the same empty list.
	 */
	public Collection<IClientFunctionLicenseType> getNeededLicenseTypesForAdd() {
		return Collections.emptyList();
	}

	public Collection<IClientFunctionLicenseType> getNeededLicenseTypesForDelete() {
		return getNeededLicenseTypesForAdd();
	}

	@Override
	public IAttributeTypesProvider getAttributeTypesProvider() {
		return this.getProjectAgent().getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER);
	}

	/**
	 * Builds a modification manager for the folder attribute types. The caller must still link it
	 * to a folder with setFrameData, as the factory does.
	 */
	public static FrameDataAttributeModificationManager createAttributeModificationManager( IFrameProjectAgent projectAgent){
		FrameDataAttributeModificationManager manager = 
			new FrameDataAttributeModificationManager(
					projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER), 
					projectAgent);
		return manager;
	}

	/**
	 * Folders accept any attribute at creation, unlike report templates, which delegate to
	 * ReportTemplateAttributeModificationManager.
	 */
	@Override
	public void checkAttributeOnCreation(IAttribute attribute, ILocksAndPermissionsTransactionController transactionController) {
		// no specific checks
	}

}
