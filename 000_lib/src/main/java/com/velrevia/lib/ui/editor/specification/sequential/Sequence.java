package com.velrevia.lib.ui.editor.specification.sequential;

import com.velrevia.lib.ui.editor.parameters.WidgetParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A sequential layout, as the import dialog shows objects: pages of entries.
 */
public class Sequence {

	private final List<PageSpecification> pageSpecifications;
	private final WidgetParameters widgetParameters;


	/**
	 * @param widgetParameters null if the sequence has none of its own
	 */
	public Sequence(List<PageSpecification> pageSpecifications, WidgetParameters widgetParameters) {
		this.pageSpecifications = new ArrayList<PageSpecification>(pageSpecifications);
		this.widgetParameters = widgetParameters;
	}

	public List<PageSpecification> getPageSpecifications() {
		return Collections.unmodifiableList(this.pageSpecifications);
	}

	public WidgetParameters getWidgetParameters() {
		return this.widgetParameters;
	}
}
