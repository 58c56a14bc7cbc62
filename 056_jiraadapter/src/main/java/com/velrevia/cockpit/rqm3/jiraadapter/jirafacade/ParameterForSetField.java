/*
 * Carries the inputs for setting one field, in one of two shapes fixed by the constructor used.
 * The Property shape has an object type, a property type and a property sample. The
 * LinkedAttribute shape has a property set sample, a relation type, a role and a repository
 * snippet. Both shapes share the enum value mapping, the name-field flag, the name checker, the
 * type manager and the presentation context. Every field is final and assigned once, and each
 * getter returns the stored reference unchanged.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade;

import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitValueReference;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IParameterForSetField;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirementNameChecker;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValueMapping;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

public class ParameterForSetField implements IParameterForSetField {

	/**
	 * Set to Type.Property or Type.LinkedAttribute by the chosen constructor; check it before
	 * reading shape-specific getters, because the other shape's fields are null.
	 */
	private final Type type;
	
	/**
	 * Filled only by the Property constructor; all three are null on a LinkedAttribute parameter.
	 */
	private final IRepositoryObjectTypeID objectTypeID;			
	private final IRepositoryPropertyTypeID propertyTypeID;		
	private final IRepositoryPropertySample propertySample;		
	
	/**
	 * Filled only by the LinkedAttribute constructor; all four are null on a Property parameter.
	 */
	private final IRepositoryPropertySetSample objectID;		
	private final IRepositoryRelationTypeID relationTypeID;				
	private final IRepositoryRelationContributionRoleID roleID;			
	private final IRepositorySnippetRO repositorySnippet;		
	
	/**
	 * Shared by both shapes and stored exactly as passed; neither constructor checks any argument
	 * for null.
	 */
	private final EnumValueMapping<CockpitValueReference, String> enumValueMapping;
	private final boolean isNameField;
	private final IRequirementNameChecker requirementNameChecker;
	private final IRepositoryTypeManagerRO typeManager;
	private final PresentationContext presentationContext;
	
	
	/**
	 * Builds the Property shape: it stores the three property inputs plus the shared ones and
	 * fixes type to Type.Property.
	 */
	public ParameterForSetField(
			IRepositoryObjectTypeID objectTypeID, 
			IRepositoryPropertyTypeID propertyTypeID,
			IRepositoryPropertySample propertySample,
			EnumValueMapping<CockpitValueReference, String> enumValueMapping,
			boolean isNameField,
			IRequirementNameChecker requirementNameChecker,
			IRepositoryTypeManagerRO typeManager,
			PresentationContext presentationContext) {
		super();
		this.type = Type.Property;
		this.objectTypeID = objectTypeID;
		this.propertyTypeID = propertyTypeID;
		this.propertySample = propertySample;
		this.enumValueMapping = enumValueMapping;
		this.isNameField = isNameField;
		this.requirementNameChecker = requirementNameChecker;
		this.typeManager = typeManager;
		this.presentationContext = presentationContext;

		// Every final field must be assigned in each constructor, so the four linked-attribute
		// fields are set to null explicitly here.
		this.objectID = null;
		this.relationTypeID = null;
		this.roleID = null;
		this.repositorySnippet = null;
	}


	/**
	 * Builds the LinkedAttribute shape: it stores the relation inputs plus the shared ones and
	 * fixes type to Type.LinkedAttribute.
	 */
	public ParameterForSetField(
			IRepositoryPropertySetSample objectID, 
			IRepositoryRelationTypeID relationTypeID,
			IRepositoryRelationContributionRoleID roleID,
			IRepositorySnippetRO repositorySnippet,
			EnumValueMapping<CockpitValueReference, String> enumValueMapping,
			boolean isNameField,
			IRequirementNameChecker requirementNameChecker,
			IRepositoryTypeManagerRO typeManager,
			PresentationContext presentationContext) {
		super();
		this.type = Type.LinkedAttribute;
		this.objectID = objectID;
		this.relationTypeID = relationTypeID;
		this.roleID = roleID;
		this.repositorySnippet = repositorySnippet;
		this.enumValueMapping = enumValueMapping;
		this.isNameField = isNameField;
		this.requirementNameChecker = requirementNameChecker;
		this.typeManager = typeManager;
		this.presentationContext = presentationContext;

		// The three property fields get null for the same final-field reason; getObjectTypeID,
		// getPropertyTypeID and getPropertySample then return null.
		this.objectTypeID = null;
		this.propertySample = null;
		this.propertyTypeID = null;
	}


	/**
	 * The only reliable way for a caller to tell which group of getters holds data.
	 */
	@Override
	public Type getType() {
		return this.type;
	}


	/**
	 * Non-null only when built by the Property constructor with a non-null argument.
	 */
	@Override
	public IRepositoryObjectTypeID getObjectTypeID() {
		return this.objectTypeID;
	}


	@Override
	public IRepositoryPropertyTypeID getPropertyTypeID() {
		return this.propertyTypeID;
	}


	@Override
	public IRepositoryPropertySample getPropertySample() {
		return this.propertySample;
	}


	/**
	 * Non-null only when built by the LinkedAttribute constructor with a non-null argument.
	 */
	@Override
	public IRepositoryPropertySetSample getObjectID() {
		return this.objectID;
	}


	@Override
	public IRepositoryRelationTypeID getRelationTypeID() {
		return this.relationTypeID;
	}


	@Override
	public IRepositoryRelationContributionRoleID getRoleID() {
		return this.roleID;
	}


	@Override
	public IRepositorySnippetRO getRepositorySnippet() {
		return this.repositorySnippet;
	}


	/**
	 * This getter and the four below serve both shapes alike and return what either constructor
	 * received.
	 */
	@Override
	public EnumValueMapping<CockpitValueReference, String> getEnumValueMapping() {
		return this.enumValueMapping;
	}


	@Override
	public boolean isNameField() {
		return this.isNameField;
	}


	@Override
	public IRequirementNameChecker getRequirementNameChecker() {
		return this.requirementNameChecker;
	}


	@Override
	public IRepositoryTypeManagerRO getTypeManager() {
		return this.typeManager;
	}


	@Override
	public PresentationContext getPresentationContext() {
		return this.presentationContext;
	}
	
}
