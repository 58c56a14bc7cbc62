/*
 * Turns each cross-module link type into its own platform-adapter module in the cross-module-links
 * namespace, keyed by the link type's ID. Each module declares no object types, data managers or
 * abstract relation types. Its only content is one link manager adapter that connects the link
 * type to the frame's link manager and lock manager. Its needed modules are the
 * general-declarations module plus the core module of every module that owns a type allowed in
 * either contribution of the link. The maps, managers and project agent are captured by the
 * anonymous classes and read only when their methods are called.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.links.LinkManager;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockManager;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks.ICrossModuleLinkType;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.AdapterForFrameLinkManager;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

import de.welreren.lib.resources.IIconResource;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PlatformAdapterModuleProviderCrossModuleLinks {

	/**
	 * These have the same key texts as the two roles declared in PlatformAdaptorConstants.
	 */
	public static final String ROLE_ID_REFERRING_ITEM = "referringItem";
	public static final String ROLE_ID_REFERRED_ITEM = "referredItem";



	public static Collection<IPlatformAdapterModule> getPlatformAdapterModules(Collection<ICrossModuleLinkType> crossModuleLinkTypes, 
			Map<String, String> map_cockpitTypeID_moduleID, final LinkManager linkManager, final ILockManager lockManager, Map<String, ILicenseTypeProvider> map_moduleID_licenseTypeProvider, final ProjectAgent projectAgent) {

		// Holds one module per link type, in the iteration order of crossModuleLinkTypes.
		Collection<IPlatformAdapterModule> platformAdapterModules = new LinkedList<IPlatformAdapterModule>();

		for (final ICrossModuleLinkType linkType : crossModuleLinkTypes) {

			platformAdapterModules.add(new AbstractModulePlatformAdapterModule(PlatformAdaptorConstants.MODULE_NAMESPACE_CROSSMODULELINKS) {
				@Override
				protected String getRepositoryDeclarationModuleID() {

					return linkType.getId();
				}


				public String getModuleName(Locale locale) {
					// The module name is the localized generic cross-module-link name, a space,
					// and then the link type ID.
					return Messages.getString("CrossModuleLinks.General.Name", locale) + " " + linkType.getId();
				}

				public IIconResource getModuleIcon() {
					return null;
				}

				public IRepositoryModuleTypeID[] getNeededRepositoryModuleTypeIDs() {

					// The general-declarations module always comes first. The other entries follow
					// the iteration order of a HashSet, so it is not fixed. Example: allowed types
					// A and B owned by module M and C owned by module N give general declarations
					// plus the core modules of M and N, in either order.
					List<IRepositoryModuleTypeID>  requiredModules = new LinkedList<IRepositoryModuleTypeID>();
					requiredModules.add(PlatformAdaptorConstants.MODULE_TYPE_ID_GENERAL_DECLARATIONS_FOR_THE_MODULES);

					Set<String>	includedModules = new HashSet<String>();
					Set<String>	explicitelyAllowedTypes = new HashSet<String>();
					// Types allowed in both contributions collapse into one set entry, so each is
					// looked up only once.
					explicitelyAllowedTypes.addAll(linkType.getAllowedTypesForLinkableObjectContribution());
					explicitelyAllowedTypes.addAll(linkType.getAllowedTypesForModuleDataContribution());
					for (String cockpitTypeID : explicitelyAllowedTypes) {
						String moduleID = map_cockpitTypeID_moduleID.get(cockpitTypeID);
						// Deduplicates by module ID, so several allowed types from one module add
						// that module's core declaration only once.
						if (!includedModules.contains(moduleID)) {
							// Builds the repository module type ID of the module's core
							// declaration from its core type ID and the core-module declaration
							// ID.
							requiredModules.add(new RepositoryIDCreator(RepositoryIDCreator.getCoreTypeID(moduleID), PlatformAdaptorConstants.REPOSITORY_DECLARATION_MODULE_ID_COREMODULE).createRepositoryModuleTypeID());
							includedModules.add(moduleID);
						}
					}

					// Sized exactly, so toArray fills this array instead of allocating a new one.
					IRepositoryModuleTypeID[] requiredModules_asArray = new IRepositoryModuleTypeID[requiredModules.size()];
					requiredModules.toArray(requiredModules_asArray);


					return requiredModules_asArray;
				}

				public IObjectTypeDeclaration[] getAbstractObjectTypeDeclarations() {
					return new IObjectTypeDeclaration[] {};
				}

				public IDataManagerAdapter[] getConcreteObjectTypeDataManagers() {
					return new IDataManagerAdapter[] {};
				}

				public IRelationTypeDeclaration[] getAbstractRelationTypeDeclarations() {
					return new IRelationTypeDeclaration[] {};
				}

				public ILinkManagerAdapter[] getConcreteRelationTypeLinkManagers() {
					// A new link manager adapter and a new frame link-manager wrapper are created
					// on each call.
					return new ILinkManagerAdapter[] { new LinkManagerAdapter_CrossModuleLink(linkType, map_cockpitTypeID_moduleID, new AdapterForFrameLinkManager(linkManager, lockManager), repositoryIDCreator, projectAgent, map_moduleID_licenseTypeProvider) };
				}
			});
		}

		return platformAdapterModules;
	}

}
