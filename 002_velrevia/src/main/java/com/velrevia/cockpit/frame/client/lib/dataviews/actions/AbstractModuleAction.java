/*
 * An Eclipse action for module data views that tracks the current project from selection and
 * project-switch events and gates its enablement on a client function license. Every enablement
 * change goes through setEnabled, which checks the license of the current project's agent; a
 * denial forces the action off and swaps in icons carrying a license-restriction decorator, saving
 * the originals so they can be restored once the check passes again. Subclasses react to selection
 * and project changes through two abstract handlers and may require a license by overriding
 * getRequiredLicenseType. Run listeners can be notified after a run, and an optional linked global
 * action mirrors text, icons and enablement.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.actions;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.lib.eclipse.gui.DecoratedImageDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractModuleAction extends Action implements IModuleAction {
	/**
	 * Part set by the owner; when null the active workbench part and window are used instead.
	 */
	private IWorkbenchPart containingPart;

	/**
	 * Used only to find the project agent for the license check; null leaves the license
	 * unchecked.
	 */
	private String currentProjectUID = null;
	private ImageDescriptor oldDisabledImage = null;
	private ImageDescriptor oldEnabledImage = null;
	/**
	 * True while the shown icons are the license-decorated ones and the two fields above hold the
	 * originals to restore.
	 */
	private boolean areImagesReplaced = false;

	public AbstractModuleAction() {
		this(Action.AS_PUSH_BUTTON);
	}

	public AbstractModuleAction(final int style) {
		super(null, style);
	}

	@Override
	public void setContainingPart(final IWorkbenchPart part) {
		this.containingPart = part;
	}

	protected IWorkbenchPart getContainingPart() {
		if (containingPart != null) {
			return containingPart;
		} else {
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		}
	}

	protected Shell getContainingShell() {
		if (containingPart != null) {
			return containingPart.getSite().getShell();
		} else {
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		}
	}

	@Override
	public final void setEnabled(final boolean enabled) {
		// Every enablement change, including those triggered by the icon setters, passes the
		// license check before reaching the linked global action.
		setActionEnablementAndIcon(enabled);
		updateLinkedGlobalAction();
	}

	private void setActionEnablementAndIcon(final boolean enablement) {
		// When no agent exists for the UID, for instance a null UID, the license check is skipped
		// and the requested enablement is applied unchanged.
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(currentProjectUID);
		if (projectAgent != null) {
			boolean hasLicense = true;

			final IClientFunctionLicenseType2 licenseType = getRequiredLicenseType();
			if (licenseType != null) {
				final IClientFunctionLicense license = projectAgent.getServerLicenseManager().findClientFunctionLicense(licenseType);

				// Example: if isDenial reports the found license as denied, the action is disabled
				// even when enablement was true, and its icons are decorated.
				hasLicense = !licenseType.isDenial(license);
			}

			if (!hasLicense) {
				setNoLicenseLabel();
				// Calls super so that this class's final setEnabled is not re-entered.
				super.setEnabled(false);
			} else {
				resetImages();
				super.setEnabled(enablement);
			}
		} else {
			resetImages();
			super.setEnabled(enablement);
		}
	}

	private void setNoLicenseLabel() {
		// Originals are captured only on the first decoration, so repeated denials never store
		// decorated icons as originals.
		if (!areImagesReplaced) {
			oldDisabledImage = getDisabledImageDescriptor();
			oldEnabledImage = getImageDescriptor();
			areImagesReplaced = true;
		}

		// set decorated disabled icon
		ImageDescriptor disabledImage = oldDisabledImage;
		final ImageDescriptor enabledImage = oldEnabledImage;

		if ((disabledImage == null) && (enabledImage != null)) {
			// Without a dedicated disabled icon, one is derived from the enabled icon before
			// decorating.
			disabledImage = ImageDescriptor.createWithFlags(enabledImage, SWT.IMAGE_DISABLE);
		}

		if (disabledImage != null) {
			final DecoratedImageDescriptor decoratedImage = new DecoratedImageDescriptor(disabledImage);
			final ImageDescriptor decorator = FramePlugin.getImageDescriptor("dataview", "license_restriction.gif"); //$NON-NLS-1$ //$NON-NLS-2$

			decoratedImage.addDecorator(decorator, 3);

			super.setDisabledImageDescriptor(decoratedImage);
		} else {
			// TODO: Does a icon-image descriptor without image works??
			super.setDisabledImageDescriptor(FramePlugin.getImageDescriptor("dataview", "license_restriction_16x16.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// set decorated enabled icon
		if (enabledImage != null) {
			// The enabled icon is greyed as well, so the action looks restricted wherever the
			// enabled image is shown.
			final ImageDescriptor greyedImage = ImageDescriptor.createWithFlags(enabledImage, SWT.IMAGE_GRAY);
			final DecoratedImageDescriptor decoratedImage = new DecoratedImageDescriptor(greyedImage);
			final ImageDescriptor decorator = FramePlugin.getImageDescriptor("dataview", "license_restriction.gif"); //$NON-NLS-1$ //$NON-NLS-2$

			decoratedImage.addDecorator(decorator, 3);

			super.setImageDescriptor(decoratedImage);
		} else {
			// TODO: Does a icon-image descriptor without image works??
			super.setImageDescriptor(FramePlugin.getImageDescriptor("dataview", "license_restriction_16x16.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Restores the saved originals only after a decoration happened; otherwise the icons set by
	 * the caller stay as they are.
	 */
	private void resetImages() {
		if (areImagesReplaced) {
			super.setDisabledImageDescriptor(oldDisabledImage);
			super.setImageDescriptor(oldEnabledImage);

			oldDisabledImage = null;
			oldEnabledImage = null;

			areImagesReplaced = false;
		}
	}

	@Override
	public final void setDisabledImageDescriptor(final ImageDescriptor newImage) {
		// While decorated, the new icon replaces the saved original, so a later reset restores it
		// and the following setEnabled redecorates from it.
		super.setDisabledImageDescriptor(newImage);
		if (areImagesReplaced) {
			oldDisabledImage = newImage;
		}
		// Re-applies the current enablement so the license decoration and the linked global action
		// follow the new icon.
		setEnabled(isEnabled());
	}

	@Override
	public final void setImageDescriptor(final ImageDescriptor newImage) {
		super.setImageDescriptor(newImage);
		if (areImagesReplaced) {
			oldEnabledImage = newImage;
		}
		setEnabled(isEnabled());
	}

	/**
	 * Returning null means no license is required; subclasses override this to name one.
	 */
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		return null;
	}

	@Override
	public final void selectionChanged(final IWorkbenchPart part, final ISelection selection) {
		final String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
		// A selection without a project keeps the previous project instead of clearing it.
		if (projectUID != null) {
			currentProjectUID = projectUID;
		}
		handleSelectionChanged(part, selection);
	}

	protected abstract void handleSelectionChanged(IWorkbenchPart part, ISelection selection);

	@Override
	public final void projectSwitched(final String projectUID) {
		// Unlike selectionChanged, a null UID here clears the project, which turns the license
		// check off.
		if (projectUID != null) {
			currentProjectUID = projectUID;
		} else {
			currentProjectUID = null;
		}
		handleProjectChanged(projectUID);
	}

	protected abstract void handleProjectChanged(String projectUID);

	// action listener

	private final Collection<IActionRunListener> runListeners = new ArrayList<IActionRunListener>();

	public final void addActionRunListener(final IActionRunListener listener) {
		this.runListeners.add(listener);
	}

	public final void removeActionRunListener(final IActionRunListener listener) {
		runListeners.remove(listener);
	}

	/**
	 * Called by subclasses after a run; listeners are notified in the order they were added.
	 */
	protected final void notifyRunListeners() {
		final Iterator<IActionRunListener> it = runListeners.iterator();
		while (it.hasNext()) {
			final IActionRunListener runListener = it.next();
			runListener.actionRun(this);
		}
	}

	/**
	 * When set, every setEnabled pushes this action's text, icons and enablement onto it.
	 */
	private IAction linkedGlobalAction;

	public void setLinkedGlobalAction(final IAction globalAction) {
		// The link is cleared while copying because setImageDescriptor and
		// setDisabledImageDescriptor call setEnabled, which would otherwise write partial state
		// back to the global action; it is linked and synced once at the end.
		linkedGlobalAction = null;
		if (globalAction != null) {
			setText(globalAction.getText());
			setToolTipText(globalAction.getToolTipText());
			setDescription(globalAction.getDescription());
			setImageDescriptor(globalAction.getImageDescriptor());
			setDisabledImageDescriptor(globalAction.getDisabledImageDescriptor());
			setHoverImageDescriptor(globalAction.getHoverImageDescriptor());

			setEnabled(globalAction.isEnabled());

			this.linkedGlobalAction = globalAction;
			updateLinkedGlobalAction();
		}
	}

	public void unsetLinkedGlobalAction() {
		linkedGlobalAction = null;
	}

	private void updateLinkedGlobalAction() {
		if (linkedGlobalAction != null) {
			linkedGlobalAction.setText(getText());
			linkedGlobalAction.setToolTipText(getToolTipText());
			linkedGlobalAction.setDescription(getDescription());
			linkedGlobalAction.setImageDescriptor(getImageDescriptor());
			linkedGlobalAction.setDisabledImageDescriptor(getDisabledImageDescriptor());
			linkedGlobalAction.setHoverImageDescriptor(getHoverImageDescriptor());
			linkedGlobalAction.setEnabled(isEnabled());
		}
	}

	public void projectChanged(final String projectUID) {
		// Only records the UID; unlike projectSwitched it neither recomputes enablement nor calls
		// handleProjectChanged.
		currentProjectUID = projectUID;
	}

}
