package com.velrevia.repository.lib.high.declaration.type.relation;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.declaration.type.relationcontribution.RepositoryRelationContributionRoleID;

/**
 * The occurrence relation types: for each property in whose values objects occur, one relation
 * type between the object holding the property (the occurrence side, whose relation
 * contributions also carry the occurrence ID) and the occurring objects.
 */
public final class BaseOccurrenceRepositoryRelationTypeDeclaration {

	public static final RepositoryRelationTypeID RELATION_TYPE_ID = new RepositoryRelationTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("occurrence"));

	/**
	 * The roles of all occurrence relation types.
	 */
	public static final class RelationContributionTypes {

		public static final IRepositoryRelationContributionRoleID ROLE_OCCURENCE = new RepositoryRelationContributionRoleID(RELATION_TYPE_ID, new KeySegment("occurrence"));
		public static final IRepositoryRelationContributionRoleID ROLE_OCCURENCE_ID = new RepositoryRelationContributionRoleID(RELATION_TYPE_ID, new KeySegment("occurrenceid"));
		public static final IRepositoryRelationContributionRoleID ROLE_OCCURING = new RepositoryRelationContributionRoleID(RELATION_TYPE_ID, new KeySegment("occurring"));

		private RelationContributionTypes() {
		}
	}

	/**
	 * The ID of the occurrence relation type of a property.
	 */
	public static IRepositoryRelationTypeID createRelationTypeID(final IRepositoryPropertyTypeID propertyTypeID) {
		final String canonicalString = RELATION_TYPE_ID.toCanonicalString() + "(" + propertyTypeID.toCanonicalString() + ")";
		return new IRepositoryRelationTypeID() {
			@Override
			public String toCanonicalString() {
				return canonicalString;
			}

			@Override
			public int hashCode() {
				return canonicalString.hashCode();
			}

			@Override
			public boolean equals(final Object obj) {
				return obj instanceof IRepositoryRelationTypeID && ((IRepositoryRelationTypeID) obj).toCanonicalString().equals(canonicalString);
			}
		};
	}

	private BaseOccurrenceRepositoryRelationTypeDeclaration() {
	}
}
