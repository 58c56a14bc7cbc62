/*
 * Builds the components of one generic module from the ModuleSpecification that it stores. The
 * Eclipse extension registry creates the class and calls setInitializationData. That call loads
 * the specification, hands a ClientDataFactory and the module's project manager to the base
 * class's construct, and registers the factory under its short module ID. Each overridden create
 * or get method then builds one component from the stored specification. Most of them pass the
 * short ID, while getModuleID and the platform members turn it into longer forms through
 * ModuleIdentification.
 */
package com.velrevia.cockpit.genericmodule.client.core;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IModuleUserInterface;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.DataFacade;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.DataManager;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionManager;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionTemplateProvider;
import com.velrevia.cockpit.genericmodule.client.gui.ModuleUserInterface;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.messages.GMUIDataTypesHelper;
import com.velrevia.cockpit.genericmodule.client.platformadapter.GMLicenseTypeProvider;
import com.velrevia.cockpit.genericmodule.client.platformadapter.GenericModulePlatformAdapter_CoreModule;
import com.velrevia.cockpit.genericmodule.client.platformadapter.GenericModulePlatformAdapter_PELinks;
import com.velrevia.cockpit.modulelib2.client.core.AbstractModuleFactory;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.ExportDataProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IDataFacade;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LinkMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.core.project.ModulePlatformAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ProjectionMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionTemplateProvider;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IUIDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.ui.IWorkbenchWindow;

public class ModuleFactory extends AbstractModuleFactory implements IExecutableExtension {
	
	
	
	/**
	 * One map is shared by every factory in the process, keyed by short module ID. A later factory
	 * with the same ID replaces the earlier entry, and nothing here ever removes an entry.
	 */
	private static Map<String, ModuleFactory> instances = new HashMap<String, ModuleFactory>();
	
	/**
	 * Set only in setInitializationData. Every member that reads it would throw a
	 * NullPointerException if it ran before that call.
	 */
	private ModuleSpecification moduleSpecification;
	
	/**
	 * The platform calls this after creating the extension and passes the extension's
	 * initialization data in data. The SpecificationProvider resolves that data to this module's
	 * specification part, and the cast throws ClassCastException if that part is not a
	 * ModuleSpecification.
	 */
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		moduleSpecification = (ModuleSpecification) SpecificationProvider.getDefault().getModuleSpecificationPart(data);
		
		// The specification has to be loaded first, because both the data factory and the
		// project-manager lookup take the short module ID from it.
		super.construct(new ClientDataFactory(moduleSpecification.getModuleID(), moduleSpecification.getModuleDataSpecification()), GenericModulePlugin.getDefault().getProjectManager(moduleSpecification.getModuleID()));
		
		// Registration comes last, so getInstance only finds factories whose construct call
		// returned without throwing.
		ModuleFactory.instances.put(moduleSpecification.getModuleID(), this);
	}
	
	/**
	 * Returns null for an ID that no factory has registered. The key is the short ID, not the full
	 * form returned by getModuleID.
	 */
	public static ModuleFactory getInstance(String moduleID) {
		return ModuleFactory.instances.get(moduleID);
	}
	
	// /////////////////////////////////////////
	// Methods that create module objects
	
	@Override
	protected com.velrevia.cockpit.modulelib2.client.core.project.ModuleFacade createModuleFacade() {
		return new ModuleFacade();
	}
	
	@Override
	protected AbstractDataMgr createDataMgr() {
		// The data manager receives the short ID and the data specification through a setter after
		// construction rather than through its constructor.
		DataManager manager = new DataManager();
		manager.setModuleDataSpecification(moduleSpecification.getModuleID(), this.moduleSpecification.getModuleDataSpecification());
		return manager;
	}
	
	@Override
	protected com.velrevia.cockpit.modulelib2.client.core.project.ModelController createModelController() {
		return new ModelController(moduleSpecification.getModuleID(), moduleSpecification.getModuleDataSpecification());
	}
	
	@Override
	protected AbstractPermissionMgr createPermissionMgr() {
		return new PermissionManager();
	}
	
	@Override
	protected AbstractPermissionTemplateProvider getPermissionTemplateProvider() {
		return new PermissionTemplateProvider(this.moduleSpecification.getModuleID(), this.moduleSpecification);
	}

	@Override
	protected ModuleLockManager createLockMgr() {
		return new ModuleLockManager();
	}
	
	@Override
	public String getModuleID() {
		// Full form of the ID, e.g. short ID "x" gives "com.velrevia.cockpit.genericmodule.x". The
		// other create methods pass the short ID.
		return ModuleIdentification.getFullModuleID(moduleSpecification.getModuleID());
	}

	/**
	 * Platform form of the ID: short ID "x" gives "genericmodule-x". createPlatformAccessAgent
	 * builds the same string.
	 */
	@Override
	public String getModuleIDForPlatform() {
		return ModuleIdentification.getModuleIDForPlatform(moduleSpecification.getModuleID());
	}

	
	@Override
	protected ProjectionMgr createProjectionMgr() {
		// No projection manager is built for generic modules, so the caller receives null.
		return null;
	}
	
	@Override
	protected IDataFacade createDataFacade() {
		return new DataFacade(moduleSpecification.getModuleID(), moduleSpecification);
	}
	
	@Override
	protected ExportDataProvider createExportDataProvider() {
		return new com.velrevia.cockpit.genericmodule.client.core.datamanagement.ExportDataProvider(moduleSpecification);
	}
	
	
	/**
	 * Each call builds a new user interface for the given window, and the factory keeps no
	 * reference to it.
	 */
	@Override
	public IModuleUserInterface getNewModuleUserInterface(IWorkbenchWindow widbenchWindow) {
		return new ModuleUserInterface(moduleSpecification.getModuleID(), moduleSpecification, widbenchWindow);
	}

	@Override
	protected Object createAdditionalProjectAgents(AbstractDataMgr dataMgr, LinkMgr linkMgr ,IProjectAgent projectAgents,
			ModuleLockManager lockManager, AbstractPermissionMgr permissionMgr, IDataFacade dataFacade) {
		// Returns null, and connectAdditionalProjectAgents below relies on that.
		return null;
	}
	
	@Override
	protected void connectAdditionalProjectAgents(
			IModelController modelController, Object additionalProjectAgents) {
		// no need to do anything as the additionalProjectAgents always null
	}
	
	/**
	 * Returns a fixed-size list of two adapters that share the spec's ID, data name, icon and data
	 * specification. The core adapter takes the data manager before the link manager, while the
	 * PE-links adapter takes them the other way round, so keep each constructor's argument order
	 * when editing.
	 */
	protected Collection<IPlatformAdapterModule> getPlatformAdapterModules(IFrameProjectAgent projectAgent,
			AbstractDataMgr dataManager,
			LinkMgr linkManager) {
		return Arrays.asList(
				new IPlatformAdapterModule[] { 
						new GenericModulePlatformAdapter_CoreModule(moduleSpecification.getModuleID(),
								moduleSpecification.getModuleDataName(), 
								moduleSpecification.getModuleIcon(), 
								moduleSpecification.getModuleDataSpecification(),
								projectAgent,
								dataManager,
								linkManager),
						new GenericModulePlatformAdapter_PELinks(moduleSpecification.getModuleID(),
								moduleSpecification.getModuleDataName(),
								moduleSpecification.getModuleIcon(),
								moduleSpecification.getModuleDataSpecification(), 
								projectAgent,
								linkManager,
								dataManager)
				}	
		);
	}
	
	// ///////
	// Other providers
	
	@Override
	protected ILinkTypeHelper createLinkTypeHelper() {
		// Obtained through getDefault for the short module ID rather than built with new, as is
		// the UI data types helper below.
		return GMLinkTypeHelper.getDefault(moduleSpecification.getModuleID());
	}
	
	@Override
	protected IUIDataTypesHelper createUIDataTypesHelper() {
		return GMUIDataTypesHelper.getDefault(moduleSpecification.getModuleID());
	}

	@Override
	protected ModulePlatformAccess createPlatformAccessAgent() {
		return new ModulePlatformAccess(ModuleIdentification.getModuleIDForPlatform(moduleSpecification.getModuleID()));
	}
	
	
	@Override
	protected ILicenseTypeProvider getLicenseTypeProvider() {
		// The license provider is keyed by the short ID, not by the platform form used for
		// platform access.
		return new GMLicenseTypeProvider(moduleSpecification.getModuleID());
	}
	
	
}
