package com.velrevia.lib.ui.editor.specification.sequential;

import com.velrevia.lib.ui.editor.layoutspecification.IWidgetSpecification;

/**
 * An entry of a sequential layout: one widget, shown with or without the widget for the
 * incoming value and for keeping the value as it is (as the import dialog shows them).
 */
public class EntrySpecification {

	/**
	 * How an entry is shown.
	 */
	public static class Parameters {

		private final boolean withIncomingOrAsIsWidget;

		public Parameters(boolean withIncomingOrAsIsWidget) {
			this.withIncomingOrAsIsWidget = withIncomingOrAsIsWidget;
		}

		public boolean isWithIncomingOrAsIsWidget() {
			return this.withIncomingOrAsIsWidget;
		}
	}


	private final IWidgetSpecification widgetSpecification;
	private final Parameters widgetParameters;


	public EntrySpecification(IWidgetSpecification widgetSpecification, boolean withIncomingOrAsIsWidget) {
		this.widgetSpecification = widgetSpecification;
		this.widgetParameters = new Parameters(withIncomingOrAsIsWidget);
	}

	public IWidgetSpecification getWidgetSpecification() {
		return this.widgetSpecification;
	}

	public Parameters getWidgetParameters() {
		return this.widgetParameters;
	}
}
