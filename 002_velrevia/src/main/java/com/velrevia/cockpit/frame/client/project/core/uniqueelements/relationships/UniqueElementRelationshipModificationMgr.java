/*
 * Keeps one project's uncommitted relationship records per plan in an in-memory cache and mirrors
 * each plan's records to its own XML file through the project's atomic modification data accessor.
 * initialize reloads every plan; loadUERelationshipsForPlan and writeUniqueElementRelationships
 * move one plan's records between file and memory. The setters change memory only, so a change
 * persists only after the plan is written. The OnPlan queries are answered from the cache alone.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.cockpit.client.base.interfaces.frame.ProjectDirectoryLayout;
import com.velrevia.cockpit.cockpitlib.client.files.FileContentProviderForXMLFilesWithFixContent;
import com.velrevia.cockpit.cockpitlib.client.files.IXMLDataAccessor;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The model element relationships of plans changed on this client and not yet committed, per
 * plan. Each plan's local relationships are kept in a modification file of the project; a plan
 * without local relationships has no file content.
 */
public class UniqueElementRelationshipModificationMgr {

	private final ProjectAgent projectAgent;

	/**
	 * Keyed by plan UID; it returns null for a plan without records, which the write path treats
	 * as removing that plan's stored content.
	 */
	private final UniqueElementRelationshipServerCache relationships = new UniqueElementRelationshipServerCache();

	public UniqueElementRelationshipModificationMgr(final ProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	/**
	 * Reads the stored local relationships of all plans of the project.
	 */
	public void initialize() {
		// Cleared first so records of plans no longer in the project, which the loop below never
		// visits, do not survive a reload.
		this.relationships.clear();
		for (final IPlan plan : this.projectAgent.getFrameSectionManager().getPlans()) {
			loadUERelationshipsForPlan(plan.getUID());
		}
	}

	private IXMLDataAccessor<EOList<EOUniqueElementRelationship>> getFileAccessor(final String planUID) {
		// The file key is derived from the plan UID, giving each plan its own file; the factory
		// decodes an element named List as the list and every other element as a relationship
		// record.
		return this.projectAgent.getAtomicModificationDataAccessor().getXMLFileAccessor(ProjectDirectoryLayout.getFileKey_UniqueElementRelationships(planUID),
				new IEncodableObjectFactory() {
					public EncodableObjectBase createEncodableObject(final String xmlName, final XMLContext context) {
						if (xmlName.equals("List")) { //$NON-NLS-1$
							return new EOList<EOUniqueElementRelationship>(context);
						} else {
							return new EOUniqueElementRelationship(context);
						}
					}
				});
	}

	/**
	 * Reads the stored local relationships of the plan, replacing those in memory.
	 */
	public void loadUERelationshipsForPlan(final String planUID) {
		final EOList<EOUniqueElementRelationship> stored;
		try {
			stored = getFileAccessor(planUID).read();
		} catch (final Exception e) {
			// Any read failure is rethrown unchecked; during initialize this stops loading for the
			// remaining plans.
			throw new RuntimeException(e);
		}
		if (stored == null) {
			// A plan without stored content also loses its records in memory, so memory matches
			// the file.
			this.relationships.removeRelationshipsForPlan(planUID);
		} else {
			this.relationships.setRelationshipsForPlan(planUID, stored);
		}
	}

	/**
	 * Stores the local relationships of the plan; without local relationships the stored content
	 * is removed.
	 */
	public void writeUniqueElementRelationships(final String planUID) {
		// Read from the cache, so the file gets whatever was last set or loaded for the plan in
		// memory.
		final Collection<EOUniqueElementRelationship> ofPlan = this.relationships.getAllRelationships(planUID);
		if (ofPlan == null) {
			getFileAccessor(planUID).write(null);
		} else {
			getFileAccessor(planUID).write(new FileContentProviderForXMLFilesWithFixContent<EOList<EOUniqueElementRelationship>>(
					new EOList<EOUniqueElementRelationship>(ofPlan)));
		}
	}

	/**
	 * Drops all local relationships, in memory and stored.
	 */
	public void cleanUp() {
		// Iterates over a copy because removing a plan changes the cache's plan UID set during the
		// loop.
		for (final String planUID : new ArrayList<String>(this.relationships.getPlanUIDs())) {
			this.relationships.removeRelationshipsForPlan(planUID);
			// Written after removal, so the cache returns null for the plan and its stored content
			// is removed.
			writeUniqueElementRelationships(planUID);
		}
	}

	public boolean isDataStored() {
		// True while any plan has records in memory, whether or not they have been written yet.
		return !this.relationships.getPlanUIDs().isEmpty();
	}

	public boolean containsRelationshipForPlan(final String planUID) {
		return this.relationships.containsRelationshipForPlan(planUID);
	}

	/**
	 * The local relationships of the plan, or null when it has none.
	 */
	public Collection<EOUniqueElementRelationship> getAllRelationships(final String planUID) {
		return this.relationships.getAllRelationships(planUID);
	}

	public void setRelationshipsForPlan(final String planUID, final Collection<EOUniqueElementRelationship> relationshipsOfPlan) {
		// Memory only: the plan's file keeps its old content until writeUniqueElementRelationships
		// runs for the plan.
		this.relationships.setRelationshipsForPlan(planUID, relationshipsOfPlan);
	}

	public void removeRelationshipsForPlan(final String planUID) {
		this.relationships.removeRelationshipsForPlan(planUID);
	}

	public Collection<String> getFirstUniqueElementUIDsOnPlan(final String planUID, final String relationshipType) {
		return this.relationships.getFirstUniqueElementUIDsOnPlan(planUID, relationshipType);
	}

	public Collection<String> getLastUniqueElementUIDsOnPlan(final String planUID, final String relationshipType) {
		return this.relationships.getLastUniqueElementUIDsOnPlan(planUID, relationshipType);
	}

	public Collection<String> getNextUniqueElementsOnPlan(final String planUID, final String relationshipType, final String uniqueElementUID) {
		return this.relationships.getNextUniqueElementsOnPlan(planUID, relationshipType, uniqueElementUID);
	}

	public Collection<String> getAllNextUniqueElementsOnPlan(final String planUID, final String relationshipType, final String uniqueElementUID) {
		return this.relationships.getAllNextUniqueElementsOnPlan(planUID, relationshipType, uniqueElementUID);
	}

	public Collection<String> getPreviousUniqueElementsOnPlan(final String planUID, final String relationshipType, final String uniqueElementUID) {
		return this.relationships.getPreviousUniqueElementsOnPlan(planUID, relationshipType, uniqueElementUID);
	}

	public Collection<String> getAllPreviousUniqueElementsOnPlan(final String planUID, final String relationshipType, final String uniqueElementUID) {
		return this.relationships.getAllPreviousUniqueElementsOnPlan(planUID, relationshipType, uniqueElementUID);
	}
}
