/*
 * Base for dialogs that let the user pick an EOProject: it holds one shared label provider that
 * shows each project by its name with a common project icon, and dispose() releases that icon.
 * Subclasses pass the shell and the modification-problem-button flag straight through to
 * VelreviaTitleAreaDialog.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards.newproject;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaTitleAreaDialog;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractProjectSelectionDialog extends VelreviaTitleAreaDialog {

	public static final String		FILTER_LABEL_TEXT			= Messages.getString("AbstractProjectSelectionDialog.Filter");

	/**
	 * One provider serves every viewer of the dialog; call dispose() when the dialog is done so
	 * the icon it created is freed.
	 */
	protected final EOProjectLabelProvider		labelProvider				= new EOProjectLabelProvider();
	
	
	
	/**
	 * Creates a new selection dialog.
	 */
	public AbstractProjectSelectionDialog(Shell shell, boolean createModificationProblemButton) {
		super(shell, createModificationProblemButton);
	}
	
	/**
	 * Disposes all involved resources of this dialog.
	 */
	public void dispose() {
		labelProvider.dispose();
	}
	
	/**
	 * A simple label provider for EOProject objects.
	 */
	public static class EOProjectLabelProvider implements ILabelProvider {
		
		/**
		 * Created on the first getImage call and then returned for every element, so all rows
		 * share a single Image instance.
		 */
		private Image projectImage;
		

		@Override
		public String getText(Object element) {
			// The assertion runs only when assertions are enabled; without them, any element that
			// is not an EOProject fails with a ClassCastException on the cast below.
			assert element instanceof EOProject : "invalid entry of type " + element.getClass(); //$NON-NLS-1$
			EOProject project = (EOProject) element;
			return Project.getProjectName(project);
		}

		@Override
		public Image getImage(Object element) {
			if (projectImage == null) {
				projectImage = FramePlugin.getImageDescriptor("cprj_obj.gif").createImage(); //$NON-NLS-1$
			}
			return projectImage;
		}

		@Override
		public void dispose() {
			if (projectImage != null) {
				projectImage.dispose();
				
				// Clearing the field means a later getImage builds a fresh image instead of
				// returning the disposed one, and a second dispose does nothing.
				projectImage = null;
			}
		}
		
		//** UNUSED **
		
		/*
		 * @see ILabelProvider#addListener(ILabelProviderListener)
		 */
		@Override
		public void addListener(ILabelProviderListener listener) {
			// does not need a listener
		}

		/*
		 * @see ILabelProvider#isLabelProperty(Object, String)
		 */
		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		/*
		 * @see ILabelProvider#removeListener(ILabelProviderListener)
		 */
		@Override
		public void removeListener(ILabelProviderListener listener) {
			// does not need a listener
		}
	}
}
