/*
 * Builds a complete client-side module for one project. Subclasses supply most of the parts
 * through factory methods, and getNewModule first creates all of them, then wires them to each
 * other and to the project through their construct methods. It then registers the module's data
 * types with the project's cross-module link manager and stores the model controller in the
 * project manager. The factory holds only the client data factory, the shared message data factory
 * and the project manager, which must be set through the constructor or construct before any
 * module is built.
 */
package com.velrevia.cockpit.modulelib2.client.core;

import com.velrevia.cockpit.client.base.datamanager.PropertyChangesManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.ILinkedDataAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule2;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModuleFactory;
import com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks.CrossModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.ExportDataProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IDataFacade;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LinkMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.ModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleFacade;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.core.project.ModulePlatformAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ProjectionMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.ServerProxy;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionTemplateProvider;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractDataFacade;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IUIDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;
import com.velrevia.cockpit.modulelib2.shared.messages.MessageDataFactory;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;

import java.util.Collection;
import java.util.LinkedList;

public abstract class AbstractModuleFactory implements IFMCAModuleFactory {
	
	protected IClientDataFactory clientDataFactory;
	private AbstractEncodableObjectFactory eoFactory;
	private ProjectMgr projectMgr;
		
	public AbstractModuleFactory(final IClientDataFactory clientDataFactory, final ProjectMgr projectMgr) {
		construct(clientDataFactory, projectMgr);
	}
	
	/**
	 * Leaves all fields null, so construct must be called before getNewModule, which passes the
	 * client data factory on and stores into the project manager.
	 */
	public AbstractModuleFactory() {
	}

	/**
	 * The asserts check their arguments only when assertions are enabled. The encodable object
	 * factory is always the shared MessageDataFactory instance, not a parameter.
	 */
	public void construct(final IClientDataFactory clientDataFactory, final ProjectMgr projectMgr) {
		assert clientDataFactory != null;
		assert projectMgr != null;
		this.clientDataFactory = clientDataFactory;
		this.eoFactory = MessageDataFactory.getInstance();
		this.projectMgr = projectMgr;
	}

	/**
	 * @param project must not be <code>null</code>
	 */
	public IFMCAModule2 getNewModule(final IFrameProjectAgent project) {
		// All parts are created before any of them is constructed, because the construct calls
		// below reference each other. For example, the data manager receives the link manager and
		// the model controller, and the model controller receives the data manager.
		final ServerProxy serverProxy = createServerProxy();
		final ModuleFacade moduleFacade = createModuleFacade();
		final ModelController modelCtrl = createModelController();
		final ProjectionMgr projectionMgr = createProjectionMgr();
		final LinkMgr linkMgr = createLinkMgr();
		final PropertyChangesManager propertyChangesManager = createPropertyChangesManager();
		final ExportDataProvider exportDataProvider = createExportDataProvider();
		final IDataFacade dataFacade = createDataFacade();
		final AbstractDataMgr dataMgr = createDataMgr();
		final AbstractPermissionMgr permissionMgr = createPermissionMgr();
		final AbstractPermissionTemplateProvider permissionTemplateProvider = getPermissionTemplateProvider();		
		final ModuleLockManager lockMgr = createLockMgr();
		final ILinkTypeHelper linkTypeHelper = createLinkTypeHelper();
		final IUIDataTypesHelper uiDataTypesHelper = createUIDataTypesHelper();
		final ModulePlatformAccess platformAccessAgent = createPlatformAccessAgent();
		
		// The export data provider is optional: when it is null its construct step is skipped, and
		// the null is still passed on to the module facade.
		if (exportDataProvider != null) {
			exportDataProvider.construct(clientDataFactory, project, dataMgr);
		}
		
		// The additional agents are created before the core parts are constructed and are
		// connected only at the end, once the model controller is fully constructed. The result is
		// opaque here and is handed back unchanged.
		final Object additionalAgents = createAdditionalProjectAgents(dataMgr, linkMgr, project, lockMgr, permissionMgr, dataFacade);
		
		serverProxy.construct(project);
				
		// Both lists start empty and are filled in place by the link type helper with the facades
		// for the data manager, split into two groups, before the module facade receives them.
		final Collection<ILinkedDataAccessFacade> LOLinkedDataAccessFacades = new LinkedList<ILinkedDataAccessFacade>();
		final Collection<ILinkedDataAccessFacade> MDLinkedDataAccessFacades = new LinkedList<ILinkedDataAccessFacade>();		
		getLinkedDataAccessFacades(LOLinkedDataAccessFacades, MDLinkedDataAccessFacades, linkTypeHelper, dataMgr);
		
		// The link manager is constructed before the data manager, which receives it in its own
		// construct call.
		linkMgr.construct(project, project.getModuleLinkManager(), getModuleID(), dataMgr);
		
		dataMgr.construct(project.getProjectUID(), project, modelCtrl, permissionMgr, lockMgr, projectionMgr, linkMgr, propertyChangesManager, moduleFacade,
				clientDataFactory, eoFactory);
		
		// Platform adapter modules are requested only after the data and link managers they
		// receive have been constructed.
		final Collection<IPlatformAdapterModule> platformAdapterModulesCollection = getPlatformAdapterModules(project, dataMgr, linkMgr);
		moduleFacade.construct(project, projectionMgr, permissionTemplateProvider, exportDataProvider, linkMgr,
				LOLinkedDataAccessFacades, MDLinkedDataAccessFacades, getLinkTypes(linkTypeHelper), dataFacade, dataMgr,
				platformAdapterModulesCollection, serverProxy);
		
		propertyChangesManager.construct(project.getPropertyChangesProviderManager(), project.getPropertyChangesListenerManager());
		permissionMgr.construct(propertyChangesManager, permissionTemplateProvider, project, dataMgr);
		modelCtrl.construct(dataMgr, permissionMgr, lockMgr, projectionMgr, linkMgr, propertyChangesManager, dataFacade, project.getProjectUID(), project, clientDataFactory, linkTypeHelper,uiDataTypesHelper, platformAccessAgent);
		lockMgr.construct(project.getModuleLockManager(), modelCtrl, project.getProjectUID());
		
		// A null projection manager is also passed as is to the data manager, the model controller
		// and the module facade.
		if (projectionMgr != null) {
			projectionMgr.construct(project, dataMgr, linkMgr);
		}
		
		if (dataFacade != null) {
			dataFacade.construct(dataMgr, modelCtrl, clientDataFactory);
		}
		
		platformAccessAgent.construct(project);
		// Registers this module's data types under its platform module ID with the cross-module
		// link manager looked up by project UID. The data facade is cast to AbstractDataFacade, so
		// a non-null facade of any other IDataFacade type throws ClassCastException here.
		CrossModuleLinkManager.getInstance(project.getProjectUID()).registerDataTypesForModule(dataMgr.getDataTypes(), getModuleIDForPlatform(), dataMgr, (AbstractDataFacade)dataFacade, getLicenseTypeProvider());
		
		connectAdditionalProjectAgents(modelCtrl, additionalAgents);

		// The controller is stored last, keyed by project UID, so ProjectMgr hands out a
		// controller only after the module is fully wired. A second module for the same project
		// replaces the earlier entry.
		projectMgr.storeModelController(project.getProjectUID(), modelCtrl);

		return moduleFacade;
	}

	// creates and connects the additional project agents a module needs
	protected abstract Object createAdditionalProjectAgents(AbstractDataMgr dataMgr, LinkMgr linkMgr, IProjectAgent project, ModuleLockManager lockMgr, AbstractPermissionMgr permissionMgr, IDataFacade dataFacade);
	/**
	 * Receives exactly the object returned by createAdditionalProjectAgents for the same module,
	 * after the model controller has been constructed.
	 */
	protected abstract void connectAdditionalProjectAgents(IModelController modelCtrl, Object additionalAgents);

	protected ServerProxy createServerProxy() {
		return new ServerProxy();
	}

	protected ModuleFacade createModuleFacade() {
		return new ModuleFacade();
	}
	
	protected abstract ModelController createModelController();
	
	protected abstract ProjectionMgr createProjectionMgr();
	
	protected abstract IDataFacade createDataFacade();
	
	protected LinkMgr createLinkMgr(){
		return new LinkMgr();
	}
	
	protected PropertyChangesManager createPropertyChangesManager(){
		return new PropertyChangesManager();
	}
	
	protected abstract AbstractDataMgr createDataMgr();
	
	protected abstract AbstractPermissionMgr createPermissionMgr();
	
	protected abstract AbstractPermissionTemplateProvider getPermissionTemplateProvider();	
	
	protected abstract ModuleLockManager createLockMgr();
	
	protected abstract ExportDataProvider createExportDataProvider();	
	
	protected abstract ILinkTypeHelper createLinkTypeHelper();
	
	protected abstract IUIDataTypesHelper createUIDataTypesHelper();
	
	protected abstract ModulePlatformAccess createPlatformAccessAgent();

	private final static Collection<ILinkType> getLinkTypes(final ILinkTypeHelper linkTypeHelper) {
		return linkTypeHelper.getAllLinkTypes();
	}

	/**
	 * Fills the two caller-owned collections in place instead of returning new ones.
	 */
	private final static void getLinkedDataAccessFacades(final Collection<ILinkedDataAccessFacade> LOLinkedDataAccessFacades, 
			final Collection<ILinkedDataAccessFacade> MDLinkedDataAccessFacades, final ILinkTypeHelper linkTypeHelper,
			final AbstractDataMgr dataManager
			) {
		linkTypeHelper.getAllLinkedDataAccessFacades(LOLinkedDataAccessFacades, MDLinkedDataAccessFacades, dataManager);
	}
	
	/**
	 * This ID is the key under which the data types are registered with the cross-module link
	 * manager, separate from the module ID given to the link manager.
	 */
	public abstract String getModuleIDForPlatform();
	
	protected abstract Collection<IPlatformAdapterModule> getPlatformAdapterModules(
			final IFrameProjectAgent project, final AbstractDataMgr dataMgr,
			final LinkMgr linkMgr);
	
	protected abstract ILicenseTypeProvider getLicenseTypeProvider();

}
