/*
 * Describes one page of a sequential layout as an ordered list of entries plus the page's own
 * display parameters.
 */
package com.velrevia.lib.ui.editor.specification.sequential;

import com.velrevia.lib.ui.editor.parameters.WidgetParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page of a sequential layout, holding entries one below the other.
 */
public class PageSpecification {

	private final List<EntrySpecification> entrySpecifications;
	private final WidgetParameters widgetParameters;


	public PageSpecification(List<EntrySpecification> entrySpecifications, WidgetParameters widgetParameters) {
		// The list is copied and the getter wraps it read-only, so neither the caller's list nor a
		// reader can change the entries afterwards.
		this.entrySpecifications = new ArrayList<EntrySpecification>(entrySpecifications);
		this.widgetParameters = widgetParameters;
	}

	public List<EntrySpecification> getEntrySpecifications() {
		return Collections.unmodifiableList(this.entrySpecifications);
	}

	public WidgetParameters getWidgetParameters() {
		return this.widgetParameters;
	}
}
