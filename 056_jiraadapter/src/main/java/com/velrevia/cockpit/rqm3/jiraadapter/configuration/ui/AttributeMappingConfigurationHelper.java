/*
 * Builds the inputs that a generic attribute-mapping widget needs to map repository object
 * attributes onto requirement-type fields: source and target attribute lists, fixed widget
 * settings, and a memento persistence helper. Source attributes come from the sequential layout of
 * a repository object type and are filtered through FieldAndDatatypeHelper.ALLOWED_MAPPINGS.
 * Targets are the editable, non-system fields of a requirement type plus one virtual attachment
 * field. A second set of methods does the same for author mapping, collecting author names from
 * the server and repository (or from a snippet) and offering them as enum values to map onto
 * project users. Both persistence helpers call the same private enum-assignment helpers, so they
 * write and read the same memento layout.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration.ui;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.settings.global.ConfigurationManager;
import com.velrevia.cockpit.rqm3.jiraadapter.Messages;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitAttributeReference;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitDataTypeReference;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitValueReference;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.FieldAndDatatypeHelper;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IFieldOfRequirementType;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirementType;
import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValue;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.IAttributeMappingPersistencyHelper;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.IAttributeMappingWidgetSettings;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.IAttributeMappingWidgetSettings_forEnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.IEnumValueMappingPersistencyHelper;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ISourceAttributeDescription_forEnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription_forEnumValueMapping;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.memento.VelreviaMementoHelper;
import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.lib.ui.editor.layoutspecification.IWidgetSpecification;
import com.velrevia.lib.ui.editor.layoutspecification.WidgetSpecification;
import com.velrevia.lib.ui.editor.specification.sequential.EntrySpecification;
import com.velrevia.lib.ui.editor.specification.sequential.PageSpecification;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;
import com.velrevia.repository.interFace.data.RepositoryObjectTypes;
import com.velrevia.repository.interFace.data.object.IRepositoryIterator_IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.IWithCurrentSnapshotProcessor;
import com.velrevia.repository.interFace.dataaccess.RepositoryInterfaces;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILocksAndPermissionsManagerDeprecated;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;

import de.welreren.lib.util.StringComparatorFactory;
import de.welreren.psc.shared.message.EOUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only static members, so the class is used through its methods and is never instantiated here.
 */
public class AttributeMappingConfigurationHelper {
	
	/**
	 * Key of the extra target that getTargetAttributeDescriptions appends after the real fields; a
	 * stored mapping that names it is resolved in getTargetKeyOfMemento like any other target key.
	 */
	public static final String VIRTUAL_ATTACHMENT_FIELDID = "RQ_REQ_ATTACHMENTS_DUMMY";

	/**
	 * Child-memento types and property names that make up the saved layout. AttributeAssignment
	 * and EnumValueMapping children are keyed by a source attribute's unique string, and
	 * EnumValueAssignment children by a source value key. Renaming any of these constants makes
	 * previously saved mappings unreadable, because the read side looks children and properties up
	 * by the same strings.
	 */
	private static final String KeyAttributeAssignment = "AttributeAssignment"; //$NON-NLS-1$
	private static final String KeyTargetAttributeKey = "TargetAttributeKey"; //$NON-NLS-1$
	/**
	 * This flag is written on every store, as true or false, but the key property is written only
	 * when the flag is true, so readers must check the flag before they trust the key.
	 */
	private static final String KeyIsTargetAttributeAssigned = "IsTargetAttributeAssigned"; //$NON-NLS-1$
	private static final String KeyEnumValueMapping = "EnumValueMapping"; //$NON-NLS-1$
	private static final String KeyEnumValueAssignment = "EnumValueAssignment"; //$NON-NLS-1$
	private static final String KeyTargetEnumValueKey = "TargetEnumValueKey"; //$NON-NLS-1$
	private static final String KeyIsTargetEnumValueAssigned = "IsTargetEnumValueAssigned"; //$NON-NLS-1$
	
	
	
	/**
	 * Entry point for a live repository. It passes a null snippet, and the private overload uses
	 * that null to decide which source builds each linked-attribute description.
	 */
	public static IList_<SourceAttributeDescription> getSourceAttributeDescriptions(IRepositoryObjectTypeID objectTypeID, IRepositoryInterfaceRO repositoryInterface, IRepositoryTypeManagerRO typeManager){
		assert repositoryInterface != null;
		return getSourceAttributeDescriptions(objectTypeID, repositoryInterface, null, typeManager);
	}
	
	/**
	 * Snippet counterpart of the overload above; here the interface is null, so linked attributes
	 * are described from the snippet.
	 */
	public static IList_<SourceAttributeDescription> getSourceAttributeDescriptions(IRepositoryObjectTypeID objectTypeID, IRepositorySnippetRO repositorySnippet, IRepositoryTypeManagerRO typeManager) {
		assert repositorySnippet != null;
		return getSourceAttributeDescriptions(objectTypeID, null, repositorySnippet, typeManager);
	}

	/**
	 * Visits every entry of every page in the type's sequential layout in order, so the result
	 * follows the form's entry order. An entry bound to one property becomes a property source if
	 * its datatype has a non-empty allowed-target set. An entry bound to one relation role becomes
	 * a linked-attribute source only if linked attributes have allowed targets and the role's
	 * maximum cardinality is 1. Exactly one of repositoryInterface and repositorySnippet is
	 * expected to be non-null.
	 */
	private static IList_<SourceAttributeDescription> getSourceAttributeDescriptions(
			IRepositoryObjectTypeID objectTypeID,
			IRepositoryInterfaceRO repositoryInterface,
			IRepositorySnippetRO repositorySnippet, IRepositoryTypeManagerRO typeManager) {
		IListRW_<SourceAttributeDescription> sourceAttributes = new ArrayList_<SourceAttributeDescription>();
		
		// The linked-attribute datatype reference carries no repository datatype ID, so this
		// single lookup decides for every relation-bound entry at once; an absent or empty set
		// turns off all linked-attribute sources.
		CockpitDataTypeReference cockpitLinkedAttributeDataType = new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.LinkedAttribute, null);
		ISet_<Integer> allowedTargetDataTypesForLinkedAttributes = FieldAndDatatypeHelper.ALLOWED_MAPPINGS.getByKey(cockpitLinkedAttributeDataType);
		boolean areLinkedAttributesAllowed = (allowedTargetDataTypesForLinkedAttributes != null && !allowedTargetDataTypesForLinkedAttributes.isEmpty()); 

		IRepositoryObjectType objectType = typeManager.getObjectType(objectTypeID);		
		
		// The layout comes from the frontend type definition, not from the object type's property
		// list, so a property that has no widget in the layout is never offered as a source.
		Sequence sequence = FrontendTypeManager.getFrontendTypeManager(typeManager).getFrontendObjectType(objectType).getSequentialLayoutSpecification();
		
		for(PageSpecification pageSpecification : sequence.getPageSpecifications()) {
			for(EntrySpecification entrySpecification : pageSpecification.getEntrySpecifications()) {
				IWidgetSpecification widgetSpecification_ = entrySpecification.getWidgetSpecification();
				// Widget specifications of any other implementation are skipped, as are entries
				// that bind neither a property nor a relation.
				if(widgetSpecification_ instanceof WidgetSpecification) {
					WidgetSpecification widgetSpecification = (WidgetSpecification)widgetSpecification_;
					if (!widgetSpecification.getPropertyTypeIDs().isEmpty()) {
						// Each widget is expected to bind either one property or one relation
						// role, never both. With assertions disabled, a widget bound to several
						// properties contributes only the first ID its iterator yields.
						assert widgetSpecification.getPropertyTypeIDs().size() == 1;
						assert widgetSpecification.getRelationTypeIDs2relationContributionRoleIDs().isEmpty();

						final String propertyTypeID = widgetSpecification.getPropertyTypeIDs().iterator().next();
						
						// The lookup takes an ID object, so an anonymous ID wraps the string; it
						// supplies only toCanonicalString.
						IRepositoryPropertyType propertyType = RepositoryObjectTypes.getPropertyType(objectType, new IRepositoryPropertyTypeID(){
							@Override
							public String toCanonicalString() {
								return propertyTypeID;
							}						
						});
						// The repository datatype ID is the key into ALLOWED_MAPPINGS. For
						// example, a property whose datatype has no entry, or only an empty set,
						// gets no description and never appears in the widget.
						CockpitDataTypeReference cockpitDataType = new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.Property, propertyType.getDataType().getRepositoryDataTypeID());
						ISet_<Integer> allowedTargetDataTypes = FieldAndDatatypeHelper.ALLOWED_MAPPINGS.getByKey(cockpitDataType);

						if (allowedTargetDataTypes != null && !allowedTargetDataTypes.isEmpty()) { // ignore cockpit datatypes that cannot be used for mapping

							sourceAttributes.add(new SourceAttributeDescription(propertyType, typeManager));
						}
					} else if(!widgetSpecification.getRelationTypeIDs2relationContributionRoleIDs().isEmpty()) {
						assert widgetSpecification.getRelationTypeIDs2relationContributionRoleIDs().size() == 1;
						assert widgetSpecification.getPropertyTypeIDs().isEmpty();
						
						if(areLinkedAttributesAllowed) {
							// Only the first relation-to-role pair is read; the assertion above
							// expects it to be the only one.
							final Map.Entry<String, String> relationTypeIDAndRoleID = widgetSpecification.getRelationTypeIDs2relationContributionRoleIDs().entrySet().iterator().next();
							ICrossLinkRepositoryRelationType relationType = typeManager.getCrossLinkRelationType(new IRepositoryRelationTypeID(){
								@Override
								public String toCanonicalString() {
									return relationTypeIDAndRoleID.getKey();
								}						
							});
							IRepositoryRelationContributionRoleID roleID = new IRepositoryRelationContributionRoleID() {
								@Override
								public String toCanonicalString() {
									return relationTypeIDAndRoleID.getValue();
								}
							};

							
							// mapping of linked attributes is allowed only if the set is 0..1
							if(relationType.getRelationContributionType(roleID).getCardinality().getMaximum() == 1) {
								// The description is built from whichever source is non-null: the
								// live interface when the call came through the first public
								// overload, the snippet otherwise. Roles whose maximum is above 1
								// are dropped without any entry or message.
								if(repositoryInterface != null) {
									sourceAttributes.add(new SourceAttributeDescription(relationType, roleID, repositoryInterface, typeManager));
								} else {
									sourceAttributes.add(new SourceAttributeDescription(relationType, roleID, repositorySnippet, typeManager));
								}
							}
						}
					}
				}
			}
		}
		
		// The list may be empty if no layout entry passes the filters.
		return sourceAttributes;
	}
	
	/**
	 * Keeps the fields that are editable and not listed in QC_SYSTEM_FIELDS, in the order
	 * getFields returns them, then appends the attachment entry. The result therefore always holds
	 * at least one target, even for a type with no usable fields.
	 */
	public static IList_<ITargetAttributeDescription<String, Integer, String>> getTargetAttributeDescriptions(IRequirementType qcRequirementType) {
		IListRW_<ITargetAttributeDescription<String, Integer, String>> targetAttributes = new ArrayList_<ITargetAttributeDescription<String, Integer, String>>();
		
		for(IFieldOfRequirementType qcField : qcRequirementType.getFields()) {
			if (!FieldAndDatatypeHelper.QC_SYSTEM_FIELDS.contains(qcField.getID()) && qcField.isEditable()) {
				targetAttributes.add(new TargetAttributeDescription(qcField));
			}
		}
		
		// virtual field for exporting into attachments
		targetAttributes.add(new ITargetAttributeDescription<String, Integer, String>() {

			@Override
			public String getKey() {
				return VIRTUAL_ATTACHMENT_FIELDID;
			}

			@Override
			public String getName() {
				return Messages.getString("MappingConfiguration.ExportIntoAttachment.Label"); //$NON-NLS-1$
			}

			@Override
			public Integer getDataTypeKey() {
				// Target datatype keys are the Integer values held in the sets of
				// ALLOWED_MAPPINGS, which getSettings passes to the widget as the allowed
				// mappings.
				return 1000;
			}

			@Override
			public boolean mayAttributeHaveMultipleMappings() {
				return true;
			}

			@Override
			public boolean isAttributeMandatory() {
				return false;
			}

			@Override
			public boolean isEnumType() {
				return false;
			}

			@Override
			public List<EnumValue<String>> getValueRange() {
				// Null is returned because isEnumType is false, so no enum value mapping applies
				// to this target.
				return null;
			}

			@Override
			public boolean mayExtendValueRange() {
				return false;
			}
			
		});
		
		return targetAttributes;
	}

	/**
	 * Returns a new anonymous settings object on each call, with fixed answers. Mapping every
	 * source is not required and targets cannot be created, so the labels, tooltips and error text
	 * tied to those features are null. Source keys are compared with the hashers of the Cockpit
	 * reference classes; target keys are plain Strings and Integers and use equals.
	 */
	public static IAttributeMappingWidgetSettings<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference, String, Integer, String> getSettings() {
		return new IAttributeMappingWidgetSettings<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference, String, Integer, String>() {
		
			@Override
			public IMap_<CockpitDataTypeReference, ISet_<Integer>> getAllowedMappings() {
				// Returns the shared table itself, the same one used above to filter source
				// attributes, so the widget and the source filter agree on what may be mapped.
				return FieldAndDatatypeHelper.ALLOWED_MAPPINGS;
			}
		
			@Override
			public IMap_<CockpitDataTypeReference, IMap_<Integer, String>> getWarningsForMappings() {
				// A fresh empty map on each call, so no mapping ever carries a warning. It is
				// built with the datatype hasher so lookups match the key semantics of the other
				// datatype-keyed maps.
				return new HashMap_<CockpitDataTypeReference, IMap_<Integer,String>>(CockpitDataTypeReference.REFERENCES_EQUAL_DATATYPES_HASHER);
			}
		
			@Override
			public boolean mustMapAllSourceAttributes() {
				return false;
			}
		
			@Override
			public boolean mayCreateNewTargetAttributes() {
				return false;
			}
		
			@Override
			public IHasher_<? super CockpitAttributeReference> getSourceKeyHasher() {
				// Source attribute references are matched through this hasher rather than through
				// their own equals.
				return CockpitAttributeReference.REFERENCES_EQUAL_ATTRIBUTES_HASHER;
			}
		
			@Override
			public IHasher_<? super CockpitDataTypeReference> getSourceDataTypeKeyHasher() {
				return CockpitDataTypeReference.REFERENCES_EQUAL_DATATYPES_HASHER;
			}
			
			@Override
			public IHasher_<? super CockpitValueReference> getSourceEnumValueKeyHasher() {
				return CockpitValueReference.REFERENCES_EQUAL_VALUES_HASHER;
			}
		
			@Override
			public IHasher_<? super String> getTargetKeyHasher() {
				return IHasher_.EQUALS_HASHER;
			}
		
			@Override
			public IHasher_<? super Integer> getTargetDataTypeKeyHasher() {
				return IHasher_.EQUALS_HASHER;
			}
			
			@Override
			public  IHasher_<? super String> getTargetEnumValueKeyHasher() {
				return IHasher_.EQUALS_HASHER;
			}
		
			@Override
			public String getSourceDataName() {
				return Messages.getString("MappingConfigurationPage.SourceDataName");
			}
		
			@Override
			public String getTargetDataName() {
				return Messages.getString("MappingConfigurationPage.TargetDataName");
			}
		
			@Override
			public String getLabelForCreateTargetAttributeButton() {
				// Null, matching mayCreateNewTargetAttributes returning false above.
				return null;
			}
		
			@Override
			public String getTooltipForCreateTargetAttributeButton() {
				return null;
			}
			
			@Override
			public String getLabelForMapEnumValuesButton() {
				return Messages.getString("MappingConfigurationPage.MapEnumValuesButtonLabel");
			}

			@Override
			public String getShellTitleForEnumValueMappingDialogue() {
				return Messages.getString("MappingConfigurationPage.MapEnumValuesDialogueShellTitle");
			}

			@Override
			public String getTitleForEnumValueMappingDialogue() {
				return Messages.getString("MappingConfigurationPage.MapEnumValuesDialogueTitle");
			}

			@Override
			public String getMessageForEnumValueMappingDialogue() {
				return Messages.getString("MappingConfigurationPage.MapEnumValuesDialogueMessage");
			}
			
			@Override
			public String getSourceEnumValuesName() {
				return Messages.getString("AttributeMappingConfigurationHelper.SourceEnumValuesName");
			}

			@Override
			public String getTargetEnumValuesName() {
				return Messages.getString("AttributeMappingConfigurationHelper.TargetEnumValuesName");
			}
			
			@Override
			public String getLabelForCreateNewEnumValueButton() {
				// Null, since every target used here is built with a fixed value range.
				return null;
			}

			@Override
			public String getTooltipForCreateNewEnumValueButton() {
				return null;
			}
			
			@Override
			public String getTextForSeveralSourceAttributesMappedToSameTargetAttributeError() {
				return Messages.getString("MappingConfigurationPage.SeveralSourceAttributesMappedToSameTargetAttributeError");
			}
			
			@Override
			public String getTextForNotAllSourceAttributesMappedError() {
				// Null, matching mustMapAllSourceAttributes returning false.
				return null;
			}

			@Override
			public String getTextForMissingEnumValueMappingError() {
				return Messages.getString("MappingConfigurationPage.MissingEnumValueMappingError");
			}

			@Override
			public String getTextForIncompleteEnumValueMappingError() {
				return Messages.getString("MappingConfigurationPage.IncompleteEnumValueMappingError");
			}
			
			@Override
			public String getTextForMandatoryTargetAttributeNotMappedError() {
				return Messages.getString("MappingConfigurationPage.MandatoryTargetAttributeNotMappedError");
			}
		};
	}
	
	/**
	 * On save, each attribute assignment or enum mapping gets a child keyed by the source
	 * attribute's unique string, and each enum value assignment gets a child keyed by the value's
	 * string from UID_FORMATTER. The load methods look up the same child types and keys, so the
	 * create and get pairs must build keys identically. Stored target keys are checked against the
	 * targets supplied at load time.
	 */
	@SuppressWarnings("deprecation")
	public static IAttributeMappingPersistencyHelper<CockpitAttributeReference, CockpitValueReference, String, Integer, String> getPersistencyHelper() {
		return new IAttributeMappingPersistencyHelper<CockpitAttributeReference, CockpitValueReference, String, Integer, String>() {
		
			@Override
			public IVelreviaMemento createChildMementoForAttributeAssignment(IVelreviaMemento parent, CockpitAttributeReference sourceKey) {
				// Child type AttributeAssignment plus the source's unique string;
				// getChildMementoForAttributeAssignment reads back the same pair.
				return VelreviaMementoHelper.getOrCreateChild(parent, KeyAttributeAssignment, sourceKey.getUniqueStringRepresentation());
			}
		
			@Override
			public void storeTargetKeyIntoMemento(IVelreviaMemento memento, String targetKey) {
				// A null target marks the source as unmapped. Only the flag is rewritten, so a key
				// left over from an earlier store stays in the memento but is ignored on read
				// because the flag is checked first.
				if (targetKey != null) {
					memento.putBoolean(KeyIsTargetAttributeAssigned, true);
					memento.putString(KeyTargetAttributeKey, targetKey);
				} else {
					memento.putBoolean(KeyIsTargetAttributeAssigned, false);
				}
			}
			
			@Override
			public IVelreviaMemento createChildMementoForEnumValueMapping(IVelreviaMemento parent, CockpitAttributeReference sourceKey) {
				return VelreviaMementoHelper.getOrCreateChild(parent, KeyEnumValueMapping, sourceKey.getUniqueStringRepresentation());
			}
			
			@Override
			public void storeTargetAttributeConstraintsForEnumValueMappingIntoMemento(IVelreviaMemento memento, ITargetAttributeDescription<String, Integer, String> targetAttribute) {
				// no target attribute constraints are relevant for enum value mapping
			}
			
			@Override
			public IVelreviaMemento createChildMementoForEnumValueAssignment(IVelreviaMemento parent, CockpitValueReference sourceEnumValueKey) {
				// Value keys become strings through UID_FORMATTER.
				// getChildMementoForEnumValueAssignment uses the same formatter, so both sides
				// resolve to the same child.
				return createChildMementoForEnumValueAssignment_(parent, sourceEnumValueKey.getUniqueStringRepresentation(UID_FORMATTER));
			}

			@Override
			public void storeTargetEnumKeyIntoMemento(IVelreviaMemento memento, String targetEnumValueKey) {
				storeTargetEnumKeyIntoMemento_(memento, targetEnumValueKey);
			}
		
			@Override
			public IVelreviaMemento getChildMementoForAttributeAssignment(IVelreviaMemento parent, CockpitAttributeReference sourceKey) {
				return parent.getChild(KeyAttributeAssignment, sourceKey.getUniqueStringRepresentation());
			}
		
			@Override
			public ITargetAttributeDescription<String, Integer, String> getTargetKeyOfMemento(
					IVelreviaMemento memento,
					ICollection_<? extends ITargetAttributeDescription<String, Integer, String>> targetAttributes,
					ITargetAttributeDescription<String, Integer, String> markerForNoMapping) {
				// A null flag, as when nothing was ever stored, is handled like false and yields
				// no target.
				Boolean isTargetAttributeAssigned = memento.getBoolean(KeyIsTargetAttributeAssigned);
				if (isTargetAttributeAssigned != null && isTargetAttributeAssigned) {
					String targetKey = memento.getString(KeyTargetAttributeKey);
					// Linear search by key. If the stored key matches none of the current targets,
					// for example a field that is no longer editable and so is missing from the
					// list, the result is null, as if nothing had been assigned.
					for(ITargetAttributeDescription<String, Integer, String> targetAttribute : targetAttributes) {
						if (targetAttribute.getKey().equals(targetKey)) {
							return targetAttribute;
						}
					}
				}
				
				return null;
			}
			
			@Override
			public IVelreviaMemento getChildMementoForEnumValueMapping(IVelreviaMemento parent, CockpitAttributeReference sourceKey) {
				return parent.getChild(KeyEnumValueMapping, sourceKey.getUniqueStringRepresentation());
			}
			
			@Override
			public boolean isMatchingTargetAttributeConstraintsForEnumValueMappingOfMemento(IVelreviaMemento memento, ITargetAttributeDescription<String, Integer, String> targetAttribute) {
				return true;// no target attribute constraints are relevant for enum value mapping
			}
			
			@Override
			public IVelreviaMemento getChildMementoForEnumValueAssignment(IVelreviaMemento parent, CockpitValueReference sourceEnumValueKey) {
				return getChildMementoForEnumValueAssignment_(parent, sourceEnumValueKey.getUniqueStringRepresentation(UID_FORMATTER));
			}

			@Override
			public String getTargetEnumKeyOfMemento(IVelreviaMemento memento, ITargetAttributeDescription_forEnumValueMapping<String> targetAttribute) {
				return getTargetEnumKeyOfMemento_(memento, targetAttribute);
			}
		};
	}
	
	/**
	 * Shared by both persistence helpers: getPersistencyHelper passes UID-formatted value keys and
	 * getPersistencyHelperForAuthorMapping passes raw author names.
	 */
	private static IVelreviaMemento createChildMementoForEnumValueAssignment_(IVelreviaMemento parent, String sourceEnumValueKey) {
		return VelreviaMementoHelper.getOrCreateChild(parent, KeyEnumValueAssignment, sourceEnumValueKey);
	}

	private static void storeTargetEnumKeyIntoMemento_(IVelreviaMemento memento, String targetEnumValueKey) {
		// Same flag-then-key pattern as storeTargetKeyIntoMemento, under the enum-specific
		// property names.
		if (targetEnumValueKey != null) {
			memento.putBoolean(KeyIsTargetEnumValueAssigned, true);
			memento.putString(KeyTargetEnumValueKey, targetEnumValueKey);
		} else {
			memento.putBoolean(KeyIsTargetEnumValueAssigned, false);
		}
	}

	private static IVelreviaMemento getChildMementoForEnumValueAssignment_(IVelreviaMemento parent, String sourceEnumValueKey) {
		return parent.getChild(KeyEnumValueAssignment, sourceEnumValueKey);
	}

	/**
	 * Returns the ID taken from the target's current value range, and only if the stored ID is
	 * still in that range. For example, a stored "X" read against a range without "X" gives null.
	 * The range is iterated, so it must be non-null whenever the flag is true.
	 */
	private static String getTargetEnumKeyOfMemento_(IVelreviaMemento memento, ITargetAttributeDescription_forEnumValueMapping<String> targetAttribute) {
		Boolean isTargetEnumValueAssigned = memento.getBoolean(KeyIsTargetEnumValueAssigned);
		if (isTargetEnumValueAssigned != null && isTargetEnumValueAssigned) {
			String targetEnumValueKey = memento.getString(KeyTargetEnumValueKey);
			for(EnumValue<String> targetEnumValue : targetAttribute.getValueRange()) {
				if (targetEnumValue.getId().equals(targetEnumValueKey)) {
					return targetEnumValue.getId();
				}
			}
		}
		
		return null;
	}

	/**
	 * Live-project variant: collects the names, then wraps them as the source value list.
	 */
	public static ISourceAttributeDescription_forEnumValueMapping<String> getSourceAttributeDescriptionForAuthorMapping(IFrameProjectAgent projectAgent, ICollection_<IRepositoryObjectTypeID> objectTypes) {
		return getSourceAttributeDescriptionForAuthorMapping(getCockpitAuthorNames(projectAgent, objectTypes));
	}
	
	/**
	 * Builds the union of the current user's display name, every server user's display name, and
	 * the author and last modifier of every object of each listed type in the current snapshot.
	 * The set drops duplicates across these sources before the names are sorted.
	 */
	private static final List<String> getCockpitAuthorNames(IFrameProjectAgent projectAgent, ICollection_<IRepositoryObjectTypeID> objectTypes) {
		IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
		final ILocksAndPermissionsManagerDeprecated deprecationManager = repositoryInterface.getLocksAndPermissionsManagerDeprecated();

		final Set<String> authorNames = new HashSet<String>();
		
		// Added on its own, so the current user is present even if getAllServerUsers does not
		// return them.
		authorNames.add(projectAgent.getFrameServerProxy().getCurrentUser().getDisplayName());
		
		for(EOUser user : projectAgent.getFrameServerProxy().getAllServerUsers()) {
			authorNames.add(user.getDisplayName());
		}
		
		for(IRepositoryObjectTypeID relevantObjectTypeID : objectTypes) {
			final IRepositoryObjectType relevantObjectType = repositoryInterface.getTypeManager().getObjectType(relevantObjectTypeID);
			
			// The scan runs inside the snapshot callback. authorNames and deprecationManager are
			// final so the anonymous processor can capture them, and its additions go into the
			// same set.
			RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor(){
				@Override
				public void doWithCurrentSnapshot(IRepositorySnapshotRO repositorySnapshot) throws EXNotReproducibleSnapshot {
					IRepositoryIterator_IRepositoryObject objectIterator = repositorySnapshot.findAllObjectOfType(relevantObjectType);
					while(objectIterator.hasNext()) {
						IRepositoryObject object = objectIterator.nextIRepositoryObject();
						String author = deprecationManager.getAuthorOfObject(object);
						authorNames.add(author);
						
						String lastModifier = deprecationManager.getLastModifierOfObject(object);
						authorNames.add(lastModifier);
					}
				}});
		}
		
		return getSortedCockpitAuthorNames(authorNames);
	}
	
	/**
	 * Snippet variant: reads the snippet's explicit and implicit object samples and counts only
	 * those that match the export types. Unlike the live variant, it adds no server users and not
	 * the current user, so only names recorded on the samples appear.
	 */
	public static final ISourceAttributeDescription_forEnumValueMapping<String> getSourceAttributeDescriptionForAuthorMapping(IRepositorySnippetRO snippet, IRepositoryTypeManagerRO typeManager, ILocksAndPermissionsManagerDeprecated deprecationManager, ICollection_<IRepositoryObjectTypeID> objectTypesToExport) {
		// Copies the IDs into a set that compares them with the object-type ID hasher, for the
		// type match in addAuthorAndModifierFromSample.
		ISet_<IRepositoryObjectTypeID> objectTypesToExport_ = new HashSet_<IRepositoryObjectTypeID>(objectTypesToExport, IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
		
		final Set<String> authorNames = new HashSet<String>();
		
		for(RepositoryObjectSampleWithParentObjectReference explicitObject : snippet.getExplicitObjects()){
			addAuthorAndModifierFromSample(explicitObject.getObjectSample(), authorNames, typeManager, deprecationManager, objectTypesToExport_);
		}
		
		for(RepositoryObjectSampleWithParentObjectReference implicitObject : snippet.getImplicitObjects()){
			addAuthorAndModifierFromSample(implicitObject.getObjectSample(), authorNames, typeManager, deprecationManager, objectTypesToExport_);
		}
		
		List<String> sortedAuthorNames = getSortedCockpitAuthorNames(authorNames);
			
		return getSourceAttributeDescriptionForAuthorMapping(sortedAuthorNames);
	}

	private static final void addAuthorAndModifierFromSample(IRepositoryObjectSample sample, final Set<String> authorNames, IRepositoryTypeManagerRO typeManager, ILocksAndPermissionsManagerDeprecated deprecationManager, ISet_<IRepositoryObjectTypeID> objectTypesToExport_) {
		IRepositoryObjectType objectType = typeManager.getObjectType(sample.getObjectTypeID());
		// A sample counts only when findMostSpecificSuperObjectType finds a match for its type
		// among the export types; otherwise both of its names are skipped.
		if(RepositoryObjectTypes.findMostSpecificSuperObjectType(objectType, objectTypesToExport_) != null) { 
			authorNames.add(deprecationManager.getAuthorOfObject(sample));
			authorNames.add(deprecationManager.getLastModifierOfObject(sample));
		}
	}

	/**
	 * Copies the unordered set into a list and sorts it with the comparator from
	 * StringComparatorFactory, so the dialogue lists authors in a fixed order and not in hash
	 * order.
	 */
	private static final List<String> getSortedCockpitAuthorNames(final Set<String> authorNames) {
		List<String> sortedAuthorNames = new ArrayList<String>(authorNames);
		
		Collections.sort(sortedAuthorNames, StringComparatorFactory.getStringComparator(true));
		
		return sortedAuthorNames;
	}

	/**
	 * Each name fills all three EnumValue constructor arguments, so whichever argument serves as
	 * the value's ID is the name itself. That name is also the key the author persistence helper
	 * stores.
	 */
	private static final ISourceAttributeDescription_forEnumValueMapping<String> getSourceAttributeDescriptionForAuthorMapping(
			final List<String> authorNames) {
		final List<EnumValue<String>> authors = new ArrayList<EnumValue<String>>();
		for(String authorName : authorNames) {
			authors.add(new EnumValue<String>(authorName, authorName, authorName));
		}
		// The prepared list is captured and returned as it is on every getValueRange call.
		return new ISourceAttributeDescription_forEnumValueMapping<String>() {
			@Override
			public List<EnumValue<String>> getValueRange() {
				return authors;
			}
			@Override
			public String getName() {
				return Messages.getString("ConfigurationPage.MetaAttributes.Author.CockpitName");
			}
		};
	}

	/**
	 * Target side of author mapping: one value per entry of getUserListValues, in that order,
	 * built with the same three-argument pattern. mayExtendValueRange returns false, so the widget
	 * gets only this fixed user list.
	 */
	public static final ITargetAttributeDescription_forEnumValueMapping<String> getTargetAttributeDescriptionForAuthorMapping(IProject qcProject) {
		final List<EnumValue<String>> qcUsers = new ArrayList<EnumValue<String>>();
		for(String qcUser : qcProject.getUserListValues()) {
			qcUsers.add(new EnumValue<String>(qcUser, qcUser, qcUser));
		}
		
		return new ITargetAttributeDescription_forEnumValueMapping<String>() {
			@Override
			public List<EnumValue<String>> getValueRange() {
				return qcUsers;
			}
			@Override
			public boolean mayExtendValueRange() {
				return false;
			}
			@Override
			public String getName() {
				return Messages.getString("ConfigurationPage.MetaAttributes.Author.QCName");
			}};
	}

	/**
	 * Author settings: source and target values are both plain name strings, so both use equals.
	 * The create-new-value label and tooltip are null.
	 */
	public static IAttributeMappingWidgetSettings_forEnumValueMapping<String, String> getSettingsForAuthorMapping() {
		return new IAttributeMappingWidgetSettings_forEnumValueMapping<String, String>() {
			@Override
			public IHasher_<? super String> getSourceEnumValueKeyHasher() {
				return IHasher_.EQUALS_HASHER;
			}
		
			@Override
			public IHasher_<? super String> getTargetEnumValueKeyHasher() {
				return IHasher_.EQUALS_HASHER;
			}
			@Override
			public String getShellTitleForEnumValueMappingDialogue() {
				return Messages.getString("ConfigurationPage.MetaAttributes.Author.DialogueTitle"); //$NON-NLS-1$
			}
			@Override
			public String getTitleForEnumValueMappingDialogue() {
				return Messages.getString("ConfigurationPage.MetaAttributes.Author.Title"); //$NON-NLS-1$
			}
			@Override
			public String getMessageForEnumValueMappingDialogue() {
				return Messages.getString("ConfigurationPage.MetaAttributes.Author.Message"); //$NON-NLS-1$
			}
			@Override
			public String getSourceEnumValuesName() {
				return Messages.getString("ConfigurationPage.MetaAttributes.Author.CockpitName"); //$NON-NLS-1$
			}
			@Override
			public String getTargetEnumValuesName() {
				return Messages.getString("ConfigurationPage.MetaAttributes.Author.QCName"); //$NON-NLS-1$
			}
			@Override
			public String getLabelForCreateNewEnumValueButton() {
				return null;
			}
			
			@Override
			public String getTooltipForCreateNewEnumValueButton() {
				return null;
			}};
	}

	@SuppressWarnings("deprecation")
		public static IEnumValueMappingPersistencyHelper<String, String> getPersistencyHelperForAuthorMapping() {
			return new IEnumValueMappingPersistencyHelper<String, String>() {
				@Override
				public IVelreviaMemento createChildMementoForEnumValueAssignment(IVelreviaMemento parent, String sourceEnumValueKey) {
					return createChildMementoForEnumValueAssignment_(parent, sourceEnumValueKey);
				}
	
				@Override
				public void storeTargetEnumKeyIntoMemento(IVelreviaMemento memento, String targetEnumValueKey) {
					storeTargetEnumKeyIntoMemento_(memento, targetEnumValueKey);
				}
			
				@Override
				public IVelreviaMemento getChildMementoForEnumValueAssignment(IVelreviaMemento parent, String sourceEnumValueKey) {
					return getChildMementoForEnumValueAssignment_(parent, sourceEnumValueKey);
				}
	
				@Override
				public String getTargetEnumKeyOfMemento(IVelreviaMemento memento, ITargetAttributeDescription_forEnumValueMapping<String> targetAttribute) {
					return getTargetEnumKeyOfMemento_(memento, targetAttribute);
				}
			};
		}
	
	/**
	 * Turns a value's object reference into its key string through ConfigurationManager. It is
	 * used only by the two enum-value-assignment methods of getPersistencyHelper. It is read only
	 * from method bodies, so declaring it after them does not affect its initialization.
	 */
	private static final CockpitValueReference.IUIDFormatter UID_FORMATTER = new CockpitValueReference.IUIDFormatter() {
		public String serializeUID(IRepositoryObjectReference objectReference, IRepositoryTypeManagerRO typeManager) {
			return ConfigurationManager.getSerializedObjectReference(objectReference, typeManager);
		}
	};
}
