package com.velrevia.lib.ui.editor.specification.editor;

import com.velrevia.lib.ui.editor.parameters.WidgetParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The layout of a form editor: its pages.
 */
public class Editor {

	private final List<PageSpecification> pageSpecifications;
	private final WidgetParameters widgetParameters;


	/**
	 * @param widgetParameters null if the editor has none of its own
	 */
	public Editor(List<PageSpecification> pageSpecifications, WidgetParameters widgetParameters) {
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
