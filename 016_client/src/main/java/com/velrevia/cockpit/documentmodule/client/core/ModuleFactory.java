package com.velrevia.cockpit.documentmodule.client.core;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.core.project.DataMgr;
import com.velrevia.cockpit.documentmodule.client.core.project.DocumentPermissionTemplateProvider;
import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.documentmodule.client.core.project.ProjectionManager;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.DataFacade;
import com.velrevia.cockpit.documentmodule.client.gui.ModuleUserInterface;
import com.velrevia.cockpit.documentmodule.client.gui.dnd.PlanElementFileAndURLDropListener;
import com.velrevia.cockpit.documentmodule.client.messages.ClientDataFactory;
import com.velrevia.cockpit.documentmodule.client.messages.DCMLinkTypeHelper;
import com.velrevia.cockpit.documentmodule.client.messages.DCMUIDataTypesHelper;
import com.velrevia.cockpit.documentmodule.client.platformadapter.DCMLicenseTypeProvider;
import com.velrevia.cockpit.documentmodule.client.platformadapter.DocumentModulePlatformAdapterModule_CoreModule;
import com.velrevia.cockpit.documentmodule.client.platformadapter.DocumentModulePlatformAdapterModule_PELinks;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule2;
import com.velrevia.cockpit.frame.client.project.modules.IModuleUserInterface;
import com.velrevia.cockpit.modulelib2.client.core.AbstractModuleFactory;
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
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionTemplateProvider;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IUIDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * Factory class for the DCM module.
 * 
 */
public class ModuleFactory extends AbstractModuleFactory {
	/**
	 * Singleton.
	 */
	private static ModuleFactory singleton = null;


	/**
	 * Constructor.
	 * <p>
	 * This constructor sets the singleton on itself.
	 * </p>
	 */
	public ModuleFactory() {
		// DocumentModulePlugin.getDefault() must already be set, so the plugin has to be
		// constructed before this factory; otherwise this line throws NullPointerException.
		super(new ClientDataFactory(), DocumentModulePlugin.getDefault().getProjectManager());
		// Each new factory replaces the stored instance, so getInstance returns the one
		// constructed most recently.
		singleton = this;
	}


	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.modulelib2.client.core.AbstractModuleFactory#getNewModule(com.velrevia.cockpit.frame.client.project.IFrameProjectAgent)
	 */
	@Override
	public IFMCAModule2 getNewModule(IFrameProjectAgent projectAgent) {
		// The base class builds and wires the module first; the drop listener is added to the
		// project agent afterwards, once per call.
		IFMCAModule2 module = super.getNewModule(projectAgent);

		projectAgent.getModuleDNDManager().addDropListener(new PlanElementFileAndURLDropListener());

		return module;
	}



	/**
	 * <p>Returns the singleton instance</p>
	 *
	 * @return singleton
	 */
	public static ModuleFactory getInstance() {
		// The assert only runs with assertions enabled; without them, null is returned if no
		// factory has been constructed yet.
		assert singleton != null;
		return singleton;
	}


	/**
	 * Method to create the specific data access agent which connects to the user interface.
	 */
	@Override
	protected AbstractDataMgr createDataMgr() {
		return new DataMgr();
	}


	/**
	 * Method to create the specific lock agent which handles locks on the module project.
	 */
	@Override
	protected ModuleLockManager createLockMgr() {
		return new ModuleLockManager();
	}


	/**
	 * Method to create the specific permission agent which controls access according to model permissions.
	 */
	@Override
	protected AbstractPermissionMgr createPermissionMgr() {
		return new PermissionMgr();
	}


	/**
	 * Defines the permission templates that are used in the project agents of this module.
	 */
	@Override
	protected AbstractPermissionTemplateProvider getPermissionTemplateProvider() {
		return new DocumentPermissionTemplateProvider();
	}


	/**
	 * Returns an unique ID of the module.
	 * This ID is used for handling objects of this module in the frame and the platforms.
	 */
	@Override
	public String getModuleID() {
		return ModuleIdentification.getModuleID();
	}


	/**
	 * Method to create the specific projection management agent.
	 */
	@Override
	protected ProjectionMgr createProjectionMgr() {
		return new ProjectionManager();
	}


	/**
	 * Creates the specific data facade that is used for all accesses on all data classes inside add outside the module.
	 */
	@Override
	protected IDataFacade createDataFacade() {
		return new DataFacade();
	}


	/**
	 * Creates the specific export data provider of this module.
	 */
	@Override
	protected ExportDataProvider createExportDataProvider() {
		// Fully qualified because the module's own class has the same simple name as the imported
		// base type.
		return new com.velrevia.cockpit.documentmodule.client.core.project.ExportDataProvider();
	}

	@Override
	protected ModuleFacade createModuleFacade() {
		// Fully qualified for the same reason: the module's class shares its simple name with the
		// imported base type.
		return new com.velrevia.cockpit.documentmodule.client.core.project.ModuleFacade();
	}




	/**
	 * Method to create the module user interface which handles the gui and interacts with the module agents.
	 * @param workbenchWindow
	 */
	@Override
	public IModuleUserInterface getNewModuleUserInterface(IWorkbenchWindow workbenchWindow) {
		return new ModuleUserInterface(workbenchWindow);
	}


	/**
	 * Creates the specific model controller that manages the connection between the automaton agent and all other project agents.
	 */
	@Override
	protected ModelController createModelController() {
		// Fully qualified because the module's ModelController has the same simple name as the
		// imported base class.
		return new com.velrevia.cockpit.documentmodule.client.core.project.ModelController();
	}


	/**
	 * Method to create additional specific module agents.
	 */
	@Override
	protected Object createAdditionalProjectAgents(AbstractDataMgr dataMgr,
			LinkMgr linkMgr, IProjectAgent projectManager,
			ModuleLockManager lockMgr,
			AbstractPermissionMgr permissionMgr,
			IDataFacade dataFacade) {
		// This module has no extra project agents, so nothing is created here.
		return null;
	}

	/**
	 * Nothing to connect, because createAdditionalProjectAgents creates no agents.
	 */
	@Override
	protected void connectAdditionalProjectAgents(IModelController modelController, Object additionalAgents) {
		// DO NOTHING
	}


	/**
	 * Returns a collection which contains all platform adapter modules of the implemented module.
	 * For each type of plan element which can be linked with a partner document,
	 * a separate platform adapter module should be generated which handles the partner plan element types.
	 */
	@Override
	protected Collection<IPlatformAdapterModule> getPlatformAdapterModules(
			IFrameProjectAgent projectManager, AbstractDataMgr dataMgr,
			LinkMgr linkMgr) {

		// One adapter handles the module's own objects and one handles links to plan elements.
		Collection<IPlatformAdapterModule> platformAdapterModules = new ArrayList<IPlatformAdapterModule>();

		platformAdapterModules.add(new DocumentModulePlatformAdapterModule_CoreModule(projectManager, dataMgr, linkMgr));
		// The argument order differs from the adapter above: here linkMgr comes before dataMgr.
		platformAdapterModules.add(new DocumentModulePlatformAdapterModule_PELinks(projectManager, linkMgr, dataMgr));

		return platformAdapterModules;
	}



	/**
	 * Returns the specific helper which provides the link types that are used by this module.
	 */
	@Override
	protected ILinkTypeHelper createLinkTypeHelper() {
		// Despite the create prefix, this returns the shared default helper instead of a new one.
		return DCMLinkTypeHelper.getDefault();
	}


	/**
	 * Returns the specific helper which provides the UI data types that are used by this module.
	 */
	@Override
	protected IUIDataTypesHelper createUIDataTypesHelper() {
		// Also returns the shared default helper, not a new instance.
		return DCMUIDataTypesHelper.getDefault();
	}


	/**
	 * Method to create the {@link ModulePlatformAccess}.
	 */
	@Override
	protected ModulePlatformAccess createPlatformAccessAgent() {
		// Uses the same ID as getModuleID and getModuleIDForPlatform, so the frame, the platform
		// and platform access all refer to the module by one ID.
		return new ModulePlatformAccess(ModuleIdentification.getModuleID());
	}


	/**
	 * Returns the ModuleID.
	 *
	 * @return the ModuleID
	 */
	@Override
	public String getModuleIDForPlatform() {
		return ModuleIdentification.getModuleID();
	}


	/**
	 * See {@link AbstractModuleFactory#getLicenseTypeProvider()}.
	 */
	@Override
	protected ILicenseTypeProvider getLicenseTypeProvider() {
		// A new provider is created on every call.
		return new DCMLicenseTypeProvider();
	}
}
