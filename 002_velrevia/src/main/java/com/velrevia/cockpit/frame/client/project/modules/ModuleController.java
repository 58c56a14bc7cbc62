/*
 * ModuleController builds one module facade per registered module factory and keeps them in a list
 * in factory order. It then fans the project lifecycle out to each module: initialization, link
 * registration, projections, change tracking, server responses and data queries. An optional
 * general module facade is consulted alongside the modules, and every use of it is guarded against
 * null. construct must run first, because it sets the project agent and fills the module list that
 * every other method reads. Lookups by data type pick the first module in list order that claims
 * the type. Several data-manager write operations are not supported here.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider2;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.links.LinkManager;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.ILinkedDataAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentModuleController;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;

import de.welreren.lib.xml.encoding.EOList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;

public class ModuleController implements IPlanAgentModuleController, IFrameDataManager {

	private final static ILogger logger = Logger.getLogger(ModuleController.class);

	/**
	 * Filled once in createModuleAgents with one entry per module factory, in factory index order.
	 * hasDataChanges(String) and getLocalModifications use the index from
	 * ExtensionMgr.getModuleIndexByDataName directly as a position in this list, so the list must
	 * keep that same order.
	 */
	private final List<ModuleInformation> moduleAgents = new ArrayList<ModuleInformation>();
	/**
	 * Stays null when no general module facade extension is registered, which is why each use
	 * below checks for null.
	 */
	private IGeneralModuleFacade generalModuleFacade;

	private IFrameProjectAgent projectAgent;
	/**
	 * Created on the first call to getDataLabelProvider and reused after that.
	 */
	private IDataLabelProvider dataLabelProvider;

	/**
	 * The project agent is stored before createModuleAgents runs because each factory receives it
	 * when it builds its module.
	 */
	public void construct(final IFrameProjectAgent newProjectAgent) {
		assert newProjectAgent != null;
		this.projectAgent = newProjectAgent;
		this.createModuleAgents();
	}

	private int getModuleCount() {
		return this.moduleAgents.size();
	}

	/**
	 * Reads by list position, so an index outside 0..getModuleCount()-1 throws
	 * IndexOutOfBoundsException.
	 */
	private IFMCAModule getModule(final int index) {
		final ModuleInformation moduleInformation = this.moduleAgents.get(index);
		return moduleInformation.getModuleFacade();
	}

	private void createModuleAgents() {
		// When several general facades are registered, only the one that
		// ExtensionMgr.getGeneralModuleFacade returns is used; the rest are only reported in the
		// log.
		if (ExtensionMgr.getGeneralModuleFacadeExtensionCount() > 1) {
			ModuleController.logger.warn("More than one cross module link manager registered. Ignoring all but one.");
		}
		this.generalModuleFacade = ExtensionMgr.getGeneralModuleFacade();

		for (int i = 0; i < ExtensionMgr.getModuleFactoriesCount(); i++) {
			final IFMCAModuleFactory factory = ExtensionMgr.getModuleFactory(i);
			// The module name and data name are read with the same index i as the factory, so each
			// ModuleInformation pairs a module with its own registration data.
			final ModuleInformation moduleInformation = new ModuleInformation(factory.getNewModule(this.projectAgent), factory.getModuleID(),
					ExtensionMgr.getModuleName(i), ExtensionMgr.getModuleDataName(i));
			this.moduleAgents.add(moduleInformation);
		}
	}

	/**
	 * Puts the general facade's basic adapters first, then each module's adapters in list order,
	 * then the general facade's advanced adapters. For example, basic [A], modules [B, C] and
	 * advanced [D] give [A, B, C, D].
	 */
	public IPlatformAdapterModule[] getModulePlatformAdapterModules() {
		final Collection<IPlatformAdapterModule> adapterModules = new ArrayList<IPlatformAdapterModule>();

		// get modules of the general module facade first
		if (this.generalModuleFacade != null) {
			adapterModules.addAll(Arrays.asList(this.generalModuleFacade.getPlatformAdaptorModulesBasic(this.projectAgent.getProjectUID())));
		}

		// get modules of the cockpit modules
		for (int i = 0; i < this.getModuleCount(); i++) {
			final IFMCAModule module = this.getModule(i);
			final IPlatformAdapterModule[] adapterModulesOfModuleI = module.getPlatformAdapterModules();
			for (final IPlatformAdapterModule adapterModule : adapterModulesOfModuleI) {
				adapterModules.add(adapterModule);
			}
		}

		// get modules of the general module facade last
		if (this.generalModuleFacade != null) {
			adapterModules.addAll(Arrays.asList(this.generalModuleFacade.getPlatformAdaptorModulesAdvanced(this.projectAgent.getProjectUID())));
		}

		final IPlatformAdapterModule[] adapterModulesAsArray = adapterModules.toArray(new IPlatformAdapterModule[0]);
		return adapterModulesAsArray;
	}

	/**
	 * Modules need nothing before the permissions check; all their setup happens in
	 * initializeAfterPermissionsCheck.
	 */
	@Override
	public void initializeBeforePermissionsCheck(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer)
	throws EXCorruptProjectData {
		// nop
	}

	/**
	 * Modules are first initialized with the server data. The unique element facade is then
	 * registered with the link manager, and its link access facade is handed to the administrator.
	 * The general facade receives the link manager before it is asked to register facades and link
	 * types, and link types are registered after the linked data access facades.
	 */
	@Override
	public void initializeAfterPermissionsCheck(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer)
	throws EXCorruptProjectData {
		for (int i = 0; i < this.moduleAgents.size(); i++) {
			final ModuleInformation moduleInformation = this.moduleAgents.get(i);
			moduleInformation.getModuleFacade().init(serverDataContainer);
		}

		final LinkManager linkManager = administrator.getLinkDataManager();
		final ILinkedDataAccessFacade uniqueElementLinkedDataAccessFacade = administrator.getUniqueElementManager()
		.getUniqueElementLinkedDataAccessProvider();

		linkManager.registerLinkedDataAccessFacade(uniqueElementLinkedDataAccessFacade);

		// The lookup uses the data type ID of the facade registered just above, so the
		// registration has to come first.
		final ILOLinkAccessFacade uniqueElementLinkAccessFacade = linkManager
		.getLinkableObjectLinkAccessFacade(uniqueElementLinkedDataAccessFacade.getDataTypeID());
		administrator.setUniqueElementLinkAccessFacade(uniqueElementLinkAccessFacade);

		if (this.generalModuleFacade != null) {
			this.generalModuleFacade.setLinkManager(this.projectAgent.getProjectUID(), linkManager);
		}
		this.registerLinkedDataAccessFacades(linkManager);
		this.registerLinkTypes(linkManager);
	}

	/**
	 * Tells each module, in list order, that the project was newly created.
	 */
	public void projectCreated() {
		for (final ModuleInformation mi : this.moduleAgents) {
			mi.getModuleFacade().projectCreated();
		}
	}

	/**
	 * The general facade registers through the project UID and not through the passed manager.
	 * Each module registers with the given manager.
	 */
	public void registerLinkedDataAccessFacades(final IModuleLinkManager linkManager) {
		assert linkManager != null : "linkManager must not be null";

		if (this.generalModuleFacade != null) {
			this.generalModuleFacade.registerLinkedDataAccessFacadesWithFrameLinkManager(this.projectAgent.getProjectUID());
		}
		for (final ModuleInformation moduleInformation : this.moduleAgents) {
			moduleInformation.getModuleFacade().registerLinkedDataAccessFacades(linkManager);
		}
	}

	/**
	 * Follows the same pattern as registerLinkedDataAccessFacades: the general facade registers by
	 * project UID, then each module registers with the manager.
	 */
	public void registerLinkTypes(final IModuleLinkManager linkManager) {
		assert linkManager != null : "linkManager must not be null";

		if (this.generalModuleFacade != null) {
			this.generalModuleFacade.registerLinkTypesWithFrameLinkManager(this.projectAgent.getProjectUID());
		}
		for (final ModuleInformation moduleInformation : this.moduleAgents) {
			moduleInformation.getModuleFacade().registerLinkTypes(linkManager);
		}
	}

	@Override
	public void finishInitialization(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) {
		// Each module receives the administrator's module project agent as the last initialization
		// step.
		for (final ModuleInformation moduleInformation : this.moduleAgents) {
			moduleInformation.getModuleFacade().finishInitialization(administrator.getModuleprojectAgent());
		}
	}

	@Override
	public void projectButtonPressed(final ProjectionIdentifier projectionID, final IProjectionReceiver projectionReceiver, final IWorkbenchPage page) {
		assert projectionID != null;
		assert projectionReceiver != null;

		// Only modules that claim the projection are asked to start it. The loop stops at the
		// first one that reports success. A module that claims the projection but returns false
		// lets the next module try, and if none succeeds nothing happens.
		for (final ModuleInformation mi : this.moduleAgents) {
			if (mi.getModuleFacade().canHandleProjection(projectionID)) {
				if (mi.getModuleFacade().startProjection(projectionID, projectionReceiver, page)) {
					break;
				}
			}
		}
	}

	public void stopProjectionButtonPressed(final IProjectionReceiver projectionReceiver) {
		assert projectionReceiver != null;

		// Each module is offered the receiver in turn until one reports that it stopped a
		// projection.
		for (final ModuleInformation mi : this.moduleAgents) {
			if (mi.getModuleFacade().stopProjection(projectionReceiver)) {
				break;
			}
		}
	}

	@Override
	public boolean hasLocalModifications() {
		// Returns true as soon as any module reports changes, so later modules are not queried.
		for (final ModuleInformation moduleAgent : this.moduleAgents) {
			if (this.hasDataChanges(moduleAgent)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasDataChanges(final String dataName) {
		final int index = ExtensionMgr.getModuleIndexByDataName(dataName);
		// A data name that no module registered has no changes.
		if (index == -1) {
			return false;
		}

		return this.hasDataChanges(this.moduleAgents.get(index));
	}

	/**
	 * A module counts as changed when it has its own project changes or when the module link
	 * manager holds project-wide changes for its module ID.
	 */
	private boolean hasDataChanges(final ModuleInformation module) {
		if (module.getModuleFacade().hasChangesForProject()
				|| this.projectAgent.getModuleLinkManager().hasProjectWideChangesForModule(module.getModuleID())) {

			return true;

		}
		return false;
	}

	public EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> getCreatedOrModifiedDataChanges() {
		final EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> listOfModuleChanges = new EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>>();
		// Adds exactly one entry per module, in list order, whatever the module returns, so the
		// list length always equals the module count.
		for (int i = 0; i < this.getModuleCount(); i++) {
			final IFMCAModule module = this.getModule(i);
			final EOFrameDataModification<? extends EOGenericCockpitDatabaseData> moduleChanges = module.getCreatedOrModifiedChangesForProject();
			listOfModuleChanges.add(moduleChanges);
		}
		return listOfModuleChanges;
	}

	public EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> getDeletedDataChanges() {
		final EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> listOfModuleChanges = new EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>>();
		// Like getCreatedOrModifiedDataChanges, this yields one entry per module in list order,
		// here for deletions.
		for (int i = 0; i < this.getModuleCount(); i++) {
			final IFMCAModule module = this.getModule(i);
			final EOFrameDataModification<? extends EOGenericCockpitDatabaseData> moduleChanges = module.getDeletedChangesForProject();
			listOfModuleChanges.add(moduleChanges);
		}
		return listOfModuleChanges;
	}

	public List<ModuleInformation> getAllModuleInformation() {
		// Returns a copy, so callers can change the returned list without touching the
		// controller's module list.
		final List<ModuleInformation> moduleInformations = new ArrayList<ModuleInformation>(this.moduleAgents);
		return moduleInformations;
	}

	/**
	 * Returns the first module whose name equals moduleName, or null when none matches.
	 */
	public IFMCAModule getModuleByName(final String moduleName) {
		for (final ModuleInformation moduleInformation : this.moduleAgents) {
			if (moduleInformation.getModuleName().equals(moduleName)) {
				return moduleInformation.getModuleFacade();
			}
		}
		return null;
	}

	public IModuleProjectAgent getProjectAgent() {
		return this.projectAgent;
	}

	public boolean hasModulesThatProvideCommitableData() {
		return ExtensionMgr.isModuleDataRegistered();
	}

	/**
	 * Removes empty entries from ExtensionMgr's data names, so only non-empty names are returned
	 * and used by getLocalModifications.
	 */
	public List<String> getCommitableData() {
		final List<String> dataNames = ExtensionMgr.getModuleDataNames();
		final ArrayList<String> correctDataNames = new ArrayList<String>();
		for (final String name : dataNames) {
			if (!name.equals("")) {
				correctDataNames.add(name);
			}
		}
		return correctDataNames;
	}

	/**
	 * A null response list is ignored. Each package is routed by its role to the matching module's
	 * handleResponse, and a package with no matching module is dropped.
	 */
	public void distributeSynchronousResponses(final EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> responses) {
		if (responses == null) {
			return;
		}
		final Iterator<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> it = responses.iterator();
		while (it.hasNext()) {
			final EOFrameDataModification<? extends EOGenericCockpitDatabaseData> respPackage = it.next();
			final IFMCAModule module = this.getModule(respPackage.getRole());
			if (module != null) {
				module.handleResponse(respPackage);
			}
		}
	}

	/**
	 * Every module is told the synchronous response is finished, including modules that received
	 * no package.
	 */
	public void finishSynchronousResponse() {
		for (final ModuleInformation module : this.getAllModuleInformation()) {
			module.getModuleFacade().finishServerResponse();
		}
	}

	/**
	 * Routes packages the same way as distributeSynchronousResponses but calls handleServerUpdate,
	 * for updates the server pushes.
	 */
	public void distributeAsynchronousResponses(final EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> responses) {
		if (responses == null) {
			return;
		}
		final Iterator<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> it = responses.iterator();
		while (it.hasNext()) {
			final EOFrameDataModification<? extends EOGenericCockpitDatabaseData> respPackage = it.next();
			final IFMCAModule module = this.getModule(respPackage.getRole());
			if (module != null) {
				module.handleServerUpdate(respPackage);
			}
		}
	}

	/**
	 * Every module is told the asynchronous update is finished, whether or not it received a
	 * package.
	 */
	public void finishedAsynchronousUpdate() {
		for (final ModuleInformation module : this.getAllModuleInformation()) {
			module.getModuleFacade().finishServerUpdate();
		}
	}

	private String getModuleID(final IFMCAModule module) {
		for (final ModuleInformation moduleInformation : this.moduleAgents) {
			if (moduleInformation.getModuleFacade().equals(module)) {
				return moduleInformation.getModuleID();
			}
		}
		return "";
	}

	/**
	 * Returns the first module whose ID equals moduleID, or null when none matches.
	 */
	public IFMCAModule getModule(final String moduleID) {
		for (final ModuleInformation moduleInformation : this.moduleAgents) {
			if (moduleInformation.getModuleID().equals(moduleID)) {
				return moduleInformation.getModuleFacade();
			}
		}
		return null;
	}

	/**
	 * Collects each module's permission template provider and leaves out modules that return null.
	 */
	public Collection<IProjectPermissionsGroup> getAllProjectPermissionTemplateProviders(final IFrameProjectAgent frameProjectAgent) {
		final Collection<IProjectPermissionsGroup> templateProviders = new ArrayList<IProjectPermissionsGroup>();
		for (final ModuleInformation mi : this.getAllModuleInformation()) {
			final IProjectPermissionsGroup p = mi.getModuleFacade().getPermissionTemplateProvider(frameProjectAgent);
			if (p != null) {
				templateProviders.add(p);
			}
		}
		return templateProviders;
	}

	@Override
	public String getLocalizedManagerName() {
		// The manager name is a localized message read by key.
		return Messages.getString("ModuleController.module_controller"); //$NON-NLS-1$
	}

	@Override
	public void discardLocalModifications() {
		// Each module discards its own local modifications; nothing is kept at controller level.
		for (final ModuleInformation mi : this.moduleAgents) {
			mi.getModuleFacade().discardLocalModifications1();
		}

	}

	@Override
	public boolean handlesDataType(final String cockpitDataTypeID) {
		// True when at least one module claims the data type ID.
		for (final ModuleInformation mi : this.moduleAgents) {
			if (mi.getModuleFacade().handlesDataType(cockpitDataTypeID)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean itemExistsOnServer(final String cockpitDataUID) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Searches the modules in list order and, inside each module, every data type ID it reports,
	 * so one UID can cost modules times types lookups. The first non-null item found is returned,
	 * and null is returned when no module has the UID.
	 */
	@Override
	public ICockpitProjectData getCockpitProjectData(final String cockpitDataUID) {
		for (final ModuleInformation mi : this.moduleAgents) {
			final IFMCAModule module = mi.getModuleFacade();
			for (final String typeID : module.getAllDataTypeIDs()) {
				final ICockpitProjectData item = module.getCockpitProjectData(typeID, cockpitDataUID);
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public IDataLabelProvider getDataLabelProvider() {
		// Creates the provider on the first call and returns the same instance afterwards.
		if (this.dataLabelProvider == null) {
			this.createDataLabelProvider();
		}
		return this.dataLabelProvider;
	}

	private void createDataLabelProvider() {
		// Each call looks up the module for a data type and delegates to that module's own label
		// provider. findModule returns null for a type no module handles, so these calls need a
		// handling module. The per-item methods cast the module provider to IDataLabelProvider2,
		// so modules must supply that interface. Elements that are not ICockpitProjectData get a
		// null image and null text.
		this.dataLabelProvider = new IDataLabelProvider() {

			@Override
			public Image getImageOfType(final String dataTypeID) {
				return ModuleController.this.findModule(dataTypeID).getDataLabelProvider().getImageForType(dataTypeID);
			}

			@Override
			public String getTypeDisplayName(final String dataTypeID) {
				return ModuleController.this.findModule(dataTypeID).getDataLabelProvider().getDisplayNameForType(dataTypeID);
			}

			@Override
			public Image getImage(final Object element) {
				if (element instanceof ICockpitProjectData) {
					final ICockpitProjectData data = (ICockpitProjectData) element;
					return ((IDataLabelProvider2) ModuleController.this.findModule(data.getTypeID()).getDataLabelProvider())
					.getImageForItem(element);
				}
				return null;
			}

			@Override
			public String getText(final Object element) {
				if (element instanceof ICockpitProjectData) {
					final ICockpitProjectData data = (ICockpitProjectData) element;
					return ((IDataLabelProvider2) ModuleController.this.findModule(data.getTypeID()).getDataLabelProvider())
					.getLabelForItem(element);
				}
				return null;
			}

			// Listeners are not kept and nothing is released on dispose; labels are always
			// computed fresh from the modules.
			@Override
			public void addListener(final ILabelProviderListener listener) {
			}

			@Override
			public void dispose() {
			}

			@Override
			public boolean isLabelProperty(final Object element, final String property) {
				return false;
			}

			@Override
			public void removeListener(final ILabelProviderListener listener) {
			}

		};
	}

	/**
	 * Returns the first module in list order that claims the type, or null when none does.
	 */
	private IFMCAModule findModule(final String dataTypeID) {
		for (final ModuleInformation mi : this.moduleAgents) {
			final IFMCAModule module = mi.getModuleFacade();
			if (module.handlesDataType(dataTypeID)) {
				return module;
			}
		}
		return null;
	}

	@Override
	public ILocalModificationContainer[] getLocalModifications(final boolean displayableOnly) {
		final Collection<ILocalModificationContainer> modEntries = new ArrayList<ILocalModificationContainer>();
		// Only modules that own a non-empty committable data name are checked. A module
		// contributes only when it has project changes and returns a non-null container. For
		// example, data names [plan, risk] with only the risk module changed give an array of one
		// container.
		for (final String dataName : this.getCommitableData()) {
			final int index = ExtensionMgr.getModuleIndexByDataName(dataName);
			if (index > -1) {
				final ModuleInformation mi = this.moduleAgents.get(index);
				final IFMCAModule module = mi.getModuleFacade();
				if (module.hasChangesForProject()) {
					final ILocalModificationContainer modItem = module.getLocalModification(displayableOnly);
					if (modItem != null) {
						modEntries.add(modItem);
					}

				}
			}
		}
		// Returns null rather than an empty array when no module contributed, so callers must
		// check for null.
		if (!modEntries.isEmpty()) {
			final ILocalModificationContainer[] items = new ILocalModificationContainer[modEntries.size()];
			int nr = 0;
			for (final ILocalModificationContainer item : modEntries) {
				items[nr++] = item;
			}
			return items;
		}
		return null;
	}

	@Override
	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(final Class<? extends IAttributeTypeDataType> clazz) {
		// Merges each module's map by data type. When two modules return the same type key, their
		// attribute collections are joined in module order. For example, {T: [a]} and {T: [b], U:
		// [c]} give {T: [a, b], U: [c]}.
		final Map<IAttributeTypeDataType, Collection<IAttribute>> attributes = new HashMap<IAttributeTypeDataType, Collection<IAttribute>>();
		for (final ModuleInformation moduleInformation : this.moduleAgents) {
			final Map<IAttributeTypeDataType, Collection<IAttribute>> attrs = moduleInformation.getModuleFacade().getAllAttributesOfType(clazz);
			if (attrs != null) {
				for (final Map.Entry<IAttributeTypeDataType, Collection<IAttribute>> entry : attrs.entrySet()) {
					final IAttributeTypeDataType currentDataType = entry.getKey();
					final Collection<IAttribute> newAttributesOfCurrentDataType = entry.getValue();

					Collection<IAttribute> existingAttributesOfCurrentDataType = attributes.get(currentDataType);
					if (existingAttributesOfCurrentDataType == null) {
						existingAttributesOfCurrentDataType = new ArrayList<IAttribute>();
						attributes.put(currentDataType, existingAttributesOfCurrentDataType);
					}

					existingAttributesOfCurrentDataType.addAll(newAttributesOfCurrentDataType);
				}
			}
		}
		return attributes;
	}

	@Override
	public Collection<IAttributeType> getAllAttributeTypes(final Class<? extends IAttributeTypeDataType> dataTypeClass) {
		// Joins the attribute types of all modules in list order and skips modules that return
		// null.
		final Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
		for (final ModuleInformation moduleInformation : this.moduleAgents) {
			final Collection<IAttributeType> types = moduleInformation.getModuleFacade().getAllAttributeTypes(dataTypeClass);
			if (types != null) {
				attributeTypes.addAll(types);
			}
		}
		return attributeTypes;
	}

	/**
	 * Chooses the module by the data's type ID, the same way findModule does, and returns null
	 * when no module handles the type.
	 */
	public IFMCAModule getModuleForData(final ICockpitProjectData data) {
		for (final ModuleInformation mi : this.moduleAgents) {
			final IFMCAModule module = mi.getModuleFacade();
			if (module.handlesDataType(data.getTypeID())) {
				return module;
			}
		}
		return null;
	}

	@Override
	public void requestDataDeletePermission(final IAttributeOwner data, final ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addLockModificationProblem(new ModificationProblem("not implemented", "not implemented"));
	}

	@Override
	public void deleteData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new UnsupportedOperationException();
	}

	@Override
	public void applySynchronousModification(final EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		// nop, not implemented

	}

	@Override
	public void applyAsynchronousModifications(final EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		// nop, not implemented

	}

	@Override
	public Collection<? extends IAttributeOwner> getData() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IAttributeOwner getParent(final IAttributeOwner child) {
		// The module that handles the child's type gives the parent; a null parent is replaced by
		// the project from the meta data manager, so top-level module data sits directly under the
		// project.
		final IFMCAModule module = this.getModuleForData(child);
		IAttributeOwner parent = module.getParent(child);
		if (parent == null) {
			parent = this.projectAgent.getProjectMetaDataManager().getProject();
		}

		return parent;
	}

	@Override
	public Collection<IAttributeOwner> getChildren(final IAttributeOwner parent) {
		final Collection<IAttributeOwner> children = new ArrayList<IAttributeOwner>();

		// A null parent asks for top-level items: every module's top-level children are gathered
		// in list order, and null results are skipped.
		if (parent == null) {
			for (final ModuleInformation mi : this.moduleAgents) {
				final IFMCAModule module = mi.getModuleFacade();
				final Collection<IAttributeOwner> moduleChildren = module.getChildren(null);
				if (moduleChildren != null) {
					children.addAll(moduleChildren);
				}
			}
			return children;
		}

		// For a non-null parent, only the module that handles the parent's type is asked for
		// children.
		final IFMCAModule module = this.getModuleForData(parent);
		children.addAll(module.getChildren(parent));

		return children;
	}

	@Override
	public void requestAddPermission(final String name, final ObjectTypeCategoryID objectTypeCategoryID, final Collection<IAttribute> attributes,
			final IAttributeOwner parent, final boolean forImport, final ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addLockModificationProblem(new ModificationProblem("Functionality is not implemented.", "Can not add data."));
	}

	@Override
	public Collection<? extends IAttributeOwner> addData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new EXNoPermission("Permission was not requested!");
	}

	@Override
	public boolean managesChildrenForType(final String dataTypeID) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void requestMovePermission(final IAttributeOwner dataToMove, final IAttributeOwner newParent,
			final ILocksAndPermissionsTransactionController transactionController) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void moveData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new UnsupportedOperationException();
	}

	@Override
	public void dataModified(final IAttributeOwner modifiedData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<IFrameDataRW> importDataFromEO(final List<EOFrameData> eos) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isLocallyModified(final String dataUID) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isLocallyAdded(final String dataUID) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IFrameDataFactory getDataFactory() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IAttributeOwner getServerState(final String dataUID) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Builds a new ModuleDataManager on every call for the first module that claims the type, and
	 * returns null when none does.
	 */
	public ModuleDataManager createModuleDataManager(final String dataTypeID) {
		for (final ModuleInformation mi : this.moduleAgents) {
			if (mi.getModuleFacade().handlesDataType(dataTypeID)) {
				return new ModuleDataManager(mi, dataTypeID, this.projectAgent);
			}
		}
		return null;
	}

	@Override
	public void visitAllAttributeOwnerRWs(final IAttributeOwnerRW.IVisitor visitor) {
		// The visitor is passed to each module in list order, so it sees module data grouped by
		// module.
		for (final ModuleInformation mi : this.moduleAgents) {
			final IFMCAModule module = mi.getModuleFacade();
			module.visitAllAttributeOwnerRWs(visitor);
		}
	}

	/**
	 * Only the general facade is told that the project closed. The modules themselves get no call
	 * here.
	 */
	public void destruct() {
		if (this.generalModuleFacade != null) {
			this.generalModuleFacade.projectClosed(this.projectAgent.getProjectUID());
		}
	}

	@Override
	public IAttributeTypesProvider getAttributeTypesProvider() {
		throw new UnsupportedOperationException();
	}
}
