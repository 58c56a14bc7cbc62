package com.velrevia.lib.ui.editor.layoutspecification;

import com.velrevia.lib.ui.editor.parameters.WidgetParameters;

/**
 * The place in a layout where the widgets of the custom properties go.
 */
public class CustomPropertySpecification implements IWidgetSpecification {

	private final WidgetParameters widgetParameters;


	public CustomPropertySpecification(WidgetParameters widgetParameters) {
		this.widgetParameters = widgetParameters;
	}

	public WidgetParameters getWidgetParameters() {
		return this.widgetParameters;
	}
}
