/*
 * Turns object references into comparable strings, hashes and compares cross-link relation
 * references, and resolves references against a snapshot. Object and relation references are both
 * matched through their ID values. Equality of ID samples comes from
 * REPRESENTS_EQUAL_PROPERTY_SETS_HASHER, which compares property IDs and values through
 * RepositorySamples. Resolving first looks the object or relation type up in the snapshot's type
 * manager, then asks the snapshot for the data.
 */
package com.velrevia.repository.interFace.data;

import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationReference;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationsReference;
import com.velrevia.repository.interFace.data.relation.IRepositoryIterator_ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.transactions.exceptions.EXMissingCrossLinkTarget;
import com.velrevia.repository.interFace.transactions.exceptions.EXObjectReferenceCannotBeResolved;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers for the references to repository data.
 */
public final class RepositoryReferences {

	/**
	 * Joins the parts of a canonical string; getObjectFromReference turns it into spaces so the
	 * error message is readable.
	 */
	private static final char SEPARATOR = '\0';

	/**
	 * Only static helpers, so no instance is ever made.
	 */
	private RepositoryReferences() {
	}

	/**
	 * A string that is equal for references to the same object: the object type and the ID
	 * values, separated by '\0'.
	 */
	public static String createCanonicalString(final IRepositoryObjectReference objectReference) {
		final StringBuilder canonicalString = new StringBuilder(objectReference.getObjectTypeID().toCanonicalString());
		final IRepositoryPropertySetSample objectID = objectReference.getObjectID();
		final List<String> propertyTypeIDs = new ArrayList<String>();
		for (final IRepositoryPropertyTypeID propertyTypeID : objectID.getPropertyTypeIDs()) {
			propertyTypeIDs.add(propertyTypeID.toCanonicalString());
		}
		// Sorting the canonical property IDs makes the result independent of the order in which
		// the sample's set yields them. Example: type T with ID properties b=2 and a=1 gives T, a,
		// 1, b, 2 joined by the separator.
		Collections.sort(propertyTypeIDs);
		for (final String propertyTypeID : propertyTypeIDs) {
			// The sample is looked up by ID object, not by string, so the inner loop finds the ID
			// object behind each sorted string. A null value is appended as the text null.
			for (final IRepositoryPropertyTypeID id : objectID.getPropertyTypeIDs()) {
				if (id.toCanonicalString().equals(propertyTypeID)) {
					canonicalString.append(SEPARATOR).append(propertyTypeID).append(SEPARATOR).append(objectID.getPropertySample(id).getValue());
				}
			}
		}
		return canonicalString.toString();
	}

	/**
	 * Adds one term per role, so the result does not depend on role order. Each term XORs the
	 * role's hash with the hash of the ID values the reference holds for that role, which ties
	 * each object to its role.
	 */
	public static int getHashCode(final IRepositoryRelationTypeID relationTypeID, final ISet_<IRepositoryRelationContributionRoleID> roleIDs, final ICrossLinkRepositoryRelationReference reference) {
		int hashCode = IRepositoryRelationTypeID.IS_EQUAL_RELATION_TYPE_ID_HASHER.getHashCode(relationTypeID);
		for (final IRepositoryRelationContributionRoleID roleID : roleIDs) {
			hashCode += IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.getHashCode(roleID)
					^ IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER.getHashCode(reference.getObjectID(roleID));
		}
		return hashCode;
	}

	/**
	 * Two relation references are equal when they have the same type and the same objects in the
	 * same roles.
	 */
	public static boolean isEqual(final ICrossLinkRepositoryRelationReference reference1, final ICrossLinkRepositoryRelationReference reference2) {
		if (!IRepositoryRelationTypeID.IS_EQUAL_RELATION_TYPE_ID_HASHER.isEqual(reference1.getRelationTypeID(), reference2.getRelationTypeID())) {
			return false;
		}
		// Equal sizes plus every role of the first being in the second mean both have the same
		// role set; only then are the ID values compared role by role. Example: roles from and to
		// against from and other fail at the contains check.
		if (reference1.getRelationContributionRoleIDs().size() != reference2.getRelationContributionRoleIDs().size()) {
			return false;
		}
		for (final IRepositoryRelationContributionRoleID roleID : reference1.getRelationContributionRoleIDs()) {
			if (!reference2.getRelationContributionRoleIDs().contains(roleID)
					|| !IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER.isEqual(reference1.getObjectID(roleID), reference2.getObjectID(roleID))) {
				return false;
			}
		}
		return true;
	}

	public static IRepositoryObject getObjectFromReference(final IRepositoryObjectReference objectReference, final IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot,
			EXObjectReferenceCannotBeResolved {
		// An unknown object type and a missing object both end in
		// EXObjectReferenceCannotBeResolved, only with different messages.
		final IRepositoryObjectType objectType = snapshot.getTypeManager().findObjectType(objectReference.getObjectTypeID());
		if (objectType == null) {
			throw new EXObjectReferenceCannotBeResolved("unknown object type " + objectReference.getObjectTypeID().toCanonicalString());
		}
		final IRepositoryObject object = snapshot.findRepositoryObject(objectType, objectReference.getObjectID());
		if (object == null) {
			throw new EXObjectReferenceCannotBeResolved("no object " + createCanonicalString(objectReference).replace(SEPARATOR, ' '));
		}
		return object;
	}

	public static IRepositoryIterator_ICrossLinkRepositoryRelation getAllRelationsFromReference(final ICrossLinkRepositoryRelationsReference relationsReference, final IRepositorySnapshotRO snapshot)
			throws EXNotReproducibleSnapshot, EXMissingCrossLinkTarget {
		// The relation type is taken from the type manager by its ID, and the snapshot searches
		// with the reference's map from role to object ID.
		final ICrossLinkRepositoryRelationType relationType = snapshot.getTypeManager().getCrossLinkRelationType(relationsReference.getRelationTypeID());
		return snapshot.findCrossLinkRelations(relationType, relationsReference.getRoleID2ObjectIDMap());
	}
}
