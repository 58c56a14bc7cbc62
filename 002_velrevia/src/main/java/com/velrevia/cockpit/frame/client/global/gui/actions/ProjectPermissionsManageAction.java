/*
 * A workbench action that opens the permission administration dialog for one selected project
 * agent, and that also acts as a label provider showing permission templates by their permission
 * name. The selection and page are fixed when the action is built. update() derives the enabled
 * state from that selection, the server's permission mode and the user's admin permission. run()
 * refreshes the project from its server before opening the dialog. The label-provider side keeps
 * no listeners, gives no images and reports no label properties.
 */
package com.velrevia.cockpit.frame.client.global.gui.actions;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.permissionsadmin.PermissionsAdminDialog;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.FramePermissionDefinitions;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;

public class ProjectPermissionsManageAction extends Action implements
		ILabelProvider {

	private static final ILogger logger = Logger.getLogger(ProjectPermissionsManageAction.class);

	private final IWorkbenchPage workbenchPage;

	private final ISelection selection;

	public ProjectPermissionsManageAction(final ISelection selection,
			final IWorkbenchPage window) {
		this.selection = selection;
		this.workbenchPage = window;

		this.setText(Messages.getString("ProjectPermissionsManageAction.Manage_Permissions_1")); //$NON-NLS-1$
	}

	/**
	 * Yields the agent only when the selection is structured and holds exactly one element that is
	 * an IFrameProjectAgent; an empty, non-structured, multi-element or differently typed
	 * selection gives null, which both update() and run() treat as nothing to act on.
	 */
	private IFrameProjectAgent getSelectedProjectAgent() {
		if (this.selection.isEmpty()) {
			return null;
		}
		IFrameProjectAgent projectAgent = null;
		if (this.selection instanceof IStructuredSelection) {
			final IStructuredSelection sel = (IStructuredSelection) this.selection;
			if (sel.size() == 1) {
				final Object o = sel.getFirstElement();
				if (o instanceof IFrameProjectAgent) {
					projectAgent = (IFrameProjectAgent) o;
				}
			}
		}
		
		return projectAgent;
	}

	/**
	 * The && chain short-circuits, so the server proxy is asked whether permissions are needed
	 * only for an opened project, and the permission checker only after that; the action is
	 * enabled just when all three conditions hold.
	 */
	public void update() {
		final IFrameProjectAgent projectAgent = getSelectedProjectAgent();
		if (projectAgent == null) {
			this.setEnabled(false);
		} else if (projectAgent.isOpened()
				&& ProjectMgr.getProjectMgr().getProjectManagerServerProxy(
						projectAgent.getServerID()).arePermissionsNeeded()
				&& projectAgent.getFramePermissionChecker().hasPermission(
						FramePermissionDefinitions.ADMIN_PERMISSIONS_TEMPLATE,
						projectAgent)) {
			this.setEnabled(true);
		} else {
			this.setEnabled(false);
		}
	}

	public void run() {
		final IFrameProjectAgent projectAgent = getSelectedProjectAgent();
		// A null agent or an unopened project makes run() return without any dialog or message.
		if (projectAgent != null) {
			if (projectAgent.isOpened()) {
				// Each refresh failure is only logged as a warning, so the dialog still opens
				// after a failed refresh.
				try {
					projectAgent.getFrameServerProxy().refreshProject();
				} catch (final ServerNotAvailableException ex) {
					logger.warn("No refresh possible before open permission admin dialog.", ex); //$NON-NLS-1$
				} catch (final EXServerException ex) {
					logger.warn("No refresh possible before open permission admin dialog.", ex); //$NON-NLS-1$
				} catch (final LoginCanceledException ex) {
					logger.warn("No refresh possible before open permission admin dialog.", ex); //$NON-NLS-1$
				} catch (final UnknownServerException ex) {
					logger.warn("No refresh possible before open permission admin dialog.", ex); //$NON-NLS-1$
				}
				final PermissionsAdminDialog dialog = new PermissionsAdminDialog(
						projectAgent, this.workbenchPage);
				dialog.open();
			}
		}
	}

	public void dispose() {
	}

	/**
	 * Elements are expected to be CockpitPermissionTemplate; with assertions enabled another type
	 * fails the assert, and without them the cast below throws ClassCastException.
	 */
	public String getText(final Object element) {
		assert (element instanceof CockpitPermissionTemplate) : "invalid element type " //$NON-NLS-1$
				+ element.getClass();

		final CockpitPermissionTemplate p = (CockpitPermissionTemplate) element;
		return p.getPermissionName();
	}

	public Image getImage(final Object element) {
		return null;
	}

	public void addListener(final ILabelProviderListener listener) {
	}

	/**
	 * Returning false means no property change ever forces a label to be recomputed.
	 */
	public boolean isLabelProperty(final Object element, final String property) {
		return false;
	}

	public void removeListener(final ILabelProviderListener listener) {
	}
}
