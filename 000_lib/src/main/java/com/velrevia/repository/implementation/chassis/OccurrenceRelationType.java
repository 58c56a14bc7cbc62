/*
 * Models the relation type that one property type induces between the objects holding the property
 * and the object type its values refer to. Its ID is derived from the property type's ID. The
 * constructor builds its two contribution types once, one for the holding side and one for the
 * occurring side. Both are anonymous inner objects that point back to this relation type and reach
 * the type manager through the module type, so all three answer from the same module. The type
 * manager creates one for each property that names an occurring object type and hands the
 * occurring side to that property type.
 */
package com.velrevia.repository.implementation.chassis;

import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IOccurrenceRepositoryRelationContributionType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IOccurringRepositoryRelationContributionType;
import com.velrevia.repository.lib.high.declaration.type.relation.BaseOccurrenceRepositoryRelationTypeDeclaration;

/**
 * The occurrence relation type of one property: between the objects holding the property and the
 * objects occurring in its values.
 */
class OccurrenceRelationType implements IOccurrenceRepositoryRelationType {

	/**
	 * Module the relation belongs to; every getRepositoryTypeManagerRO here, including those of
	 * both contribution types, goes through it.
	 */
	private final ModuleType moduleType;
	private final IRepositoryRelationTypeID relationTypeID;
	private final IOccurrenceRepositoryRelationContributionType occurrenceRelationContributionType;
	private final IOccurringRepositoryRelationContributionType occurringRelationContributionType;

	OccurrenceRelationType(final ModuleType moduleType, final PropertyType propertyType, final ObjectType occuringObjectType) {
		this.moduleType = moduleType;
		// Computed once from the property type's ID, so the relation ID and the canonical IDs of
		// both contributions stay tied to that one property; the type manager keys its occurrence
		// map by this ID's canonical string.
		this.relationTypeID = BaseOccurrenceRepositoryRelationTypeDeclaration.createRelationTypeID(propertyType.getRepositoryPropertyTypeID());
		this.occurrenceRelationContributionType = new IOccurrenceRepositoryRelationContributionType() {
			@Override
			public String getCanonicalDeclarationItemID() {
				// Example: for a relation ID whose canonical string is R, this gives
				// "relationcontributiontype:R/" followed by the occurrence role's canonical
				// string; the occurring side differs only in the role.
				return "relationcontributiontype:" + OccurrenceRelationType.this.relationTypeID.toCanonicalString() + "/"
						+ BaseOccurrenceRepositoryRelationTypeDeclaration.RelationContributionTypes.ROLE_OCCURENCE.toCanonicalString();
			}

			@Override
			public IRepositoryTypeManagerRO getRepositoryTypeManagerRO() {
				return moduleType.getRepositoryTypeManagerRO();
			}

			@Override
			public IOccurrenceRepositoryRelationType getRelatedRelationType() {
				return OccurrenceRelationType.this;
			}

			@Override
			public IRepositoryPropertyType getRelatedPropertyType() {
				// The holding side relates to the property type itself, not to an object type.
				return propertyType;
			}
		};
		this.occurringRelationContributionType = new IOccurringRepositoryRelationContributionType() {
			@Override
			public String getCanonicalDeclarationItemID() {
				return "relationcontributiontype:" + OccurrenceRelationType.this.relationTypeID.toCanonicalString() + "/"
						+ BaseOccurrenceRepositoryRelationTypeDeclaration.RelationContributionTypes.ROLE_OCCURING.toCanonicalString();
			}

			@Override
			public IRepositoryTypeManagerRO getRepositoryTypeManagerRO() {
				return moduleType.getRepositoryTypeManagerRO();
			}

			@Override
			public IOccurrenceRepositoryRelationType getRelatedRelationType() {
				return OccurrenceRelationType.this;
			}

			@Override
			public IRepositoryObjectType getRelatedObjectType() {
				// The occurring side names the object type that the property's values refer to.
				return occuringObjectType;
			}
		};
	}

	@Override
	public String getCanonicalDeclarationItemID() {
		return "relationtype:" + this.relationTypeID.toCanonicalString();
	}

	@Override
	public IRepositoryTypeManagerRO getRepositoryTypeManagerRO() {
		return this.moduleType.getRepositoryTypeManagerRO();
	}

	@Override
	public boolean canBeInstanciated() {
		// Returns true for every occurrence relation type; this class has no abstract variant.
		return true;
	}

	@Override
	public IRepositoryRelationTypeID getRepositoryRelationTypeID() {
		return this.relationTypeID;
	}

	@Override
	public IOccurrenceRepositoryRelationContributionType getOccurrenceRelationContributionType() {
		return this.occurrenceRelationContributionType;
	}

	@Override
	public IOccurringRepositoryRelationContributionType getOccurringRelationContributionType() {
		return this.occurringRelationContributionType;
	}

	@Override
	public String toString() {
		// Unlike getCanonicalDeclarationItemID, this gives the bare ID string without the
		// "relationtype:" prefix.
		return this.relationTypeID.toCanonicalString();
	}
}
