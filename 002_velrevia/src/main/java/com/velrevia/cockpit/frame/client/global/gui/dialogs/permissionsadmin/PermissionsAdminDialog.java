/*
 * Builds a resizable dialog with one tab per permissions group, ordered by the group's position.
 * Each tab holds a sash with the operand tree on the left and a stacked page area on the right.
 * Whether the user may edit is decided once in the constructor from the admin permission, and it
 * decides the buttons and the pages' edit mode. okPressed commits the shared modification model
 * only when it has changes. close rolls the model back whenever the return code is not OK.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.permissionsadmin;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.permissions.FramePermissionDefinitions;
import com.velrevia.cockpit.frame.client.project.core.permissions.ProjectPermissionModificationModel;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionOperandTreeContentProvider;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Administrates the permissions of one project. Each permissions group (the frame's and the
 * modules') gets a tab with its tree of permission operands; selecting an operand shows the
 * permission table of that operand. Changes are collected in the project's permission
 * modification model and sent to the server on OK; cancel discards them.
 */
public class PermissionsAdminDialog extends Dialog {

	private static final ILogger logger = Logger.getLogger(PermissionsAdminDialog.class);

	private final IFrameProjectAgent projectAgent;
	/**
	 * Taken from the project agent once; okPressed commits it and close rolls it back.
	 */
	private final ProjectPermissionModificationModel modificationModel;
	/**
	 * Fixed at construction, so a permission change while the dialog is open does not alter its
	 * buttons or pages.
	 */
	private final boolean editable;

	public PermissionsAdminDialog(final IFrameProjectAgent projectAgent, final IWorkbenchPage workbenchPage) {
		// Without a workbench page the dialog has no parent shell.
		super(workbenchPage == null ? (Shell) null : workbenchPage.getWorkbenchWindow().getShell());
		// Adds resize and maximize to the default style so the large tab area can be enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		this.projectAgent = projectAgent;
		this.modificationModel = projectAgent.getProjectPermissionModificationModel();
		this.editable = projectAgent.getFramePermissionChecker().hasPermission(FramePermissionDefinitions.ADMIN_PERMISSIONS_TEMPLATE, projectAgent);
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		// The title is the localized text, a dash, then the project name.
		shell.setText(Messages.getString("PermissionsAdminDialog.title") + " - " + this.projectAgent.getProjectName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);

		final TabFolder tabFolder = new TabFolder(area, SWT.NONE);
		final GridData tabData = new GridData(GridData.FILL_BOTH);
		// Hints give the tab folder a starting size of 800 by 500 pixels; FILL_BOTH lets it grow
		// with the shell.
		tabData.widthHint = 800;
		tabData.heightHint = 500;
		tabFolder.setLayoutData(tabData);

		// Tabs follow ascending position, and each tab's control is built here at once rather than
		// when the tab is first shown.
		for (final IProjectPermissionsGroup group : getSortedGroups()) {
			final TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
			tabItem.setText(group.getName());
			tabItem.setToolTipText(group.getDescription());
			tabItem.setControl(createGroupControl(tabFolder, group));
		}
		return area;
	}

	private List<IProjectPermissionsGroup> getSortedGroups() {
		// Sorting works on this copy, so the model's own collection keeps its order.
		final List<IProjectPermissionsGroup> groups = new ArrayList<IProjectPermissionsGroup>(this.modificationModel.readAllProjectPermissionsTemplateProvider());
		Collections.sort(groups, new Comparator<IProjectPermissionsGroup>() {
			@Override
			public int compare(final IProjectPermissionsGroup group1, final IProjectPermissionsGroup group2) {
				final int position1 = group1.getPositionInDialog();
				final int position2 = group2.getPositionInDialog();
				// Compares explicitly instead of subtracting, which cannot overflow: positions 2
				// and 5 give -1. Equal positions keep their order because Collections.sort is
				// stable.
				return position1 < position2 ? -1 : (position1 == position2 ? 0 : 1);
			}
		});
		return groups;
	}

	/**
	 * The operand tree of a group on the left, the permission page of the selected operand on the
	 * right.
	 */
	private Control createGroupControl(final Composite parent, final IProjectPermissionsGroup group) {
		final SashForm sash = new SashForm(parent, SWT.HORIZONTAL);

		// Single selection means at most one operand page is shown at a time.
		final TreeViewer treeViewer = new TreeViewer(sash, SWT.BORDER | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		// The adapter gives the viewer empty arrays instead of null and asks the provider only
		// about operands.
		treeViewer.setContentProvider(new TreeContentAdapter(group.getTreeContentProvider(this.projectAgent)));
		treeViewer.setLabelProvider(group.getTreeLabelProvider(this.projectAgent));
		treeViewer.setSorter(group.getTreeSorter());
		treeViewer.setInput(group.getTreeViewerInput(this.projectAgent));

		final Composite pageContainer = new Composite(sash, SWT.NONE);
		final StackLayout stackLayout = new StackLayout();
		pageContainer.setLayout(stackLayout);

		// One page object serves the whole tab; since the listener disposes the previous control,
		// getPage must supply a new control on each selection.
		final PermissionDialogPage page = new PermissionDialogPage(pageContainer, group, this.projectAgent, this.editable);
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				final Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
				// The old page control is disposed before the next one is set, so switching
				// operands does not pile up controls in the container.
				if (stackLayout.topControl != null && !stackLayout.topControl.isDisposed()) {
					stackLayout.topControl.dispose();
				}
				stackLayout.topControl = null;
				// An empty selection, or one that is not an operand, leaves the right side blank.
				if (selected instanceof IPermissionOperand) {
					final Control pageControl = page.getPage((IPermissionOperand) selected);
					stackLayout.topControl = pageControl;
				}
				// The container must be laid out again for the stack layout to show the new top
				// control.
				pageContainer.layout();
			}
		});

		// The tree gets a quarter of the width, the page three quarters.
		sash.setWeights(new int[] { 1, 3 });
		return sash;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// Users without the admin permission get only a Close button, so they cannot commit.
		if (this.editable) {
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		} else {
			createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
		}
	}

	@Override
	protected void buttonPressed(final int buttonId) {
		// The base dialog handles only OK and Cancel, so Close is mapped to cancel. That sets the
		// CANCEL return code, and close then rolls back.
		if (buttonId == IDialogConstants.CLOSE_ID) {
			cancelPressed();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * Sends the changes to the server. When that fails the dialog stays open with the changes kept,
	 * so the user may try again or cancel.
	 */
	@Override
	protected void okPressed() {
		// Without changes nothing is sent and the dialog simply closes with OK.
		if (this.modificationModel.hasChanges()) {
			try {
				// After a successful commit the return code becomes OK, so close does not roll
				// back what was just saved.
				this.modificationModel.commit();
			} catch (final EXServerException e) {
				showCommitError(e);
				return;
			} catch (final ServerNotAvailableException e) {
				showCommitError(e);
				return;
			} catch (final UnknownServerException e) {
				showCommitError(e);
				return;
			} catch (final LoginCanceledException e) {
				// A cancelled login is only logged, not shown; the dialog stays open with the
				// changes kept.
				logger.info("Login cancelled while saving permissions."); //$NON-NLS-1$
				return;
			}
		}
		super.okPressed();
	}

	private void showCommitError(final Exception e) {
		// Logged with the project UID, and shown under the generic text with the exception's
		// localized message on a new line.
		logger.error("Could not save the permissions of project " + this.projectAgent.getProjectUID(), e); //$NON-NLS-1$
		MessageDialog.openError(getShell(), Messages.getString("PermissionsAdminDialog.error_title"), //$NON-NLS-1$
				Messages.getString("PermissionsAdminDialog.error_saving") + "\n" + e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean close() {
		// Cancel, Close and closing through the window frame all end here without OK, so any
		// changes not committed are rolled back.
		if (getReturnCode() != OK) {
			this.modificationModel.rollback();
		}
		return super.close();
	}

	/**
	 * Lets a tree viewer show the operands of a permission operand tree content provider.
	 */
	private static class TreeContentAdapter implements ITreeContentProvider {

		private final IPermissionOperandTreeContentProvider provider;

		TreeContentAdapter(final IPermissionOperandTreeContentProvider provider) {
			this.provider = provider;
		}

		@Override
		public Object[] getElements(final Object inputElement) {
			final Object[] elements = this.provider.getElements(inputElement);
			// A null from the provider becomes an empty array, since the tree viewer iterates the
			// result.
			return elements == null ? new Object[0] : elements;
		}

		@Override
		public Object[] getChildren(final Object parentElement) {
			// Only operands are passed to the provider; any other element is treated as a leaf.
			if (!(parentElement instanceof IPermissionOperand)) {
				return new Object[0];
			}
			final Object[] children = this.provider.getChildren((IPermissionOperand) parentElement);
			return children == null ? new Object[0] : children;
		}

		@Override
		public Object getParent(final Object element) {
			// Elements that are not operands report no parent.
			return element instanceof IPermissionOperand ? this.provider.getParent((IPermissionOperand) element) : null;
		}

		@Override
		public boolean hasChildren(final Object element) {
			return element instanceof IPermissionOperand && this.provider.hasChildren((IPermissionOperand) element);
		}

		@Override
		public void dispose() {
			// nothing to release
		}

		@Override
		public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
			// the provider reads its data from the project agent
		}
	}
}
