package com.velrevia.lib.ui.editor.specification.editor;

import com.velrevia.lib.ui.editor.layoutspecification.IWidgetSpecification;
import com.velrevia.lib.ui.editor.parameters.editor.TableWidgetParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of a form editor's page, laying out columns, widgets and tables in a grid.
 */
public class TableSpecification implements IWidgetSpecification {

	private final List<IWidgetSpecification> childSpecifications;
	private final TableWidgetParameters widgetParameters;


	public TableSpecification(List<? extends IWidgetSpecification> childSpecifications, TableWidgetParameters widgetParameters) {
		this.childSpecifications = new ArrayList<IWidgetSpecification>(childSpecifications);
		this.widgetParameters = widgetParameters;
	}

	/**
	 * A copy, which may be changed without changing this table.
	 */
	public List<IWidgetSpecification> getChildSpecifications() {
		return new ArrayList<IWidgetSpecification>(this.childSpecifications);
	}

	public TableWidgetParameters getWidgetParameters() {
		return this.widgetParameters;
	}
}
