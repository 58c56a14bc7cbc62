/*
 * Keeps relationships grouped by plan UID in one map, and a UniqueElementRelationshipTable per
 * plan in a second map that is filled lazily. The methods initialize, setRelationshipsForPlan,
 * removeRelationshipsForPlan and clear change the first map, and each also drops the table of the
 * affected plans. The next query then rebuilds the table from the current relationships. Every
 * query method goes through getTable, which builds and caches the table on first use and yields
 * null for a plan without an entry. That null is passed straight back to the caller.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Model element relationships per plan. Queries about a plan the cache holds nothing for return
 * null.
 */
public class UniqueElementRelationshipServerCache {

	/**
	 * A plan counts as known only when it is a key here. A key with an empty list still makes
	 * containsRelationshipForPlan true, and its queries go to a table instead of returning null.
	 */
	private final Map<String, Collection<EOUniqueElementRelationship>> relationshipsByPlan = new HashMap<String, Collection<EOUniqueElementRelationship>>();
	/**
	 * Holds derived data: a table stays here only while its plan's relationships are unchanged.
	 * Every method that writes relationshipsByPlan also removes the matching entry.
	 */
	private final Map<String, UniqueElementRelationshipTable> tablesByPlan = new HashMap<String, UniqueElementRelationshipTable>();

	/**
	 * Replaces the content by the given relationships, grouped by their plan.
	 */
	public void initialize(final Collection<EOUniqueElementRelationship> relationships) {
		// Both maps are cleared so that no table built from earlier relationships survives. Plans
		// missing from the new collection then have no entry, and their queries return null.
		this.relationshipsByPlan.clear();
		this.tablesByPlan.clear();
		for (final EOUniqueElementRelationship relationship : relationships) {
			// Example: relationships with plan UIDs A, A, B give A a two-element list and B a
			// one-element list, each in input order.
			Collection<EOUniqueElementRelationship> ofPlan = this.relationshipsByPlan.get(relationship.getPlanUID());
			if (ofPlan == null) {
				ofPlan = new ArrayList<EOUniqueElementRelationship>();
				this.relationshipsByPlan.put(relationship.getPlanUID(), ofPlan);
			}
			ofPlan.add(relationship);
		}
	}

	public boolean containsRelationshipForPlan(final String planUID) {
		return this.relationshipsByPlan.containsKey(planUID);
	}

	public Set<String> getPlanUIDs() {
		// The view is backed by the key set, so it follows later changes to the cache but cannot
		// be used to change it.
		return Collections.unmodifiableSet(this.relationshipsByPlan.keySet());
	}

	/**
	 * The relationships of the plan, or null when the plan has no entry.
	 */
	public Collection<EOUniqueElementRelationship> getAllRelationships(final String planUID) {
		final Collection<EOUniqueElementRelationship> relationships = this.relationshipsByPlan.get(planUID);
		return relationships == null ? null : Collections.unmodifiableCollection(relationships);
	}

	/**
	 * Sets the relationships of the plan; an empty collection is an entry too.
	 */
	public void setRelationshipsForPlan(final String planUID, final Collection<EOUniqueElementRelationship> relationships) {
		// The collection is copied into a new ArrayList, so later changes to the caller's
		// collection do not reach the cache.
		this.relationshipsByPlan.put(planUID, new ArrayList<EOUniqueElementRelationship>(relationships));
		// Dropping the table makes the next query rebuild it from the new list instead of
		// answering from the old one.
		this.tablesByPlan.remove(planUID);
	}

	public void removeRelationshipsForPlan(final String planUID) {
		this.relationshipsByPlan.remove(planUID);
		this.tablesByPlan.remove(planUID);
	}

	public void clear() {
		this.relationshipsByPlan.clear();
		this.tablesByPlan.clear();
	}

	private UniqueElementRelationshipTable getTable(final String planUID) {
		// Builds the table on the first query after a change and reuses it until the plan's
		// relationships are replaced or removed.
		UniqueElementRelationshipTable table = this.tablesByPlan.get(planUID);
		if (table == null) {
			final Collection<EOUniqueElementRelationship> relationships = this.relationshipsByPlan.get(planUID);
			// When the plan has no entry, no table is cached, so all six query methods return null
			// in this case.
			if (relationships == null) {
				return null;
			}
			table = new UniqueElementRelationshipTable(relationships);
			this.tablesByPlan.put(planUID, table);
		}
		return table;
	}

	public Collection<String> getFirstUniqueElementUIDsOnPlan(final String planUID, final String relationshipType) {
		final UniqueElementRelationshipTable table = getTable(planUID);
		// This is the only query that calls the table's _byACu variant.
		return table == null ? null : table.getFirstUniqueElementUIDs_byACu(relationshipType);
	}

	public Collection<String> getLastUniqueElementUIDsOnPlan(final String planUID, final String relationshipType) {
		final UniqueElementRelationshipTable table = getTable(planUID);
		return table == null ? null : table.getLastUniqueElementUIDs(relationshipType);
	}

	public Collection<String> getNextUniqueElementsOnPlan(final String planUID, final String relationshipType, final String uniqueElementUID) {
		final UniqueElementRelationshipTable table = getTable(planUID);
		return table == null ? null : table.getNextUniqueElementsUIDs(uniqueElementUID, relationshipType);
	}

	/**
	 * The only difference from getNextUniqueElementsOnPlan is that this calls the table's getAll
	 * variant. The cache adds nothing beyond the null check for unknown plans.
	 */
	public Collection<String> getAllNextUniqueElementsOnPlan(final String planUID, final String relationshipType, final String uniqueElementUID) {
		final UniqueElementRelationshipTable table = getTable(planUID);
		return table == null ? null : table.getAllNextUniqueElementUIDs(uniqueElementUID, relationshipType);
	}

	public Collection<String> getPreviousUniqueElementsOnPlan(final String planUID, final String relationshipType, final String uniqueElementUID) {
		final UniqueElementRelationshipTable table = getTable(planUID);
		return table == null ? null : table.getPreviousUniqueElementsUIDs(uniqueElementUID, relationshipType);
	}

	public Collection<String> getAllPreviousUniqueElementsOnPlan(final String planUID, final String relationshipType, final String uniqueElementUID) {
		final UniqueElementRelationshipTable table = getTable(planUID);
		return table == null ? null : table.getAllPreviousUniqueElementUIDs(uniqueElementUID, relationshipType);
	}
}
