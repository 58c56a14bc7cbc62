/*
 * Identifies a cycle in the unique-element relationships within one project, as seen from a parent
 * element and the element where the cycle is entered, so that it can serve as a key in hash-based
 * collections. Equality and hash use the project UID, the parent and the entry point. They fall
 * back to the cycle's full element set only when both parent and entry point are null. The hash is
 * computed once and then cached, so the fields and the cycle's element set must not change after
 * the first hashCode call.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.CyclicUERelationshipIdentifier;

public class CycleWrapper {
	private final IUniqueElement parent;
	private final IUniqueElement cycleEntryPoint;
	private final CyclicUERelationshipIdentifier.Cycle cycle;
	private final String projectUID; 

	/**
	 * Stays null until the first hashCode call and then holds the computed value for good.
	 */
	private Integer hashcode = null;

	public CycleWrapper(final IUniqueElement parent, final IUniqueElement cycleEntryPoint, final CyclicUERelationshipIdentifier.Cycle cycle, String projectUID) {
		this.parent = parent;
		this.cycleEntryPoint = cycleEntryPoint;
		this.cycle = cycle;
		this.projectUID = projectUID;
	}

	public String getProjectUID() {
		return projectUID;
	}

	protected IUniqueElement getParent() {
		return parent;
	}

	protected IUniqueElement getCycleEntryPoint() {
		return cycleEntryPoint;
	}

	protected CyclicUERelationshipIdentifier.Cycle getCycle() {
		return cycle;
	}

	@Override
	public int hashCode() {
		if (hashcode == null) {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((parent == null) ? 0 : parent.hashCode());
			result = prime * result + ((cycleEntryPoint == null) ? 0 : cycleEntryPoint.hashCode());
			// The cycle contributes only when there is neither a parent nor an entry point, which
			// matches the condition equals uses. This keeps equal objects giving equal hashes.
			if (parent == null && cycleEntryPoint == null) {
				result = prime * result + this.cycle.getAllElements().hashCode();			
			}
			result = prime * result + projectUID.hashCode();
			this.hashcode = result;
		}
		
		return this.hashcode;
	}

	@Override
	public boolean equals(final Object obj) {

		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final CycleWrapper other = (CycleWrapper) obj;
		// A cheap early rejection using the cached hashes: different hashes always mean the
		// objects differ, so the field comparisons below run only on a hash match.
		if (this.hashCode() != other.hashCode())
			return false;

		if (this.projectUID == null) {
			if (other.projectUID != null)
				return false;
		} else if (!this.projectUID.equals(other.projectUID))
			return false;

		if (this.parent == null) {
			if (other.parent != null)
				return false;
		} else if (!this.parent.equals(other.parent))
			return false;
		if (this.cycleEntryPoint == null) {
			if (other.cycleEntryPoint != null)
				return false;
		} else if (!this.cycleEntryPoint.equals(other.cycleEntryPoint))
			return false;
		// Without parent and entry point, two wrappers count as equal only if their cycles contain
		// the same elements.
		if (this.parent == null && this.cycleEntryPoint == null) {
			assert (this.cycle != null && other.cycle != null);
			if (!this.cycle.getAllElements().equals(other.cycle.getAllElements())) {
				return false;
			}
		}

		return true;
	}
}
