/*
 * Deprecated holder of a plan UID plus lists of unique and local elements. The constructor asserts
 * both lists are non-null and stores them by reference. The plan name, edit mode and projection
 * identifier are accepted but not kept. Both iterators run over the stored lists.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import java.util.Iterator;
import java.util.List;

@Deprecated
public class EditorStatus {
	private final String planUID;
	private final List   uniqueElements;
	private final List   localElements;

	public EditorStatus(String planUID, String planName, List uniqueElements, List localElements, boolean editMode, ProjectionIdentifier projectionIdentifier) {
		super();
		assert uniqueElements != null;
		assert localElements != null;
		this.planUID = planUID;
		this.uniqueElements = uniqueElements;
		this.localElements = localElements;
	}

	public List getLocalElements() {
		return this.localElements;
	}

	public String getPlanUID() {
		return this.planUID;
	}

	public List getUniqueElements() {
		return this.uniqueElements;
	}

	public Iterator localElementsIterator() {
		return this.localElements.iterator();
	}

	public Iterator uniqueElementsIterator() {
		return this.uniqueElements.iterator();
	}
}
