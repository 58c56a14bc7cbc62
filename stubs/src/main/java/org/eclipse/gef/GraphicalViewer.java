/*
 * Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: only what the project
 * calls.
 */
package org.eclipse.gef;

import org.eclipse.jface.viewers.ISelectionProvider;

/**
 * The viewer of a graphical editor: its selection holds the selected parts; its contents is the
 * part standing for the whole diagram.
 */
public interface GraphicalViewer extends ISelectionProvider {

	Object getContents();
}
