/*
 * Shows a selection dialog listing editor parts, each entry labelled with its editor's title and
 * title image. One stateless object serves as both content and label provider: the dialog hands it
 * the collection given to the constructor as input, getElements turns that collection into an
 * array, and getText and getImage read each editor in turn.
 */
package com.velrevia.cockpit.frame.client.project.editors;

import java.util.Collection;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.ListSelectionDialog;

public class EditorsListSelectionDialog extends ListSelectionDialog {

	/**
	 * Holds no state, so a single instance is shared by every dialog of this class.
	 */
	private final static EditorsDialogContentAndLabelProvider contentProvider = new EditorsDialogContentAndLabelProvider();

	public EditorsListSelectionDialog(Shell parentShell, String message, Collection<IEditorPart> editorParts) {
		super(parentShell, editorParts, contentProvider, contentProvider, message);
	}

	private static class EditorsDialogContentAndLabelProvider implements IStructuredContentProvider, ILabelProvider {
		@Override
		@SuppressWarnings("unchecked")
		public Object[] getElements(Object inputElement) {
			// The input is the editorParts collection passed to the constructor; an input of any
			// other type fails this cast.
			Collection<IEditorPart> editors2Save = (Collection<IEditorPart>)inputElement;
			return editors2Save.toArray();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Image getImage(Object element) {
			IEditorPart part = (IEditorPart)element;
			return part.getTitleImage();
		}

		@Override
		public String getText(Object element) {
			IEditorPart part = (IEditorPart)element;
			return part.getTitle();
		}


		@Override
		public void addListener(ILabelProviderListener listener) {
			// ignore
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
			// ignore
		}

	}
}
