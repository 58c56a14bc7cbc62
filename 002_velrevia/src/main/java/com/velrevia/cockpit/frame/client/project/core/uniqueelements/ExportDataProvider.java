/*
 * Converts the manager's live model elements into encodable objects and, for any collection of
 * encoded elements, gathers their occurrences from the manager by UID.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.frame.client.project.datainterchange.IUniqueElementExportDataProvider;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapts the model element manager's elements and occurrences for export, handing out encodable
 * objects instead of the live instances.
 */
public class ExportDataProvider implements IUniqueElementExportDataProvider {

	private final UniqueElementMgr uniqueElementMgr;

	protected ExportDataProvider(final UniqueElementMgr uniqueElementMgr) {
		// The assertion only runs when assertions are enabled; otherwise a null manager fails on
		// first use.
		assert uniqueElementMgr != null;
		this.uniqueElementMgr = uniqueElementMgr;
	}

	public Collection<EOUniqueElement> getAllUniqueElements() {
		final Collection<? extends IUniqueElement> uniqueElements = this.uniqueElementMgr.getUniqueElements();
		final Collection<EOUniqueElement> eoUniqueElements = new ArrayList<EOUniqueElement>(uniqueElements.size());
		for (final IUniqueElement uniqueElement : uniqueElements) {
			// The cast requires the manager to hold UniqueElement instances; any other
			// IUniqueElement implementation throws ClassCastException.
			eoUniqueElements.add(((UniqueElement) uniqueElement).createEncodableObject());
		}
		return eoUniqueElements;
	}

	public Collection<EOUniqueElementOccurrence> getUniqueElementOccurences(final Collection<EOUniqueElement> uniqueElements) {
		final Collection<EOUniqueElementOccurrence> occurrences = new ArrayList<EOUniqueElementOccurrence>();
		for (final EOUniqueElement uniqueElement : uniqueElements) {
			// Occurrences of all elements go into one flat list; an element listed twice
			// contributes its occurrences twice.
			occurrences.addAll(this.uniqueElementMgr.getUniqueElementOccurrences(uniqueElement.getUID()));
		}
		return occurrences;
	}
}
