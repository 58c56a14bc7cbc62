/*
 * Builds three relationship providers once, at construction, for the containment, causality and
 * access relationship types. All three get the same data provider, and the getters hand them out.
 * The providers sit in final fields, so every caller of a getter shares the same instance for the
 * life of the manager.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

/**
 * One relationship provider per relationship type, all reading the same relationship data.
 */
public class UniqueElementRelationshipProviderManager {

	private final IUniqueElementRelationshipProvider containmentRelationshipProvider;
	private final IUniqueElementRelationshipProvider causalityRelationshipProvider;
	private final IUniqueElementRelationshipProvider accessRelationshipProvider;

	/**
	 * The data provider goes unchanged to each of the three providers, so what each one reads
	 * depends only on that provider and its type constant.
	 */
	public UniqueElementRelationshipProviderManager(final IUniqueElementRelationshipDataProvider dataProvider) {
		this.containmentRelationshipProvider = new UniqueElementRelationshipProvider(dataProvider, UniqueElementRelationshipTypes.CONTAINMENT);
		this.causalityRelationshipProvider = new UniqueElementRelationshipProvider(dataProvider, UniqueElementRelationshipTypes.CAUSALITY);
		this.accessRelationshipProvider = new UniqueElementRelationshipProvider(dataProvider, UniqueElementRelationshipTypes.ACCESS);
	}

	public IUniqueElementRelationshipProvider getContainmentRelationshipProvider() {
		return this.containmentRelationshipProvider;
	}

	public IUniqueElementRelationshipProvider getCausalityRelationshipProvider() {
		return this.causalityRelationshipProvider;
	}

	public IUniqueElementRelationshipProvider getAccessRelationshipProvider() {
		return this.accessRelationshipProvider;
	}
}
