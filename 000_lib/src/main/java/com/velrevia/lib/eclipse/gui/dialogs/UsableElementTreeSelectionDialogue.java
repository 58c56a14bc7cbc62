package com.velrevia.lib.eclipse.gui.dialogs;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

/**
 * A tree selection dialog whose tree can be opened to a given level when it is shown.
 */
public class UsableElementTreeSelectionDialogue extends ElementTreeSelectionDialog {

	private int autoExpandLevel = 0;


	public UsableElementTreeSelectionDialogue(Shell parent, ILabelProvider labelProvider, ITreeContentProvider contentProvider) {
		super(parent, labelProvider, contentProvider);
	}

	/**
	 * The number of levels opened when the dialog is shown; TreeViewer.ALL_LEVELS opens all.
	 */
	public void setAutoExpandLevel(int level) {
		this.autoExpandLevel = level;
	}

	protected TreeViewer doCreateTreeViewer(Composite parent, int style) {
		TreeViewer viewer = super.doCreateTreeViewer(parent, style);
		viewer.setAutoExpandLevel(this.autoExpandLevel);
		return viewer;
	}
}
