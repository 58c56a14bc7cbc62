/*
 * Holds the shared state of one export run, so that configuration lookups, the tree of existing QC
 * requirements and attribute mappings are each computed once and reused. Configuration flags are
 * copied when the object is constructed, and the author mapping and its descriptions are built
 * lazily on first request. setupRequirementsCache walks the requirement tree once and indexes
 * children by parent ID and requirements by their Cockpit technical ID. Checked-out requirements
 * are tracked so they can be marked as checked in, or all committed at once. setObjectTypeID
 * selects the current object type and must be called before the per-type getters, which read the
 * state it sets.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.exporter;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportFailedException;
import com.velrevia.cockpit.rqm3.jiraadapter.Messages;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitAttributeReference;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitDataTypeReference;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitValueReference;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.IConfigurationRO;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.IMappingConfigurationRO;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.ui.AttributeMappingConfigurationHelper;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.ui.TargetAttributeDescription;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.CheckOutException;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.CommitException;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirement;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirementType;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.AttributeAndEnumValueMappings;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.AttributeMappingWidget;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ISourceAttributeDescription;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ISourceAttributeDescription_forEnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription_forEnumValueMapping;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILocksAndPermissionsManagerDeprecated;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExportCache {

	private static final ILogger LOGGER = Logger.getLogger(ExportCache.class);

	/**
	 * QC requirement types keyed by their integer ID, filled on demand by getRequirementType.
	 */
	private final IMapRW_<Integer, IRequirementType> map_qcRequirementTypeID_qcRequirementType = (IMapRW_<Integer, IRequirementType>) new HashMap_<Integer, IRequirementType>(IHasher_.EQUALS_HASHER);
	/**
	 * Attribute and enum value mappings per object type, built by
	 * retrieveAttributeAndEnumValueMappings; keys are compared with the object-type-ID hasher
	 * rather than by identity.
	 */
	private final IMapRW_<IRepositoryObjectTypeID, AttributeAndEnumValueMappings<CockpitAttributeReference, CockpitValueReference, String, Integer, String>> attributeAndEnumValueMappingsCache = (IMapRW_<IRepositoryObjectTypeID, AttributeAndEnumValueMappings<CockpitAttributeReference, CockpitValueReference, String, Integer, String>>) new HashMap_<IRepositoryObjectTypeID, AttributeAndEnumValueMappings<CockpitAttributeReference, CockpitValueReference, String, Integer, String>>(
			IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
	/**
	 * Source attribute descriptions per object type, kept so that switching back to a type already
	 * exported does not reload them.
	 */
	private final IMapRW_<IRepositoryObjectTypeID, IList_<? extends ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference>>> sourceAttributeDescriptionCache = (IMapRW_<IRepositoryObjectTypeID, IList_<? extends ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference>>>) new HashMap_<IRepositoryObjectTypeID, IList_<? extends ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference>>>(
			IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
	/**
	 * The same source descriptions re-keyed by Cockpit attribute, built once per object type from
	 * the list in sourceAttributeDescriptionCache.
	 */
	private final IMapRW_<IRepositoryObjectTypeID, IMap_<CockpitAttributeReference, ? extends ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference>>> sourceAttributeDescriptionCache_asMapByCockpitAttribute = (IMapRW_<IRepositoryObjectTypeID, IMap_<CockpitAttributeReference, ? extends ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference>>>) new HashMap_<IRepositoryObjectTypeID, IMap_<CockpitAttributeReference, ? extends ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference>>>(
			IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
	/**
	 * Keyed by QC requirement type ID, not object type, so object types mapped to the same
	 * requirement type share one target list.
	 */
	private final IMapRW_<Integer, IList_<? extends ITargetAttributeDescription<String, Integer, String>>> targetAttributeDescriptionCache = (IMapRW_<Integer, IList_<? extends ITargetAttributeDescription<String, Integer, String>>>) new HashMap_<Integer, IList_<? extends ITargetAttributeDescription<String, Integer, String>>>(
			IHasher_.EQUALS_HASHER);

	private final IProject currentQCProject;

	private final IRepositorySnippetRO repositorySnippet;
	private final ICollection_<IRepositoryObjectTypeID> objectTypesToBeExported;
	private final IRepositoryTypeManagerRO typeManager;
	private final ILocksAndPermissionsManagerDeprecated deprecationManager;
	private final TargetAttributeDescription NO_MAPPING;


	private final IConfigurationRO currentConfiguration;
	/**
	 * The four config_ values are read once in the constructor; configuration changes made later
	 * are not seen by this cache.
	 */
	private final String config_qcFieldIDForCockpitTechnicalID;
	private final boolean config_isUsingCockpitMetaAttributes;
	private final boolean config_isUsingCockpitModificationMetaAttributes;
	private final boolean config_isUsingAuthorMapping;
	/**
	 * These three are null until their getters build them on first use.
	 */
	private ISourceAttributeDescription_forEnumValueMapping<String> sourceAttributeDescriptionForAuthorMapping;
	private ITargetAttributeDescription_forEnumValueMapping<String> targetAttributeDescriptionForAuthorMapping;
	private EnumValueMapping<String, String> authorMapping;

	/**
	 * Parent requirement ID to the child list returned by getChildren, filled only by
	 * setupRequirementsCache.
	 */
	private final HashMap<Long, List<IRequirement>> map_qcParent_children = new HashMap<Long, List<IRequirement>>();
	/**
	 * Filled lazily per parent by getRequirementNamesInUseByChildren; callers add to the returned
	 * sets, so they also hold names assigned during the export.
	 */
	private final HashMap<Long, ISetRW_<String>> map_qcParent_requirementNamesInUseByChildren = new HashMap<Long, ISetRW_<String>>();
	/**
	 * First requirement found per technical ID; the root passed to setupRequirementsCache is never
	 * entered.
	 */
	private final Map<String, IRequirement> map_cockpitTechnicalID_qcRequirement = new HashMap<String, IRequirement>();
	/**
	 * Requirements on which beginChange succeeded and that have not yet been marked as checked in
	 * or committed.
	 */
	private final Map<Long, IRequirement> map_qcRequirementID_checkedOutQCRequirement = new HashMap<Long, IRequirement>();

	/**
	 * State of the current object type, replaced on each setObjectTypeID call; the per-type
	 * getters return these fields.
	 */
	private IRepositoryObjectTypeID objectTypeID = null;
	private IMappingConfigurationRO mappingConfiguration = null;
	private IList_<? extends ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference>> sourceAttributeDescriptionsForObjectType;
	private IMap_<CockpitAttributeReference, ? extends ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference>> sourceAttributeDescriptionsForObjectType_asMapByCockpitAttribute;
	private IList_<? extends ITargetAttributeDescription<String, Integer, String>> targetAttributeDescriptionsForObjectType;

	public ExportCache(IConfigurationRO currentConfiguration, IProject currentQCProject, IRepositorySnippetRO repositorySnippet,
			ICollection_<IRepositoryObjectTypeID> objectTypesToBeExported, IRepositoryTypeManagerRO typeManager,
			ILocksAndPermissionsManagerDeprecated deprecationManager, TargetAttributeDescription NO_MAPPING) {
		this.currentConfiguration = currentConfiguration;
		this.currentQCProject = currentQCProject;
		this.repositorySnippet = repositorySnippet;
		this.objectTypesToBeExported = objectTypesToBeExported;
		this.typeManager = typeManager;
		this.deprecationManager = deprecationManager;
		this.NO_MAPPING = NO_MAPPING;


		// Copying the flags here lets the getters below return them without asking the
		// configuration again.
		this.config_qcFieldIDForCockpitTechnicalID = currentConfiguration.getQCFieldIDForCockpitTechnicalID();
		this.config_isUsingCockpitMetaAttributes = currentConfiguration.isUsingCockpitMetaData();
		this.config_isUsingCockpitModificationMetaAttributes = currentConfiguration.isUsingCockpitModificationMetaData();
		this.config_isUsingAuthorMapping = currentConfiguration.isUsingAuthorMapping();
	}

	public TargetAttributeDescription getMarkerFor_NoMapping_() {
		return NO_MAPPING;
	}

	public IRepositoryTypeManagerRO getTypeManager() {
		return typeManager;
	}
	protected IRepositorySnippetRO getSnippet() {
		return repositorySnippet;
	}
	protected ILocksAndPermissionsManagerDeprecated getDeprecationManager() {
		return deprecationManager;
	}

	public String getQcFieldIDForCockpitTechnicalID() {
		return config_qcFieldIDForCockpitTechnicalID;
	}
	protected boolean isUsingCockpitMetaAttributes() {
		return config_isUsingCockpitMetaAttributes;
	}
	protected boolean isUsingCockpitModificationMetaAttributes() {
		return config_isUsingCockpitModificationMetaAttributes;
	}
	protected boolean isUsingAuthorMapping() {
		return config_isUsingAuthorMapping;
	}

	public ISourceAttributeDescription_forEnumValueMapping<String> getSourceAttributeDescriptionForAuthorMapping() {
		// A null result from the helper is not remembered, so the helper would run again on the
		// next call.
		if(sourceAttributeDescriptionForAuthorMapping == null){
			sourceAttributeDescriptionForAuthorMapping = AttributeMappingConfigurationHelper.getSourceAttributeDescriptionForAuthorMapping(repositorySnippet, typeManager, deprecationManager, objectTypesToBeExported);
		}
		return sourceAttributeDescriptionForAuthorMapping;
	}

	public ITargetAttributeDescription_forEnumValueMapping<String> getTargetAttributeDescriptionForAuthorMapping() {
		if(targetAttributeDescriptionForAuthorMapping == null){
			targetAttributeDescriptionForAuthorMapping = AttributeMappingConfigurationHelper.getTargetAttributeDescriptionForAuthorMapping(currentQCProject);
		}
		return targetAttributeDescriptionForAuthorMapping;
	}

	public EnumValueMapping<String, String> getAuthorMapping() {
		if(authorMapping == null){
			// Uses the two getters above instead of the fields, so the descriptions are built
			// first when the mapping is loaded before them.
			authorMapping = AttributeMappingWidget.loadEnumValueMapping(currentConfiguration.getAuthorMapping(), getSourceAttributeDescriptionForAuthorMapping(), getTargetAttributeDescriptionForAuthorMapping(), AttributeMappingConfigurationHelper.getSettingsForAuthorMapping(), AttributeMappingConfigurationHelper.getPersistencyHelperForAuthorMapping());
		}

		return authorMapping;
	}

	/**
	 * Returns the live set for the parent, so a name added by one caller is seen by every later
	 * call for the same parent.
	 */
	public ISetRW_<String> getRequirementNamesInUseByChildren(long parentRequirementID) {
		Long parentID = Long.valueOf(parentRequirementID);
		ISetRW_<String> result = map_qcParent_requirementNamesInUseByChildren.get(parentID);

		// On the first request the set is seeded with the names of the children cached by
		// setupRequirementsCache; if that ran later, or the parent has no cached children, the set
		// starts empty and is not refilled.
		if (result == null) {
			// create for the first time
			result = new HashSet_<String>(StringUtil.EQUALS_IGNORE_CASE_HASHER);

			//retrieve what already exists in QC
			List<IRequirement> children = map_qcParent_children.get(parentID);
			if (children != null) {
				for (IRequirement existingChildInQC : children) {
					result.add(existingChildInQC.getName());
				}
			}

			map_qcParent_requirementNamesInUseByChildren.put(parentID, result);
		}

		return result;
	}

	/**
	 * The root itself is left out of the technical-ID map; only its descendants are indexed.
	 */
	public void setupRequirementsCache(IRequirement rootRequirement) {
		setupRequirementsCache(rootRequirement, true);
	}

	/**
	 * Depth first: each node is indexed, its children are stored, and then each child is visited
	 * in the order getChildren returned them.
	 */
	private void setupRequirementsCache(IRequirement requirement, boolean isRootRequirement) {
		if (!isRootRequirement) {
			cacheRequirementByCockpitID(requirement);
		}
		cacheRequirementChildren(requirement);

		// Reads back the list just stored by cacheRequirementChildren, so the recursion and the
		// names set use the same children.
		List<IRequirement> children = map_qcParent_children.get(requirement.getId());
		for (IRequirement childRequirement : children) {
			setupRequirementsCache(childRequirement, false);
		}
	}

	private void cacheRequirementByCockpitID(IRequirement requirement) {
		// put requirement into map
		String technicalID = (String) requirement.getFieldValue(config_qcFieldIDForCockpitTechnicalID);
		// containsKey rather than a null check on get, so the first requirement with a given ID
		// stays, even under a null key.
		if (!map_cockpitTechnicalID_qcRequirement.containsKey(technicalID)) {
			map_cockpitTechnicalID_qcRequirement.put(technicalID, requirement);
		} else {
			// Blank IDs are skipped in the warning; for example, a second child with ID "  " is
			// dropped without a log entry.
			if (technicalID != null && technicalID.trim().length() > 0) {
				// Note: Requirements without technical ID are not reported as duplicates
				LOGGER.warn("Duplicate Cockpit technical id in QC found. Ignoring second occurrence (ID = " + technicalID + ").");
			}
		}
	}

	private void cacheRequirementChildren(IRequirement parentRequirement) {
		// Overwrites any earlier entry for the same parent ID, so running the setup again replaces
		// the stored children.
		map_qcParent_children.put(parentRequirement.getId(), parentRequirement.getChildren());
	}

	public IRequirement getRequirement(String cockpitTechnicalID) {
		return map_cockpitTechnicalID_qcRequirement.get(cockpitTechnicalID);
	}

	/**
	 * Only requirements that already exist in QC with a matching technical ID are checked out; if
	 * there is no match, nothing happens and no error is raised.
	 */
	public void checkOutQCRequirement(IRepositoryObjectSample objectSample) throws ExportOrImportFailedException {
		IRepositoryObjectReference objectReference = objectSample.getObjectReference(typeManager);
		// The technical ID is serialised by JiraExporter using this cache, so it is in the same
		// form as the values indexed by setupRequirementsCache.
		String technicalID = JiraExporter.getSerialisedCockpitTechnicalID(objectReference, this);

		IRequirement requirement = map_cockpitTechnicalID_qcRequirement.get(technicalID);
		if (requirement != null) {
			try {
				// beginChange runs before the put, so a requirement whose checkout fails is never
				// recorded as checked out.
				requirement.beginChange();
				map_qcRequirementID_checkedOutQCRequirement.put(requirement.getId(), requirement);
			} catch (CheckOutException coE) {
				// Failure code 2 is used for both checkout paths; only the message key differs.
				throw new ExportOrImportFailedException(2, Messages.getString("QualityCenterExporter.Failure.CheckoutOfRequirementFailed"), coE); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Same steps as the sample variant, but for a requirement object already at hand, with a
	 * different failure message key.
	 */
	public void checkOutQCRequirement(IRequirement requirement) throws ExportOrImportFailedException {
		try {
			requirement.beginChange();
			map_qcRequirementID_checkedOutQCRequirement.put(requirement.getId(), requirement);
		} catch (CheckOutException coE) {
			throw new ExportOrImportFailedException(2, Messages.getString("QualityCenterExporter.Failure.CheckoutOfNewlyCreatedRequirementFailed"), coE); //$NON-NLS-1$
		}
	}

	/**
	 * Commits every requirement still recorded, using the message "Canceled Cockpit Export";
	 * requirements handled normally should first be removed with markRequirementAsCheckedIn.
	 */
	public void checkInAllRequirements() {
		for (IRequirement requirement : map_qcRequirementID_checkedOutQCRequirement.values()) {

			try {
				requirement.commit("Canceled Cockpit Export");
			} catch (CommitException e) {
				// A failed commit is logged and the loop continues, so one failure does not leave
				// the remaining requirements checked out.
				LOGGER.error("Could not check back in QC requirement.", e);
			}
		}

		// Cleared even when some commits failed, so a second call does not try them again.
		map_qcRequirementID_checkedOutQCRequirement.clear();
	}

	public void markRequirementAsCheckedIn(IRequirement requirement) {
		// Long.valueOf gives the same boxed key type that the put calls produced from getId.
		map_qcRequirementID_checkedOutQCRequirement.remove(Long.valueOf(requirement.getId()));
	}

	/**
	 * Must be called before getSourceAttributeDescriptions, getRequirementType, getAttributeMap
	 * and the other per-type getters, which read the fields set here.
	 */
	public void setObjectTypeID(IRepositoryObjectTypeID objectTypeID) {
		this.objectTypeID = objectTypeID;

		// load the mapping configuration for the object type:
		mappingConfiguration = currentConfiguration.getMappingConfiguration(objectTypeID);

		// make sure source attribute descriptions are loaded for object type:
		sourceAttributeDescriptionsForObjectType = sourceAttributeDescriptionCache.getByKey(objectTypeID);
		if (sourceAttributeDescriptionsForObjectType == null) {
			sourceAttributeDescriptionsForObjectType = AttributeMappingConfigurationHelper.getSourceAttributeDescriptions(objectTypeID, repositorySnippet, typeManager);
			sourceAttributeDescriptionCache.put(objectTypeID, sourceAttributeDescriptionsForObjectType);
		}

		sourceAttributeDescriptionsForObjectType_asMapByCockpitAttribute = sourceAttributeDescriptionCache_asMapByCockpitAttribute.getByKey(objectTypeID);
		if (sourceAttributeDescriptionsForObjectType_asMapByCockpitAttribute == null) {
			// Attribute references are compared by REFERENCES_EQUAL_ATTRIBUTES_HASHER; if two
			// descriptions share a key, the later one in the list replaces the earlier one.
			IMapRW_<CockpitAttributeReference, ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference>> sourceAttributeDescriptionsForObjectType_asMapByCockpitAttribute_RW = (IMapRW_<CockpitAttributeReference, ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference>>) new HashMap_<CockpitAttributeReference, ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference>>(
					CockpitAttributeReference.REFERENCES_EQUAL_ATTRIBUTES_HASHER);

			for (ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference> sourceAttributeDescription : sourceAttributeDescriptionsForObjectType) {
				sourceAttributeDescriptionsForObjectType_asMapByCockpitAttribute_RW.put(sourceAttributeDescription.getKey(), sourceAttributeDescription);
			}

			sourceAttributeDescriptionsForObjectType_asMapByCockpitAttribute = sourceAttributeDescriptionsForObjectType_asMapByCockpitAttribute_RW;
			sourceAttributeDescriptionCache_asMapByCockpitAttribute.put(objectTypeID, sourceAttributeDescriptionsForObjectType_asMapByCockpitAttribute);
		}

		// The result is cached in map_qcRequirementTypeID_qcRequirementType here, so the repeated
		// getRequirementType calls below are map lookups.
		IRequirementType mappedRequirementType = getRequirementType();

		if (mappedRequirementType != null) {
			targetAttributeDescriptionsForObjectType = targetAttributeDescriptionCache.getByKey(getRequirementType().getId());
			if (targetAttributeDescriptionsForObjectType == null) {
				targetAttributeDescriptionsForObjectType = AttributeMappingConfigurationHelper.getTargetAttributeDescriptions(getRequirementType());
				targetAttributeDescriptionCache.put(getRequirementType().getId(), targetAttributeDescriptionsForObjectType);
			}
		} else {
			// With no requirement type mapped, an empty list is used and nothing is cached, so
			// later calls for this type build a new empty list.
			targetAttributeDescriptionsForObjectType = new ArrayList_<ITargetAttributeDescription<String, Integer, String>>();
		}
	}

	/**
	 * Returns the list selected by the last setObjectTypeID call.
	 */
	public IList_<? extends ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference>> getSourceAttributeDescriptions() {
		return sourceAttributeDescriptionsForObjectType;
	}

	public ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference> getSourceAttributeDescription(CockpitAttributeReference cockpitAttributeReference) {
		return sourceAttributeDescriptionsForObjectType_asMapByCockpitAttribute.getByKey(cockpitAttributeReference);
	}

	public IList_<? extends ITargetAttributeDescription<String, Integer, String>> getTargetAttributeDescriptions() {
		return targetAttributeDescriptionsForObjectType;
	}

	/**
	 * Returns null when the mapping configuration names no QC requirement type; otherwise it
	 * fetches the type from the project once and caches it by ID.
	 */
	public IRequirementType getRequirementType() {
		IRequirementType qcRequirementType = null;
		Integer qcRequirementTypeID = mappingConfiguration.getQCRequirementTypeID();
		if (qcRequirementTypeID != null) {
			qcRequirementType = map_qcRequirementTypeID_qcRequirementType.getByKey(qcRequirementTypeID);
			if (qcRequirementType == null) {
				qcRequirementType = currentQCProject.getRequirementType(qcRequirementTypeID.intValue());
				// Checked only when assertions are enabled; otherwise a null type from the project
				// is cached and returned.
				assert qcRequirementType != null;
				map_qcRequirementTypeID_qcRequirementType.put(qcRequirementTypeID, qcRequirementType);
			}
		}
		return qcRequirementType;
	}

	/**
	 * Both mapping getters share one cached AttributeAndEnumValueMappings per object type, loaded
	 * on the first call for that type.
	 */
	public IMap_<CockpitAttributeReference, ? extends ITargetAttributeDescription<String, Integer, String>> getAttributeMap() {
		return retrieveAttributeAndEnumValueMappings().getAttributeMap();
	}

	public IMap_<CockpitAttributeReference, EnumValueMapping<CockpitValueReference, String>> getEnumValueMappingMap() {
		return retrieveAttributeAndEnumValueMappings().getEnumValueMappingMap();
	}

	/**
	 * Loads the mappings from the stored memento against the source and target lists of the
	 * current object type, passing the NO_MAPPING marker along, and caches the result per object
	 * type.
	 */
	private AttributeAndEnumValueMappings<CockpitAttributeReference, CockpitValueReference, String, Integer, String> retrieveAttributeAndEnumValueMappings() {
		AttributeAndEnumValueMappings<CockpitAttributeReference, CockpitValueReference, String, Integer, String> attributeAndEnumValueMappings = attributeAndEnumValueMappingsCache.getByKey(objectTypeID);
		if (attributeAndEnumValueMappings == null) {
			attributeAndEnumValueMappings = AttributeMappingWidget.loadAttributeMappingsFromMemento(mappingConfiguration.getAttributeMappingMemento(), sourceAttributeDescriptionsForObjectType,
					targetAttributeDescriptionsForObjectType, AttributeMappingConfigurationHelper.getSettings(), AttributeMappingConfigurationHelper.getPersistencyHelper(), NO_MAPPING);

			// Cached by object type only; this relies on the target list for a type staying the
			// same while the cache is used.
			attributeAndEnumValueMappingsCache.put(objectTypeID, attributeAndEnumValueMappings);
		}
		return attributeAndEnumValueMappings;
	}
}
