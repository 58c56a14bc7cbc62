/*
 * Describes a Cockpit attribute as the source side of an attribute mapping, giving its key, data
 * type key, display name and the values a user may map. An instance is built either for a
 * repository property or for a linked attribute, which is one end of a cross-link relation seen
 * from a given role. The constructor used decides which fields are filled and which branch
 * getValueRange and getName take. For linked attributes the constructor first finds the opposite
 * contribution type. A retriever strategy, backed either by a live repository interface or by a
 * snippet, then lists the candidate objects of that type as values, with labels resolved through
 * the frontend type manager derived from the repository type manager.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration.ui;

import com.velrevia.cockpit.rqm3.jiraadapter.Messages;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitAttributeReference;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitAttributeReference.AttributeType;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitDataTypeReference;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitDataTypeReference.DataTypeType;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitValueReference;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitValueReference.ValueType;
import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataType;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendPropertyType;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendRelationContributionType;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendRelationType;
import com.velrevia.frontend.definition.lib.interFace.type.manager.IFrontendTypeManager;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValue;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ISourceAttributeDescription;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryIterator_IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.IWithCurrentSnapshotProcessor;
import com.velrevia.repository.interFace.dataaccess.RepositoryInterfaces;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;
import com.velrevia.repository.lib.high.registration.data.lib.AbstractRepositoryDataTypeEnumeration;
import com.velrevia.repository.lib.high.registration.data.lib.RDTBoolean;
import com.velrevia.repository.lib.high.registration.data.lib.RDTSingleChoice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Property instances fill propertyType, while linked instances fill relationType, roleID,
 * linkedAttributeRetriever and linkedAttributeContributionType; the other group stays null. The
 * attribute type held in cockpitAttribute therefore has to be checked before those fields are
 * used, as getValueRange and getName do.
 */
public class SourceAttributeDescription implements
        ISourceAttributeDescription<CockpitAttributeReference, CockpitDataTypeReference, CockpitValueReference> {

	/**
	 * Label shown for the entry that stands for no value; every branch that offers an empty choice
	 * uses it.
	 */
	private static final String EmptyEnumValueLabel = Messages.getString("SourceAttributeDescription.EmptyEnumValue.Label"); //$NON-NLS-1$

	private final CockpitAttributeReference cockpitAttribute;
	private final CockpitDataTypeReference cockpitDataType;

	private final IRepositoryTypeManagerRO typeManager;

	private IRepositoryPropertyType propertyType;
	private ICrossLinkRepositoryRelationType relationType;
	private IRepositoryRelationContributionRoleID roleID;
	private ILinkedAttributeValueRetriever linkedAttributeRetriever;
	private ICrossLinkRepositoryRelationContributionType linkedAttributeContributionType;

		
	/**
	 * Property variant: the key and the data type key both come from the property type's IDs, and
	 * no relation fields are set.
	 */
	public SourceAttributeDescription(final IRepositoryPropertyType cockpitProperty, final IRepositoryTypeManagerRO typeManager) {
		this.cockpitAttribute = new CockpitAttributeReference(AttributeType.Property, cockpitProperty.getRepositoryPropertyTypeID());
		this.cockpitDataType = new CockpitDataTypeReference(DataTypeType.Property, cockpitProperty.getDataType().getRepositoryDataTypeID());
		this.propertyType = cockpitProperty;
		this.typeManager = typeManager;
	}

	/**
	 * Linked-attribute variant that reads candidate objects from the current snapshot of a
	 * repository; the key pairs the relation type ID with the context role, and the data type key
	 * carries no ID.
	 */
	public SourceAttributeDescription(final ICrossLinkRepositoryRelationType cockpitLinkedAttribute, final IRepositoryRelationContributionRoleID roleID, final IRepositoryInterfaceRO repositoryInterface, final IRepositoryTypeManagerRO typeManager) {
		this.cockpitAttribute = new CockpitAttributeReference(AttributeType.LinkedAttribute, new CockpitAttributeReference.RelationTypeAndContribution(cockpitLinkedAttribute.getRepositoryRelationTypeID(),roleID));
		this.cockpitDataType = new CockpitDataTypeReference(DataTypeType.LinkedAttribute, null);
		this.relationType = cockpitLinkedAttribute;
		this.roleID = roleID;
		this.linkedAttributeRetriever = new LinkedAttributeRetriever_ByRepositoryInterface(repositoryInterface);
		this.typeManager = typeManager;
		
		// Must run after relationType and roleID are assigned, since it reads both.
		determineLinkedAttributeContributionType();
	}
	
	/**
	 * Same as the previous constructor, but candidate objects come from the explicit, implicit and
	 * context objects of a snippet.
	 */
	public SourceAttributeDescription(final ICrossLinkRepositoryRelationType cockpitLinkedAttribute, final IRepositoryRelationContributionRoleID roleID, final IRepositorySnippetRO repositorySnippet, final IRepositoryTypeManagerRO typeManager) {
		this.cockpitAttribute = new CockpitAttributeReference(AttributeType.LinkedAttribute, new CockpitAttributeReference.RelationTypeAndContribution(cockpitLinkedAttribute.getRepositoryRelationTypeID(),roleID));
		this.cockpitDataType = new CockpitDataTypeReference(DataTypeType.LinkedAttribute, null);
		this.relationType = cockpitLinkedAttribute;
		this.roleID = roleID;
		this.linkedAttributeRetriever = new LinkedAttributeRetriever_ByRepositorySnippet(repositorySnippet);
		this.typeManager = typeManager;
		
		determineLinkedAttributeContributionType();
	}
	
	
	/**
	 * Sets linkedAttributeContributionType to the first contribution type whose role ID is not
	 * equal to roleID under the role-ID equality hasher. A cross-link relation is asserted to have
	 * exactly two contributions, so with roles A and B and roleID A this picks B's contribution
	 * type. Its related object type later supplies the value candidates, and its label becomes the
	 * name.
	 */
	private void determineLinkedAttributeContributionType() {
		final ICollection_<? extends ICrossLinkRepositoryRelationContributionType> contributionTypes = this.relationType.getAllRelationContributionTypes();
		assert contributionTypes.size() == 2;
		for(final ICrossLinkRepositoryRelationContributionType contributionType : contributionTypes) {
			if (!IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(contributionType.getRepositoryRelationContributionRoleID(), this.roleID)) {
				//not the role of the context object, but the other side
				this.linkedAttributeContributionType = contributionType;
				break;
			}
		}
	}
	

	public CockpitAttributeReference getKey() {
		return this.cockpitAttribute;
	}

	public CockpitDataTypeReference getDataTypeKey() {
		return this.cockpitDataType;
	}
	

	/**
	 * Builds the selectable values, putting a leading empty entry first whenever the attribute may
	 * be left unset. For a property the data type decides: single choice yields its configured
	 * values, boolean yields true then false, and any other data type returns null. For a linked
	 * attribute the values are the related objects, and an attribute type that is neither yields
	 * an empty list.
	 */
	@Override
	public List<EnumValue<CockpitValueReference>> getValueRange() {
		final List<EnumValue<CockpitValueReference>> valueRange = new ArrayList<EnumValue<CockpitValueReference>>();
		
		final IFrontendTypeManager frontendTypeManager = FrontendTypeManager.getFrontendTypeManager(this.typeManager);
		// Labels are localized for the VM user's locale at the time of the call.
		final PresentationContext presentationContext = PresentationContext.getVirtualMachineUserLocaleForNow();
		
		if(this.cockpitAttribute.getAttributeType() == AttributeType.Property) {
			
			final IRepositoryDataType dataType = this.propertyType.getDataType();
			final IFrontendPropertyType frontendPropertyType = frontendTypeManager.getFrontendPropertyType(this.propertyType);
			final IFrontendDataType frontendDataType = frontendTypeManager.getFrontendDataType(dataType);
			final IFrontendDataTypeParameters frontendDataTypeParameters = frontendPropertyType.getFrontendDataTypeParameters();
			
			if(dataType instanceof RDTSingleChoice){
				final RDTSingleChoice singleChoiceDataType = (RDTSingleChoice)dataType;
				// The data type parameters come from the property type and are cast to the
				// enumeration parameters, which hold both the isSetAlways flag and the ordered
				// list of allowed values.
				final AbstractRepositoryDataTypeEnumeration.EnumerationParameters singleChoiceParameters = (AbstractRepositoryDataTypeEnumeration.EnumerationParameters)this.propertyType.getDataTypeParameters();
				// Example: values red and green with isSetAlways false give three entries, the
				// empty one first, then red and green in parameter order; with isSetAlways true
				// only the two values appear.
				if(!singleChoiceParameters.isSetAlways()) {
					valueRange.add(new EnumValue<CockpitValueReference>(new CockpitValueReference(ValueType.Enumeration, null), "", EmptyEnumValueLabel, EmptyEnumValueLabel)); //$NON-NLS-1$
				}
				for(final String value : singleChoiceParameters.getValues()) {
					// Each raw value is wrapped into data of the single choice type so the
					// frontend data type can render its display label; the raw value stays the key
					// of the CockpitValueReference.
					final String label = frontendDataType.getLabelForValue(singleChoiceDataType.createData(value), singleChoiceParameters, frontendDataTypeParameters, presentationContext).getText();
					valueRange.add(new EnumValue<CockpitValueReference>(new CockpitValueReference(ValueType.Enumeration, value), label,label));					
				}
				return valueRange;
				
			} else if(dataType instanceof RDTBoolean){
				final RDTBoolean booleanDataType = (RDTBoolean)dataType;
				final RDTBoolean.Parameters booleanParameters = (RDTBoolean.Parameters)this.propertyType.getDataTypeParameters();
				
				if(!booleanParameters.isSetAlways()) {
					valueRange.add(new EnumValue<CockpitValueReference>(new CockpitValueReference(ValueType.Boolean, null), "", EmptyEnumValueLabel, EmptyEnumValueLabel)); //$NON-NLS-1$
				}
				
				// Boolean entries keep the order empty, true, false, with labels taken from the
				// frontend data type rather than fixed strings.
				final String trueLabel = frontendDataType.getLabelForValue(booleanDataType.createData(Boolean.TRUE), booleanParameters, frontendDataTypeParameters, presentationContext).getText();
				final EnumValue<CockpitValueReference> trueEnumValue = new EnumValue<CockpitValueReference>(new CockpitValueReference(ValueType.Boolean, Boolean.TRUE), trueLabel, trueLabel);
				
				final String falseLabel = frontendDataType.getLabelForValue(booleanDataType.createData(Boolean.FALSE), booleanParameters, frontendDataTypeParameters, presentationContext).getText();
				final EnumValue<CockpitValueReference> falseEnumValue = new EnumValue<CockpitValueReference>(new CockpitValueReference(ValueType.Boolean, Boolean.FALSE), falseLabel, falseLabel);
				
				valueRange.add(trueEnumValue);
				valueRange.add(falseEnumValue);
			} else {
				// Null tells the caller that this property offers no value range, which differs
				// from an empty list.
				return null;
			}
		} else if(this.cockpitAttribute.getAttributeType() == AttributeType.LinkedAttribute) {

			// Mandatory is judged on the context object's own role: a minimum cardinality above
			// zero means a link must exist, so no empty entry is offered.
			final boolean isMandatory = this.relationType.getRelationContributionType(this.roleID).getCardinality().getMinimum() > 0;
			
			if(!isMandatory) {
				valueRange.add(new EnumValue<CockpitValueReference>(new CockpitValueReference(ValueType.LinkedAttribute, null), "", EmptyEnumValueLabel, EmptyEnumValueLabel)); //$NON-NLS-1$
			}
			
			// Candidates are collected in a separate list and sorted before being appended, so the
			// empty entry stays first whatever the labels are.
			final List<EnumValue<CockpitValueReference>> nonEmptyLinkedAttributeValues = new ArrayList<EnumValue<CockpitValueReference>>(this.linkedAttributeRetriever.retrieveLinkedAttributeValues(this.linkedAttributeContributionType.getRelatedObjectType(), frontendTypeManager, presentationContext));
			// Sorting is case-insensitive by label, and Collections.sort is stable, so equal
			// labels keep their retrieval order.
			Collections.sort(nonEmptyLinkedAttributeValues, LINKED_ATTRIBUTE_VALUE_COMPARATOR);

			valueRange.addAll(nonEmptyLinkedAttributeValues);
			
		}
		
		return valueRange;			
	}

	/**
	 * Property attributes take the frontend label of the property type. Linked attributes take the
	 * label of the opposite contribution type within the frontend relation type, so the name
	 * reflects the related side rather than the context role. Any other attribute type fails the
	 * assertion and, with assertions off, yields an empty string.
	 */
	@Override
	public String getName() {
		
		final IFrontendTypeManager frontendTypeManager = FrontendTypeManager.getFrontendTypeManager(this.typeManager);
		
		if(this.cockpitAttribute.getAttributeType() == AttributeType.Property) {
		
			final IFrontendPropertyType frontendPropertyType = frontendTypeManager.getFrontendPropertyType(this.propertyType);
			return frontendPropertyType.getLabel().getText();
		} else if(this.cockpitAttribute.getAttributeType() == AttributeType.LinkedAttribute) {
			final IFrontendRelationType frontendRelationType = frontendTypeManager.getFrontendRelationType(this.relationType);
			final IFrontendRelationContributionType frontendContributionType = frontendRelationType.getFrontendRelationContributionType(this.linkedAttributeContributionType);
			return frontendContributionType.getLabel().getText();
		} else {
			assert false;
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Label and tooltip both repeat the name, so a change to getName changes all three.
	 */
	@Override
	public String getLabel() {
		return getName();
	}

	@Override
	public String getTooltip() {
		return getName();
	}

	
	/**
	 * Strategy chosen by the linked-attribute constructors. getValueRange calls it with the
	 * opposite side's related object type and expects one entry per candidate object, unsorted and
	 * without an empty entry.
	 */
	private static interface ILinkedAttributeValueRetriever {
		Collection<EnumValue<CockpitValueReference>> retrieveLinkedAttributeValues(final IRepositoryObjectType linkedAttributeObjectType, final IFrontendTypeManager frontendTypeManager, final PresentationContext presentationContext);
	}
	
	
	static class LinkedAttributeRetriever_ByRepositoryInterface implements ILinkedAttributeValueRetriever {
		
		final IRepositoryInterfaceRO repositoryInterface; 
				
		public LinkedAttributeRetriever_ByRepositoryInterface(final IRepositoryInterfaceRO repositoryInterface) {
			this.repositoryInterface = repositoryInterface;
		}

		@Override
		public Collection<EnumValue<CockpitValueReference>> retrieveLinkedAttributeValues(final IRepositoryObjectType linkedAttributeObjectType, final IFrontendTypeManager frontendTypeManager, final PresentationContext presentationContext) {
			final Collection<EnumValue<CockpitValueReference>> valueRange = new ArrayList<EnumValue<CockpitValueReference>>();
			
			// Objects are read inside the current snapshot callback, which adds its entries to the
			// outer list; the list is returned only after the callback finishes.
			RepositoryInterfaces.doWithCurrentSnapshot(this.repositoryInterface, new IWithCurrentSnapshotProcessor() {
				@Override
				public void doWithCurrentSnapshot(final IRepositorySnapshotRO repositorySnapshot) throws EXNotReproducibleSnapshot {

					// Each object of the related type becomes one entry. Its key is a reference to
					// the object paired with the repository interface's type manager, and its
					// label is the object's frontend label.
					final IRepositoryIterator_IRepositoryObject linkedAttributeObjectsIterator = repositorySnapshot.findAllObjectOfType(linkedAttributeObjectType);
					while(linkedAttributeObjectsIterator.hasNext()) {
						final IRepositoryObject linkedAttributeObject = linkedAttributeObjectsIterator.nextIRepositoryObject();
						final IRepositoryObjectReference linkedAttributeObjectReference = new RepositoryObjectReference(linkedAttributeObject);
						final String linkedAttributeObjectLabel = frontendTypeManager.getLabelForObject(linkedAttributeObject, presentationContext).getText();
						final EnumValue<CockpitValueReference> enumValue = new EnumValue<CockpitValueReference>(new CockpitValueReference(ValueType.LinkedAttribute, new CockpitValueReference.ObjectReferenceAndTypeManager(linkedAttributeObjectReference, LinkedAttributeRetriever_ByRepositoryInterface.this.repositoryInterface.getTypeManager())), linkedAttributeObjectLabel, linkedAttributeObjectLabel);
						valueRange.add(enumValue);
					}
				} 
			});
			
			return valueRange;
		}
	}
	
	/**
	 * Lists candidates from a snippet instead of a repository, so no snapshot is needed; objects
	 * are visited in the order explicit, implicit, context.
	 */
	private static class LinkedAttributeRetriever_ByRepositorySnippet implements ILinkedAttributeValueRetriever {
		private final IRepositorySnippetRO repositorySnippet;
		
		public LinkedAttributeRetriever_ByRepositorySnippet(final IRepositorySnippetRO repositorySnippet) {
			this.repositorySnippet = repositorySnippet;
		}

		@Override
		public Collection<EnumValue<CockpitValueReference>> retrieveLinkedAttributeValues(final IRepositoryObjectType linkedAttributeObjectType, final IFrontendTypeManager frontendTypeManager, final PresentationContext presentationContext) {

			final Collection<EnumValue<CockpitValueReference>> valueRange = new ArrayList<EnumValue<CockpitValueReference>>();

			for(final RepositoryObjectSampleWithParentObjectReference objectSample : this.repositorySnippet.getExplicitObjects()) {
				handleObjectSample(objectSample.getObjectSample(), linkedAttributeObjectType, valueRange, frontendTypeManager, presentationContext);
			}
			for(final RepositoryObjectSampleWithParentObjectReference objectSample : this.repositorySnippet.getImplicitObjects()) {
				handleObjectSample(objectSample.getObjectSample(), linkedAttributeObjectType, valueRange, frontendTypeManager, presentationContext);
			}
			for(final IRepositoryObjectSample objectSample : this.repositorySnippet.getContextObjects()) {
				handleObjectSample(objectSample, linkedAttributeObjectType, valueRange, frontendTypeManager, presentationContext);
			}
			
			return valueRange;
		}
		
		/**
		 * Adds an entry only when the wanted type reports itself as supertype of the sample's
		 * type, which is looked up by ID in the frontend manager's repository type manager.
		 */
		private void handleObjectSample(final IRepositoryObjectSample objectSample, final IRepositoryObjectType objectType, final Collection<EnumValue<CockpitValueReference>> valueRange, final IFrontendTypeManager frontendTypeManager, final PresentationContext presentationContext) {
			final IRepositoryObjectType objectTypeOfSample = frontendTypeManager.getRepositoryTypeManager().findObjectType(objectSample.getObjectTypeID());
			if(objectType.isSuperTypeOf(objectTypeOfSample)) {
				final IRepositoryPropertySetSample linkedAttributeObjectID = objectSample.getObjectID(frontendTypeManager.getRepositoryTypeManager());
				// The reference is built from the sample's own type ID and its ID property set,
				// and it is paired with the frontend manager's repository type manager rather than
				// a repository interface's.
				final IRepositoryObjectReference linkedAttributeObjectReference = new RepositoryObjectReference(objectTypeOfSample.getRepositoryObjectTypeID(), linkedAttributeObjectID);
				final String linkedAttributeObjectLabel = frontendTypeManager.getLabelForObject(objectSample, presentationContext).getText();
				final EnumValue<CockpitValueReference> enumValue = new EnumValue<CockpitValueReference>(new CockpitValueReference(ValueType.LinkedAttribute, new CockpitValueReference.ObjectReferenceAndTypeManager(linkedAttributeObjectReference, frontendTypeManager.getRepositoryTypeManager())), linkedAttributeObjectLabel, linkedAttributeObjectLabel);
				valueRange.add(enumValue);
			}
		}
	}
	
	/**
	 * Example: labels beta, Alpha and alpha sort to Alpha, alpha, beta, with the two alphas kept
	 * in retrieval order.
	 */
	private static final Comparator<EnumValue<CockpitValueReference>> LINKED_ATTRIBUTE_VALUE_COMPARATOR = new Comparator<EnumValue<CockpitValueReference>>() {
		@Override
		public int compare(EnumValue<CockpitValueReference> o1, EnumValue<CockpitValueReference> o2) {
			return o1.getLabel().compareToIgnoreCase(o2.getLabel());
		}		
	};
	
}
