package com.velrevia.lib.ui.editor.specification.editor;

import com.velrevia.lib.ui.editor.layoutspecification.IWidgetSpecification;
import com.velrevia.lib.ui.editor.parameters.editor.ColumnWidgetParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of a form editor's table, holding widgets one below the other.
 */
public class ColumnSpecification implements IWidgetSpecification {

	private final List<IWidgetSpecification> childSpecifications;
	private final ColumnWidgetParameters widgetParameters;


	public ColumnSpecification(List<? extends IWidgetSpecification> childSpecifications, ColumnWidgetParameters widgetParameters) {
		this.childSpecifications = new ArrayList<IWidgetSpecification>(childSpecifications);
		this.widgetParameters = widgetParameters;
	}

	/**
	 * A copy, which may be changed without changing this column.
	 */
	public List<IWidgetSpecification> getChildSpecifications() {
		return new ArrayList<IWidgetSpecification>(this.childSpecifications);
	}

	public ColumnWidgetParameters getWidgetParameters() {
		return this.widgetParameters;
	}
}
