package com.velrevia.lib.ui.editor.parameters;

/**
 * How a file widget is shown: what it tells of the file, and whether the file can be removed.
 */
public class FileWidgetParameters extends WidgetParameters {

	public enum Mode {
		/** Name, size, author and date of the file, with opening and replacing it. */
		SHOW_ALL,
		/** Only who stored the file and when. */
		SHOW_AUTHOR_AND_DATE_ONLY
	}

	private final boolean removable;
	private final Mode mode;


	public FileWidgetParameters(String label, String tooltip, boolean editable, boolean removable, Mode mode) {
		super(label, tooltip, editable);
		this.removable = removable;
		this.mode = mode;
	}

	public boolean isRemovable() {
		return this.removable;
	}

	public Mode getMode() {
		return this.mode;
	}
}
