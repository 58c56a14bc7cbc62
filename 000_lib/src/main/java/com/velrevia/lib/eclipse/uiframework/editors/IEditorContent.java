package com.velrevia.lib.eclipse.uiframework.editors;

import com.velrevia.lib.ui.window.IWindow;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * The content of a RepositoryEditor: its controls and its state. An editor shows its data either
 * for viewing (MODE_VIEW) or for editing (MODE_EDIT).
 */
public interface IEditorContent {

	public static final int MODE_VIEW = 1;
	public static final int MODE_EDIT = 2;

	/**
	 * Told when the title, the mode or the dirty state has changed.
	 */
	public static interface IEditorContentListener {
		public void editorContentChanged();
	}

	public void createControl(Composite parent, IWindow window);

	public void setListener(IEditorContentListener listener);

	public String getTitle();

	/**
	 * May be null.
	 */
	public String getTitleToolTip();

	/**
	 * May be null; owned by the content.
	 */
	public Image getTitleImage();

	public int getMode();

	public boolean isDirty();

	/**
	 * Saves the modifications; false if that failed.
	 */
	public boolean save();

	/**
	 * Switches to the mode; leaving the edit mode saves the modifications if saveModifications is
	 * true and drops them otherwise. False if the mode could not be changed.
	 */
	public boolean changeMode(int mode, boolean saveModifications);

	public void setFocus();

	public void dispose();
}
