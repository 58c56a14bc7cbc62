/*
 * Describes one form editor page as an ordered list of tables plus the page's own display
 * parameters.
 */
package com.velrevia.lib.ui.editor.specification.editor;

import com.velrevia.lib.ui.editor.parameters.WidgetParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page of a form editor, holding tables.
 */
public class PageSpecification {

	private final List<TableSpecification> tableSpecifications;
	private final WidgetParameters widgetParameters;


	public PageSpecification(List<TableSpecification> tableSpecifications, WidgetParameters widgetParameters) {
		// Because the list is copied, later changes to the caller's list do not reach the page.
		// The getter returns a read-only view rather than a copy.
		this.tableSpecifications = new ArrayList<TableSpecification>(tableSpecifications);
		this.widgetParameters = widgetParameters;
	}

	public List<TableSpecification> getTableSpecifications() {
		return Collections.unmodifiableList(this.tableSpecifications);
	}

	public WidgetParameters getWidgetParameters() {
		return this.widgetParameters;
	}
}
