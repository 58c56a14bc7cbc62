/*
 * Presents one cross-module link type to the repository layer by filling in the role IDs,
 * cardinalities, labels and object type IDs that AbstractLinkManagerAdapter asks for, each derived
 * from the ICrossModuleLinkType. Link data comes from two places. The project's
 * CrossModuleLinkManager answers item lookups and per-item permissions. The inherited linkManager
 * supplies raw links, which are then filtered through the project's frame link manager so that
 * links whose endpoints no longer resolve are hidden. Create and delete requests first pass a
 * module license check and then a per-item permission check.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.links.IFrameLinkManager;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks.CrossModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks.ICrossModuleLinkType;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.LabelHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILinkManagerInterfaceForPlatformAdapter;
import com.velrevia.lib.java.collectionmaps.ISetMapWithFixReturnSetsRO;
import com.velrevia.lib.java.collectionmaps.ImmutableSetMap;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionForPermissionCheck;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.COTIDsModuleData;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LinkManagerAdapter_CrossModuleLink extends AbstractLinkManagerAdapter {

	private final ICrossModuleLinkType linkType;
	/**
	 * Maps a cockpit type ID to the ID of the module that declares it; used both to find the
	 * license to check and to build repository object type IDs.
	 */
	private final Map<String, String> map_cockpitTypeID_moduleID;
	/**
	 * Maps a module ID to its license provider; the second step of the license lookup that starts
	 * in map_cockpitTypeID_moduleID.
	 */
	private final Map<String, ILicenseTypeProvider> map_moduleID_licenseTypeProvider;
	private final ProjectAgent projectAgent;

	public LinkManagerAdapter_CrossModuleLink(final ICrossModuleLinkType linkType, final Map<String, String> map_cockpitTypeID_moduleID,
			final ILinkManagerInterfaceForPlatformAdapter linkManager, final RepositoryIDCreator repositoryIDCreator,
			final ProjectAgent projectAgent, final Map<String, ILicenseTypeProvider> map_moduleID_licenseTypeProvider) {
		// The second and third base arguments are null; item lookups in this class go through
		// CrossModuleLinkManager and the project agent instead.
		super(linkManager, null, null, repositoryIDCreator);
		this.linkType = linkType;
		this.map_cockpitTypeID_moduleID = map_cockpitTypeID_moduleID;
		this.map_moduleID_licenseTypeProvider = map_moduleID_licenseTypeProvider;
		this.projectAgent = projectAgent;
	}

	public ILabel[] getLabels() {
		return LabelHelper.getLabels(linkType.getName(), null);
	}

	@Override
	protected String getCockpitLinkTypeID() {
		return linkType.getId();
	}

	@Override
	protected String getLinkableObjectRoleID() {
		return "referredItem";
	}

	@Override
	protected CardinalityType getLinkableObjectCardinality() {
		// Only the exact string "none-or-one" yields C0_1; null or any other value, such as
		// "one-or-more", falls back to C0_n_NOT_CONFLICTING. The null test comes first so that
		// equals is never called on null.
		if ((linkType.getLinkableObjectCardinality() != null) && linkType.getLinkableObjectCardinality().equals("none-or-one")) {
			return CardinalityType.C0_1;
		} else {
			return CardinalityType.C0_n_NOT_CONFLICTING;
		}
	}

	@Override
	protected ILabel[] getLinkableObjectRoleLabels() {
		// A name configured on the link type takes precedence; otherwise the generic localized
		// role name from Messages is used.
		if (linkType.getLinkableObjectContributionName() != null) {
			return LabelHelper.getLabels(linkType.getLinkableObjectContributionName(), null);
		} else {
			return Label.createLabels(Messages.class, "CrossModuleLinks.General.RoleReferredItem", null);
		}
	}

	@Override
	protected String getModuleDataRoleID() {
		return "referringItem";
	}

	@Override
	protected CardinalityType getModuleDataCardinality() {
		// Same rule as the linkable-object side: only "none-or-one" gives C0_1.
		if ((linkType.getModuleDataCardinality() != null) && linkType.getModuleDataCardinality().equals("none-or-one")) {
			return CardinalityType.C0_1;
		} else {
			return CardinalityType.C0_n_NOT_CONFLICTING;
		}
	}
	@Override
	protected ILabel[] getModuleDataRoleLabels() {
		if (linkType.getModuleDataContributionName() != null) {
			return LabelHelper.getLabels(linkType.getModuleDataContributionName(), null);
		} else {
			return Label.createLabels(Messages.class, "CrossModuleLinks.General.RoleReferringItem", null);
		}
	}
	@Override
	protected boolean isPropertyOfModuleDataItems() {
		return false;
	}

	public boolean isCreatableAndDeletableGenerically() {
		return true;
	}

	@Override
	public void checkPermissionForCreateOrDeleteLink(final IRelationContributionForPermissionCheck[] relationContributions) throws EXCockpitPermissionDenied {

		// License checks run only for roles that appear among the contributions and whose allowed
		// types are restricted. The check uses the module owning the first type the iterator
		// yields.
		if (retrieveModuleDataContribution(relationContributions) != null) {
			// The != compares identity against the ALLOW_ALL sentinel, so a distinct collection
			// with equal content still counts as restricted.
			if (linkType.getAllowedTypesForModuleDataContribution() != CrossModuleLinkManager.ALLOW_ALL_MODULEDATA_TYPES) {
				checkLicenseForCockpitType(linkType.getAllowedTypesForModuleDataContribution().iterator().next());
			}
		}
		if (retrieveLinkableObjectContribution(relationContributions) != null) {
			if (linkType.getAllowedTypesForLinkableObjectContribution() != CrossModuleLinkManager.ALLOW_ALL_MODULEDATA_TYPES) {
				checkLicenseForCockpitType(linkType.getAllowedTypesForLinkableObjectContribution().iterator().next());
			}
		}

		final CrossModuleLinkManager crossModuleLinkManager = CrossModuleLinkManager.getInstance(projectAgent.getProjectUID());
		// Each contribution is checked against the allowed types of its own role. It is skipped
		// when that role allows all types or when the contribution reports an ancestor data type.
		// The first denial throws and ends the loop.
		for (final IRelationContributionForPermissionCheck relationContribution : relationContributions) {
			final boolean isModuleDataContribution = IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(relationContribution
					.getRepositoryRelationContributionRoleID(), getRelationContributionRoleIDForModuleData());

			final Collection<String> allowedTypesForContribution = isModuleDataContribution ? linkType.getAllowedTypesForModuleDataContribution()
					: linkType.getAllowedTypesForLinkableObjectContribution();
			if (allowedTypesForContribution != CrossModuleLinkManager.ALLOW_ALL_MODULEDATA_TYPES && relationContribution.getDataTypeIDOfTheDatasAncestor() == null) {
				boolean hasPermission;
				if (isModuleDataContribution) {
					hasPermission = crossModuleLinkManager.checkPermissionForLinkingAndUnlinking_ModuleData(relationContribution.getCockpitDataUID(), linkType.getId());
				} else {
					hasPermission = crossModuleLinkManager.checkPermissionForLinkingAndUnlinking_LinkableObject(relationContribution.getCockpitDataUID(), linkType
							.getId());
				}
				if (!hasPermission) {
					throw new EXCockpitPermissionDenied(new String[] { Messages.getString("EXPermissionDenied") });
				}
			}

		}
	}

	/**
	 * Resolves cockpit type to module, then module to license provider. A null modification
	 * license type means no license is needed. Each cockpit type is expected to map to a module
	 * that has a registered provider.
	 */
	private void checkLicenseForCockpitType(final String cockpitTypeID) throws EXCockpitPermissionDenied {
		final String moduleID = map_cockpitTypeID_moduleID.get(cockpitTypeID);
		final ILicenseTypeProvider licenseTypeProvider = map_moduleID_licenseTypeProvider.get(moduleID);
		final IClientFunctionLicenseType licenseType = licenseTypeProvider.getModificationLicenseType();
		if (licenseType != null) {
			if (!projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType)) {
				throw new EXCockpitPermissionDenied(new String[] {Messages.getString("EXPermissionDenied.NoLicense")});
			}
		}

	}

	@Override
	protected IRepositoryRelationContributionRoleID getRelationContributionRoleIDForLinkableObject() {
		// Built from the shared abstract cross-module relation type, so every cross-module link
		// type uses the same role ID for this side.
		return repositoryIDCreator.createRepositoryRelationContributionRoleID(PlatformAdaptorConstants.RELATION_TYPE_ID_ABSTRACTCROSSMODULEDATALINK, getLinkableObjectRoleID());
	}

	@Override
	public IRepositoryRelationTypeID getRepositorySuperRelationTypeID() {
		return PlatformAdaptorConstants.RELATION_TYPE_ID_ABSTRACTCROSSMODULEDATALINK;
	}

	@Override
	protected Collection<? extends ICockpitProjectData> getModuleDataItems(final String linkableObjectUID) {
		// Asks the project's CrossModuleLinkManager for the module data items linked to this
		// linkable object under this link type only.
		return CrossModuleLinkManager.getInstance(projectAgent.getProjectUID()).getModuleDataItems(linkableObjectUID, linkType.getId());
	}

	@Override
	protected IRepositoryRelationContributionRoleID getRelationContributionRoleIDForModuleData() {
		return repositoryIDCreator.createRepositoryRelationContributionRoleID(PlatformAdaptorConstants.RELATION_TYPE_ID_ABSTRACTCROSSMODULEDATALINK, getModuleDataRoleID());
	}

	@Override
	protected IRepositoryObjectTypeID getModuleDataObjectTypeID() {
		// Falls back to the generic module data object type when all types are allowed or the
		// count is not exactly one. For example, allowed types {"T"} give a type ID built in T's
		// module's core declaration, while {"T","U"} give COTIDsModuleData.OBJECT_TYPE_ID.
		if ((linkType.getAllowedTypesForModuleDataContribution() == CrossModuleLinkManager.ALLOW_ALL_MODULEDATA_TYPES)
				|| (linkType.getAllowedTypesForModuleDataContribution().size() != 1)) {
			return COTIDsModuleData.OBJECT_TYPE_ID;
		} else {
			final String allowedTypeCockpitTypeID = linkType.getAllowedTypesForModuleDataContribution().iterator().next();
			final String moduleID = RepositoryIDCreator.getCoreTypeID(map_cockpitTypeID_moduleID.get(allowedTypeCockpitTypeID));
			final RepositoryIDCreator creator = new RepositoryIDCreator(moduleID, "declaration_module_coremodule");
			return creator.createObjectTypeIDForRealType(allowedTypeCockpitTypeID);
		}

	}

	@Override
	protected IRepositoryObjectTypeID getLinkableObjectObjectTypeID() {
		// Mirrors getModuleDataObjectTypeID for the linkable-object side.
		if ((linkType.getAllowedTypesForLinkableObjectContribution() == CrossModuleLinkManager.ALLOW_ALL_MODULEDATA_TYPES)
				|| (linkType.getAllowedTypesForLinkableObjectContribution().size() != 1)) {
			return COTIDsModuleData.OBJECT_TYPE_ID;
		} else {
			final String allowedTypeCockpitTypeID = linkType.getAllowedTypesForLinkableObjectContribution().iterator().next();
			final String moduleID = RepositoryIDCreator.getCoreTypeID(map_cockpitTypeID_moduleID.get(allowedTypeCockpitTypeID));
			final RepositoryIDCreator creator = new RepositoryIDCreator(moduleID, "declaration_module_coremodule");
			return creator.createObjectTypeIDForRealType(allowedTypeCockpitTypeID);
		}
	}

	@Override
	protected Collection<? extends ICockpitProjectData> getLinkableObjects(final String moduleDataUID) {
		return CrossModuleLinkManager.getInstance(projectAgent.getProjectUID()).getLinkableObjects(moduleDataUID, linkType.getId());
	}

	@Override
	protected ISetMapWithFixReturnSetsRO<String, EOLink> getAllLinksMappedByLinkableObjectUID() {
		final IFrameLinkManager frameLinkManager = projectAgent.getLinkManager();
		final ISetMapWithFixReturnSetsRO<String, EOLink> linksForLinkType = linkManager.getLinksForLinkType(linkType.getId());

		// Sized at twice the key count so the HashMap does not rehash while it is being filled.
		final Map<String, Set<EOLink>> newMapping = new HashMap<String, Set<EOLink>>(linksForLinkType.keySet().size() * 2);
		boolean newMappingIsReduced = false;

		// for each linkable object ...
		for (final String loUID : linksForLinkType.keySet()) {

			final Set<EOLink> loValues = linksForLinkType.get(loUID);
			// Collects the surviving links of one group; it is used only if at least one link of
			// that group is dropped.
			final Set<EOLink> scratchValueSet = new HashSet<EOLink>(loValues.size() * 2);
			boolean loValuesReduced = false;

			ICockpitProjectData linkableObject = null;
			for (final EOLink link : loValues) {

				// The linkable object is resolved once, from the first link of the group, since
				// every link in the group shares the same key. If it fails, the whole group is
				// dropped by the break.
				if (linkableObject == null) {
					linkableObject = frameLinkManager.getLinkableObject(link);
					if (linkableObject == null) {
						// invalid link - the linkable object is dropped
						newMappingIsReduced = true;
						break;
					}
				}

				// A link whose module data item is gone is skipped individually. For example, a
				// group {l1, l2} where l2's item is missing becomes {l1}.
				if (frameLinkManager.getModuleDataItem(link) == null) {
					// invalid link
					loValuesReduced = true;
					newMappingIsReduced = true;
					continue;
				}

				// valid: add to value set
				scratchValueSet.add(link);
			}

			// check
			if (linkableObject != null) {

				// Unreduced groups keep the original set instance. Reduced groups that end up
				// empty are left out entirely rather than stored as empty sets.
				if (!loValuesReduced) {
					// linkableObject and no reduction - use old value set
					newMapping.put(loUID, loValues);

				} else {
					// linkableObject and value set reduced
					if (!scratchValueSet.isEmpty()) {
						// linkableObject and nonempty value set
						newMapping.put(loUID, Collections.unmodifiableSet(scratchValueSet));
					}
				}
			}
		}

		if (newMappingIsReduced) {
			// ImmutableSetMap is built raw here, so the cast and suppression are needed to return
			// the generic interface.
			@SuppressWarnings({ "unchecked", "rawtypes" })
			final ISetMapWithFixReturnSetsRO<String, EOLink> result = (ISetMapWithFixReturnSetsRO<String, EOLink>) new ImmutableSetMap(newMapping);
			return result;
		} else {
			return linksForLinkType;
		}
	}

	@Override
	protected EOLink getLink(final String moduleDataUID, final String linkableObjectUID) {
		// Returns the first link to the given module data UID whose linkable object and module
		// data item both still resolve, or null if there is none.
		for (final EOLink link : linkManager.getLinksForLinkableObject(linkableObjectUID, linkType.getId())) {
			if (link.getModuleDataUID().equals(moduleDataUID)) {
				if (projectAgent.getLinkManager().getLinkableObject(link) != null) {
					if (projectAgent.getLinkManager().getModuleDataItem(link) != null) {
						return link;
					}
				}
			}
		}
		return null;
	}
}
