package com.velrevia.lib.ui.editor.parameters;

/**
 * How a widget choosing several objects is shown, and whether objects can be added to and
 * removed from the choice.
 */
public class MultipleChoiceWidgetParameters extends WidgetParameters {

	private final boolean addingAllowed;
	private final boolean removingAllowed;


	public MultipleChoiceWidgetParameters(String label, String tooltip, boolean editable, int colSpan, int rowSpan, boolean addingAllowed, boolean removingAllowed) {
		super(label, tooltip, editable, colSpan, rowSpan);
		this.addingAllowed = addingAllowed;
		this.removingAllowed = removingAllowed;
	}

	public boolean isAddingAllowed() {
		return this.addingAllowed;
	}

	public boolean isRemovingAllowed() {
		return this.removingAllowed;
	}
}
