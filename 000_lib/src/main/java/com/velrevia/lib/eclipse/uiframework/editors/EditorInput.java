package com.velrevia.lib.eclipse.uiframework.editors;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Hands any object to an Eclipse editor. Two editor inputs are equal when their inputs are, so
 * opening an input that is shown already brings its editor to the front.
 */
public class EditorInput implements IEditorInput {

	private final Object input;
	private final boolean startInEditMode;

	public EditorInput(Object input) {
		this(input, false);
	}

	public EditorInput(Object input, boolean startInEditMode) {
		this.input = input;
		this.startInEditMode = startInEditMode;
	}

	public Object getInput() {
		return this.input;
	}

	/**
	 * Whether the editor opened for this input starts in edit mode.
	 */
	public boolean isStartInEditMode() {
		return this.startInEditMode;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return String.valueOf(this.input);
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return getName();
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isInstance(this.input)) {
			return (T) this.input;
		}
		return null;
	}

	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof EditorInput)) {
			return false;
		}
		final Object other = ((EditorInput) object).input;
		return this.input == null ? other == null : this.input.equals(other);
	}

	public int hashCode() {
		return this.input == null ? 0 : this.input.hashCode();
	}
}
