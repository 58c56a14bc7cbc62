package com.velrevia.lib.ui.editor.layoutspecification;

import com.velrevia.lib.ui.editor.parameters.WidgetParameters;

/**
 * A part of an editor's layout: a widget or a group of widgets.
 */
public interface IWidgetSpecification {

	WidgetParameters getWidgetParameters();
}
