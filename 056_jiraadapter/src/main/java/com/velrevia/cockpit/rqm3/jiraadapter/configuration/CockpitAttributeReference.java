/*
 * Identifies a repository attribute either by a property type ID or by a relation type paired with
 * a contribution role. Both kinds live in one untyped field tagged by an enum. The typed getters
 * cast that field and assert that the tag matches, so callers should check getAttributeType before
 * calling them. The unique string representation and the static hasher both branch on the tag. The
 * hasher compares IDs through the repository's own ID hashers, not by object identity.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration;

import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

public class CockpitAttributeReference {

	public enum AttributeType {Property, LinkedAttribute}

	private final AttributeType attributeType;
	/**
	 * Holds an IRepositoryPropertyTypeID for Property or a RelationTypeAndContribution for
	 * LinkedAttribute. Only assertions check this, so with assertions disabled a mismatched value
	 * shows up as a ClassCastException in the typed getters.
	 */
	private final Object attributeID;

	public CockpitAttributeReference(final AttributeType valueType, final Object valueID) {
		super();

		this.attributeType = valueType;

		if (valueType == AttributeType.Property) {
			assert(valueID instanceof IRepositoryPropertyTypeID);
		} else if (valueType == AttributeType.LinkedAttribute) {
			assert(valueID instanceof RelationTypeAndContribution);
		}

		this.attributeID = valueID;
	}

	public AttributeType getAttributeType() {
		return this.attributeType;
	}

	public IRepositoryPropertyTypeID getPropertyAttributeID() {
		assert(this.attributeType == AttributeType.Property);
		return (IRepositoryPropertyTypeID) this.attributeID;
	}

	public RelationTypeAndContribution getLinkedAttributeID() {
		assert(this.attributeType == AttributeType.LinkedAttribute);
		return (RelationTypeAndContribution) this.attributeID;
	}

	/**
	 * Prefixes the enum name to the canonical ID text, giving "Property:<property id>" for a
	 * property and "LinkedAttribute:<relation id>--(<role id>)" for a linked attribute.
	 */
	public String getUniqueStringRepresentation() {
		String valueAsString = null;

		if (this.attributeType == AttributeType.Property) {
			valueAsString = getPropertyAttributeID().toCanonicalString();
		} else if (this.attributeType == AttributeType.LinkedAttribute) {
			valueAsString = getLinkedAttributeID().getRelationTypeID().toCanonicalString() + "--(" + getLinkedAttributeID().getRelationContributionRoleID().toCanonicalString() + ")";
		}

		return this.attributeType.toString() + ":" + valueAsString;
	}

	/**
	 * Relation type plus the contribution role that picks one side of the relation; both parts
	 * take part in equality and hashing.
	 */
	public static class RelationTypeAndContribution {
		private final IRepositoryRelationTypeID relationTypeID;
		private final IRepositoryRelationContributionRoleID relationContributionRoleID;

		public RelationTypeAndContribution(final IRepositoryRelationTypeID relationTypeID, final IRepositoryRelationContributionRoleID relationContributionRoleID) {
			super();
			this.relationTypeID = relationTypeID;
			this.relationContributionRoleID = relationContributionRoleID;
		}

		public IRepositoryRelationTypeID getRelationTypeID() {
			return this.relationTypeID;
		}

		public IRepositoryRelationContributionRoleID getRelationContributionRoleID() {
			return this.relationContributionRoleID;
		}

	}

	public static final IHasher_<CockpitAttributeReference> REFERENCES_EQUAL_ATTRIBUTES_HASHER = new IHasher_<CockpitAttributeReference>() {

		@Override
		public boolean isEqual(final CockpitAttributeReference object1, final CockpitAttributeReference object2) {

			// References of different kinds are never equal; within a kind only that kind's ID
			// components are compared.
			if (object1.attributeType == AttributeType.Property && object2.attributeType == AttributeType.Property) {
				return IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(object1.getPropertyAttributeID(), object2.getPropertyAttributeID());
			} else if (object1.attributeType == AttributeType.LinkedAttribute && object2.attributeType == AttributeType.LinkedAttribute) {
				if (IRepositoryRelationTypeID.IS_EQUAL_RELATION_TYPE_ID_HASHER.isEqual(object1.getLinkedAttributeID().getRelationTypeID(), object2.getLinkedAttributeID().getRelationTypeID())
						&& IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(object1.getLinkedAttributeID().getRelationContributionRoleID(), object2.getLinkedAttributeID().getRelationContributionRoleID())){
					return true;
				}

				return false;

			} else {
				return false;
			}
		}

		@Override
		public int getHashCode(final CockpitAttributeReference object) {
			// The ordinal (0 for Property, 1 for LinkedAttribute) starts the hash. For a linked
			// attribute the role hash is folded in after the relation hash. For example, ordinal
			// 1, relation hash r and role hash s give 31*(1+31r)+s.
			int hashCode = object.attributeType.ordinal();

			if (object.attributeType == AttributeType.Property) {
				hashCode += 31 * IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.getHashCode(object.getPropertyAttributeID());
			} else if (object.attributeType == AttributeType.LinkedAttribute) {
				hashCode += 31 * IRepositoryRelationTypeID.IS_EQUAL_RELATION_TYPE_ID_HASHER.getHashCode(object.getLinkedAttributeID().getRelationTypeID());
				hashCode = 31 * hashCode + IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.getHashCode(object.getLinkedAttributeID().getRelationContributionRoleID());
			}
			return hashCode;
		}
	};

}
