/*
 * Lets the user pick one or more server projects from a fixed collection, using a selection widget
 * that the constructor builds from that same collection. createDialogArea places the widget and
 * registers a listener that records each new selection and switches the OK button on or off.
 * createButtonBar starts OK as disabled, so the dialog cannot be confirmed until the widget
 * reports a non-empty selection. The class also serves as a JFace content and label provider over
 * the same collection.
 */
package com.velrevia.cockpit.frameserverproxy.menu.actions;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frameserverproxy.gui.SelectProjectOnServerWidgetController;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractProjectAdminDialog extends TitleAreaDialog implements IStructuredContentProvider, ILabelProvider {

	/**
	 * The full list offered to the user, shared with the selection widget and returned as-is by
	 * getElements.
	 */
	private final Collection<ServerProjectContainer> projects;
	private Image iconClosedProject;
	/**
	 * Last list reported by the selection widget; null until the widget reports a change.
	 */
	private Collection<ServerProjectContainer> selectedProjects;

	private SelectProjectOnServerWidgetController selectProjectWidget = null;

	public AbstractProjectAdminDialog(Shell parentShell, Collection<ServerProjectContainer> projects) {
		super(parentShell);
		this.projects = projects;
		// Adds SWT.RESIZE to the inherited style bits so the dialog can be resized.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.selectProjectWidget = new SelectProjectOnServerWidgetController(projects, true);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {

		Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout());

		this.selectProjectWidget.createDialogArea(base);

		// Both branches store the list, even an empty one, so getSelectedProjectAgents always
		// reflects the latest reported selection; only the OK state differs.
		selectProjectWidget.addSelectionListener(new SelectProjectOnServerWidgetController.ServerProjectContainerSelectedListener() {
			@Override
			public void serverProjectSelectionChanged(List<ServerProjectContainer> projects) {
				if (!projects.isEmpty()) {
					AbstractProjectAdminDialog.this.selectedProjects = projects;
					getButton(OK).setEnabled(true);
				} else {
					AbstractProjectAdminDialog.this.selectedProjects = projects;
					getButton(OK).setEnabled(false);
				}
			}
		});
		return base;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control ctrl = super.createButtonBar(parent);
		// Disabled right after the buttons exist; only a non-empty selection event turns it back
		// on.
		getButton(OK).setEnabled(false);
		return ctrl;
	}

	// returns the selected ServerProjectContainer
	public Collection<ServerProjectContainer> getSelectedProjectAgents() {
		// Null if the widget never reported a selection.
		return selectedProjects;
	}

	@Override
	public void dispose() {
		if (iconClosedProject != null) {
			iconClosedProject.dispose();
			iconClosedProject = null;
		}
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The viewer input is ignored; every project in the constructor's collection is listed.
		return projects.toArray();
	}

	@Override
	public Image getImage(Object element) {
		return Icons.getImageForOpenProject();
	}

	@Override
	public String getText(Object element) {
		ServerProjectContainer projectContainer = (ServerProjectContainer) element;
		String projectText = Project.getProjectName(projectContainer.getProject());
		String serverName = projectContainer.getServer().getServerName();
		// The label is the project name, a localized text and the server name, closed with ")";
		// project "Alpha" on server "S1" yields "Alpha", the localized text, then "S1)".
		projectText += Messages.getString("DeleteProjectDialog.__(Server___4") + serverName + ")"; //$NON-NLS-1$
		return projectText;
	}

}
