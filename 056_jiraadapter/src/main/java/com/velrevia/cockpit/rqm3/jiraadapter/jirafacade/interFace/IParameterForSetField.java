/*
 * Bundles the inputs passed to IRequirement.setFieldValue(String, IParameterForSetField). These
 * are a mode from Type; repository object, property, relation and role type IDs; a property sample
 * and a snippet; an enum value mapping to strings; a name-field flag with its name checker; a
 * read-only type manager; and a presentation context.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitValueReference;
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

public interface IParameterForSetField {

	public enum Type {
		// constants for modes

		Property,

		LinkedAttribute

	}

	public Type getType();

	public IRepositoryObjectTypeID getObjectTypeID();

	public IRepositoryPropertyTypeID getPropertyTypeID();

	public IRepositoryPropertySample getPropertySample();

	public IRepositoryPropertySetSample getObjectID();

	public IRepositoryRelationTypeID getRelationTypeID();

	public IRepositoryRelationContributionRoleID getRoleID();

	public IRepositorySnippetRO getRepositorySnippet();

	public EnumValueMapping<CockpitValueReference, String> getEnumValueMapping();

	public boolean isNameField();

	/**
	 * The checker answers null for an acceptable name, otherwise a message for the user.
	 */
	public IRequirementNameChecker getRequirementNameChecker();

	public IRepositoryTypeManagerRO getTypeManager();

	public PresentationContext getPresentationContext();
}
