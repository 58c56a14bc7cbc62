/*
 * Turns a relation type description, taken from either of two sources, into the repository's
 * cross-link relation type declaration. The constructor taking an IRelationTypeDeclaration fills
 * only the abstract contribution list. The constructor taking an ILinkManagerAdapter fills the
 * attribute set list and the concrete contribution list, and leaves the abstract list empty. Each
 * relation contribution is wrapped by the inner classes, which turn its cardinality into an
 * attribute set ID, a conflict type and a repository cardinality. Both inner classes are
 * non-static and read the outer relationTypeID, so both constructors assign that field before
 * calling the create helpers.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionType;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.attributeset.RepositoryAttributeSetTypeConflictType;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relation.IConcreteCrossLinkRepositoryRelationTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IAbstractRepositoryRelationContributionTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IConcreteRepositoryRelationContributionTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.RepositoryRelationContributionTypeCardinality;

/**
 * Implements both the abstract-derived and the concrete cross-link interfaces, so which getters
 * return non-empty lists depends on which constructor built the instance; the getters hand out the
 * stored collections directly.
 */
public class PlatformAdapterCrossLinkRelationTypeDeclaration implements IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration, IConcreteCrossLinkRepositoryRelationTypeDeclaration {

	private final IRepositoryRelationTypeID relationTypeID;
	private final IRepositoryRelationTypeID superRelationTypeID;
	/**
	 * Filled only by the link manager constructor; it holds no declaration whose attribute set ID
	 * equals the shared properties set.
	 */
	private final ICollection_<IRepositoryAttributeSetTypeDeclaration> additionalAttributeSetTypeDeclarations;
	/**
	 * Filled only by the constructor taking a relation type declaration.
	 */
	private final ICollection_<IAbstractRepositoryRelationContributionTypeDeclaration> abstractRelationContributionTypeDeclarations;
	/**
	 * Filled only by the link manager constructor.
	 */
	private final ICollection_<IConcreteRepositoryRelationContributionTypeDeclaration> concreteRelationContributionTypeDeclarations;

	public PlatformAdapterCrossLinkRelationTypeDeclaration(final IRelationTypeDeclaration relationTypeDeclaration) {
		this.relationTypeID = relationTypeDeclaration.getRepositoryRelationTypeID();
		this.superRelationTypeID = relationTypeDeclaration.getRepositorySuperRelationTypeID();
		// Lists not built by this constructor are empty ArrayList_ instances with capacity 0
		// rather than null, so callers can iterate every getter result.
		this.additionalAttributeSetTypeDeclarations = new ArrayList_<IRepositoryAttributeSetTypeDeclaration>(0);
		this.abstractRelationContributionTypeDeclarations = createAbstractRepositoryRelationContributionTypeDeclarations(relationTypeDeclaration.getRelationContributionTypes());
		this.concreteRelationContributionTypeDeclarations = new ArrayList_<IConcreteRepositoryRelationContributionTypeDeclaration>(0);
	}

	public PlatformAdapterCrossLinkRelationTypeDeclaration(final ILinkManagerAdapter linkManagerAdapter) {
		this.relationTypeID = linkManagerAdapter.getRepositoryRelationTypeID();
		this.superRelationTypeID = linkManagerAdapter.getRepositorySuperRelationTypeID();
		this.additionalAttributeSetTypeDeclarations = createAdditionalAttributeSetTypeDeclarations(linkManagerAdapter.getRelationContributionTypes());
		this.abstractRelationContributionTypeDeclarations = new ArrayList_<IAbstractRepositoryRelationContributionTypeDeclaration>(0);
		this.concreteRelationContributionTypeDeclarations = createConcreteRepositoryRelationContributionTypeDeclarations(linkManagerAdapter.getRelationContributionTypes());
	}

	/**
	 * Creates one AttributeSetTypeDeclaration per contribution and drops those mapped to the
	 * properties attribute set, i.e. the AsProperty cardinalities. Example: contributions with
	 * cardinalities 0_n and 0_1AsProperty give a list of one declaration. A 0_0 cardinality throws
	 * IllegalArgumentException and aborts the whole constructor.
	 */
	private ICollection_<IRepositoryAttributeSetTypeDeclaration> createAdditionalAttributeSetTypeDeclarations(final IRelationContributionType[] relationContributionTypes) {

		final ICollectionRW_<IRepositoryAttributeSetTypeDeclaration> declarations = new ArrayList_<IRepositoryAttributeSetTypeDeclaration>(relationContributionTypes.length);

		for (final IRelationContributionType relationContributionType : relationContributionTypes) {
			final IRepositoryAttributeSetTypeDeclaration declaration = new AttributeSetTypeDeclaration(relationContributionType);
			// The comparison goes through the attribute set type ID equality hasher rather than
			// reference identity.
			if (!IRepositoryAttributeSetTypeID.IS_EQUAL_ATTRIBUTE_SET_TYPE_ID_HASHER.isEqual(declaration.getAttributeSetTypeID(), COTIDsCockpitData.ATTRIBUTE_SET_TYPE_ID_PROPERTIES)) {
				declarations.add(declaration);
			}
		}
		return declarations;
	}

	/**
	 * Wraps each contribution with no filtering, so AsProperty contributions stay in this list and
	 * report the properties set as their attribute set ID.
	 */
	private ICollection_<IAbstractRepositoryRelationContributionTypeDeclaration> createAbstractRepositoryRelationContributionTypeDeclarations(
			final IRelationContributionType[] relationContributionTypes) {

		final ICollectionRW_<IAbstractRepositoryRelationContributionTypeDeclaration> declarations = new ArrayList_<IAbstractRepositoryRelationContributionTypeDeclaration>(
				relationContributionTypes.length);

		for (final IRelationContributionType relationContributionType : relationContributionTypes) {
			final IAbstractRepositoryRelationContributionTypeDeclaration declaration = new PlatformAdapterCrossLinkRelationContributionTypeDeclaration(relationContributionType);
			declarations.add(declaration);
		}
		return declarations;
	}

	/**
	 * Same wrapping as the abstract variant, typed for the concrete interface; the inner class
	 * implements both interfaces, so one constructor serves both lists.
	 */
	private ICollection_<IConcreteRepositoryRelationContributionTypeDeclaration> createConcreteRepositoryRelationContributionTypeDeclarations(
			final IRelationContributionType[] relationContributionTypes) {

		final ICollectionRW_<IConcreteRepositoryRelationContributionTypeDeclaration> declarations = new ArrayList_<IConcreteRepositoryRelationContributionTypeDeclaration>(
				relationContributionTypes.length);

		for (final IRelationContributionType relationContributionType : relationContributionTypes) {
			final IConcreteRepositoryRelationContributionTypeDeclaration declaration = new PlatformAdapterCrossLinkRelationContributionTypeDeclaration(relationContributionType);
			declarations.add(declaration);
		}
		return declarations;
	}

	@Override
	public IRepositoryRelationTypeID getRelationTypeID() {
		return this.relationTypeID;
	}

	@Override
	public IRepositoryRelationTypeID getSuperRelationTypeID() {
		return this.superRelationTypeID;
	}

	@Override
	public ICollection_<IRepositoryAttributeSetTypeDeclaration> getAdditionalAttributeSetTypeDeclarations() {
		return this.additionalAttributeSetTypeDeclarations;
	}

	@Override
	public ICollection_<IAbstractRepositoryRelationContributionTypeDeclaration> getAbstractCrossLinkRelationContributionTypeDeclarations() {
		return this.abstractRelationContributionTypeDeclarations;
	}

	@Override
	public ICollection_<IConcreteRepositoryRelationContributionTypeDeclaration> getConcreteCrossLinkRelationContributionTypeDeclarations() {
		return this.concreteRelationContributionTypeDeclarations;
	}

	/**
	 * Builds the ID as the relation type's canonical string, a dot, then the contribution role's
	 * canonical string. Example: relation "a.R" and role "src" give "a.R.src". Each call returns a
	 * new anonymous instance that overrides only toCanonicalString.
	 */
	public static IRepositoryAttributeSetTypeID createAttributeSetTypeID(final IRelationContributionType relationContributionType,
			final IRepositoryRelationTypeID relationTypeIDOfRelatedRelation) {

		final String attributeSetTypeIDAsString = relationTypeIDOfRelatedRelation.toCanonicalString() + "." //$NON-NLS-1$
				+ relationContributionType.getRepositoryRelationContributionRoleID().toCanonicalString();

		final IRepositoryAttributeSetTypeID newAttributeSetTypeID = new IRepositoryAttributeSetTypeID() {

			@Override
			public String toCanonicalString() {
				return attributeSetTypeIDAsString;
			}
		};

		return newAttributeSetTypeID;
	}

	/**
	 * Maps one contribution to an attribute set declaration; being non-static, it depends on the
	 * enclosing instance's relationTypeID.
	 */
	private class AttributeSetTypeDeclaration implements IRepositoryAttributeSetTypeDeclaration {

		private final IRepositoryObjectTypeID objectTypeID;
		private final IRepositoryAttributeSetTypeID attributeSetTypeID;
		private final RepositoryAttributeSetTypeConflictType conflictType;

		public AttributeSetTypeDeclaration(final IRelationContributionType relationContributionType) {

			this.objectTypeID = relationContributionType.getRelatedObjectTypeID();

			final IRepositoryRelationTypeID relationTypeIDOfRelatedRelation = PlatformAdapterCrossLinkRelationTypeDeclaration.this.relationTypeID;
			// The per-relation ID is computed up front even though the two AsProperty cases
			// replace it with the properties set ID.
			final IRepositoryAttributeSetTypeID newAttributeSetTypeID = PlatformAdapterCrossLinkRelationTypeDeclaration.createAttributeSetTypeID(relationContributionType,
					relationTypeIDOfRelatedRelation);

			// One-element arrays let the anonymous Switch subclass hand its results back, since
			// captured locals must be effectively final.
			final IRepositoryAttributeSetTypeID[] tempAttributeSetTypeID = new IRepositoryAttributeSetTypeID[1];
			final RepositoryAttributeSetTypeConflictType[] tempConflictType = new RepositoryAttributeSetTypeConflictType[1];

			new CardinalityType.Switch(relationContributionType.getCardinality()) {
				@Override
				public void case0_0() {
					// A 0_0 cardinality is rejected, and the exception propagates out of the
					// enclosing declaration's constructor as well.
					throw new IllegalArgumentException();
				}
				
				@Override
				public void case0_1() {
					tempAttributeSetTypeID[0] = newAttributeSetTypeID;
					// Every case except 0_nNotConflicting marks the attribute set as conflicting.
					tempConflictType[0] = RepositoryAttributeSetTypeConflictType.IS_CONFLICTING;
				}

				@Override
				public void case0_n() {
					tempAttributeSetTypeID[0] = newAttributeSetTypeID;
					tempConflictType[0] = RepositoryAttributeSetTypeConflictType.IS_CONFLICTING;
				}

				@Override
				public void case1_1() {
					tempAttributeSetTypeID[0] = newAttributeSetTypeID;
					tempConflictType[0] = RepositoryAttributeSetTypeConflictType.IS_CONFLICTING;
				}

				@Override
				public void case1_n() {
					tempAttributeSetTypeID[0] = newAttributeSetTypeID;
					tempConflictType[0] = RepositoryAttributeSetTypeConflictType.IS_CONFLICTING;
				}

				@Override
				public void case0_nNotConflicting() {
					tempAttributeSetTypeID[0] = newAttributeSetTypeID;
					// The only case that yields IS_NOT_CONFLICTING while still using the
					// per-relation attribute set ID.
					tempConflictType[0] = RepositoryAttributeSetTypeConflictType.IS_NOT_CONFLICTING;
				}

				@Override
				public void case0_1AsProperty() {
					tempAttributeSetTypeID[0] = COTIDsCockpitData.ATTRIBUTE_SET_TYPE_ID_PROPERTIES;
					tempConflictType[0] = RepositoryAttributeSetTypeConflictType.IS_CONFLICTING;
				}

				@Override
				public void case1_1AsProperty() {
					tempAttributeSetTypeID[0] = COTIDsCockpitData.ATTRIBUTE_SET_TYPE_ID_PROPERTIES;
					tempConflictType[0] = RepositoryAttributeSetTypeConflictType.IS_CONFLICTING;
				}
			};

			// The fields take whatever a case method stored; if none ran, both stay null.
			this.attributeSetTypeID = tempAttributeSetTypeID[0];
			this.conflictType = tempConflictType[0];
		}

		@Override
		public IRepositoryObjectTypeID getObjectTypeID() {
			return this.objectTypeID;
		}

		@Override
		public IRepositoryAttributeSetTypeID getAttributeSetTypeID() {
			return this.attributeSetTypeID;
		}

		@Override
		public RepositoryAttributeSetTypeConflictType getConflictType() {
			return this.conflictType;
		}
	}

	/**
	 * Wraps one contribution for both the abstract and the concrete contribution interfaces,
	 * copying role and object type and mapping the cardinality.
	 */
	private class PlatformAdapterCrossLinkRelationContributionTypeDeclaration implements IConcreteRepositoryRelationContributionTypeDeclaration, IAbstractRepositoryRelationContributionTypeDeclaration {

		private final IRepositoryRelationContributionRoleID relationContributionRoleID;
		private final IRepositoryObjectTypeID objectTypeID;
		private final IRepositoryAttributeSetTypeID attributeSetTypeID;

		private final RepositoryRelationContributionTypeCardinality cardinaltiy;

		public PlatformAdapterCrossLinkRelationContributionTypeDeclaration(final IRelationContributionType relationContributionType) {
			this.relationContributionRoleID = relationContributionType.getRepositoryRelationContributionRoleID();
			this.objectTypeID = relationContributionType.getRelatedObjectTypeID();
			// Builds a temporary AttributeSetTypeDeclaration only to reuse its cardinality-to-ID
			// mapping, so a 0_0 cardinality already throws here, before the switch below.
			this.attributeSetTypeID = new AttributeSetTypeDeclaration(relationContributionType).getAttributeSetTypeID();

			// Same one-element array technique as in AttributeSetTypeDeclaration, here mapping to
			// the repository cardinality enumeration.
			final RepositoryRelationContributionTypeCardinality[] tempCardinality = new RepositoryRelationContributionTypeCardinality[1];
			new CardinalityType.Switch(relationContributionType.getCardinality()) {
				
				@Override
				public void case0_0() {
					throw new IllegalArgumentException();
				}
				
				@Override
				public void case0_1() {
					tempCardinality[0] = RepositoryRelationContributionTypeCardinality.C0_1;
				}

				@Override
				public void case0_n() {
					tempCardinality[0] = RepositoryRelationContributionTypeCardinality.C0_n;
				}

				@Override
				public void case1_1() {
					tempCardinality[0] = RepositoryRelationContributionTypeCardinality.C1_1;
				}

				@Override
				public void case1_n() {
					tempCardinality[0] = RepositoryRelationContributionTypeCardinality.C1_n;
				}

				@Override
				public void case0_nNotConflicting() {
					// The not-conflicting variant collapses to plain C0_n; the conflict
					// distinction is kept only by AttributeSetTypeDeclaration.
					tempCardinality[0] = RepositoryRelationContributionTypeCardinality.C0_n;
				}

				@Override
				public void case0_1AsProperty() {
					// The AsProperty variants map to the plain C0_1 and C1_1 values; the property
					// placement shows only through the attribute set ID.
					tempCardinality[0] = RepositoryRelationContributionTypeCardinality.C0_1;
				}

				@Override
				public void case1_1AsProperty() {
					tempCardinality[0] = RepositoryRelationContributionTypeCardinality.C1_1;
				}
			};

			// Stays null if no case method wrote the array.
			this.cardinaltiy = tempCardinality[0];
		}

		@Override
		public IRepositoryRelationContributionRoleID getRelationContributionRoleID() {
			return this.relationContributionRoleID;
		}

		@Override
		public IRepositoryObjectTypeID getObjectTypeID() {
			return this.objectTypeID;
		}

		@Override
		public IRepositoryAttributeSetTypeID getAttributeSetTypeID() {
			return this.attributeSetTypeID;
		}

		@Override
		public RepositoryRelationContributionTypeCardinality getCardinality() {
			return cardinaltiy;
		}
	}
}
