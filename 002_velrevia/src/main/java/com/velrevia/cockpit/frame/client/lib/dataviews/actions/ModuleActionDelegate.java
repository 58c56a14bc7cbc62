/*
 * Base for action delegates that compute their action's enablement from selection, project and
 * model-refresh events through three abstract hooks, then apply it subject to a client function
 * license. The license logic mirrors AbstractModuleAction: with an agent for the current project
 * and a required license type, a denial disables the action and swaps in decorated icons, saving
 * the originals once and restoring them when the check passes. The saved icons and current project
 * live in the delegate, not per action. init must run before the one-argument projectChanged,
 * which uses the action remembered there.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.lib.eclipse.gui.DecoratedImageDescriptor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

public abstract class ModuleActionDelegate extends ActionDelegate implements
		IObjectActionDelegate {

	/**
	 * Set by the workbench through setActivePart; when null, the active part and window are used
	 * instead.
	 */
	private IWorkbenchPart issuingPart;

	private String currentProjectUID = null;

	private ImageDescriptor oldDisabledImage = null;
	private ImageDescriptor oldEnabledImage = null;
	private boolean areImagesReplaced = false;

	@Override
	public final void setActivePart(final IAction action,
			final IWorkbenchPart targetPart) {
		this.issuingPart = targetPart;
	}

	protected final IWorkbenchPart getIssuingPart() {
		if (issuingPart != null) {
			return issuingPart;
		} else {
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().getActivePart();
		}
	}

	protected final Shell getIssuingShell() {
		if (issuingPart != null) {
			return issuingPart.getSite().getShell();
		} else {
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell();
		}
	}

	@Override
	public final void init(final IAction action) {
		init();
		// Starts the action disabled; with no project UID yet, no license check applies.
		setActionEnablementAndIcon(action, false);

		// Remembered for projectChanged(String), which has no action parameter.
		theAction = action;
	}
	private IAction theAction;

	@Override
	public final void selectionChanged(final IAction action,
			final ISelection selection) {
		final String newProjectUID = ProjectSelectionAnalyser
				.extractProjectUID(selection);
		// A selection without a project keeps the previous UID.
		if (newProjectUID != null) {
			this.currentProjectUID = newProjectUID;
		}

		setActionEnablementAndIcon(action, determineEnabledStatus(selection));
	}

	public final void projectChanged(final IAction action, final String newProjectUID) {
		// Takes a null UID as given, which clears the project and skips the license check.
		currentProjectUID = newProjectUID;
		setActionEnablementAndIcon(action, determineEnabledStatus(newProjectUID));
	}

	public final void projectChanged(final String newProjectUID) {
		currentProjectUID = newProjectUID;
		// The cast selects the String overload, since a bare null would also match the ISelection
		// one; the hook therefore receives null here whatever UID was passed.
		setActionEnablementAndIcon(theAction, determineEnabledStatus((String)null));
	}

	public final <T> void modelRefreshed(final IAction action,
			final IPropertyChanges<T> changes, final Class<T> clazz) {
		// Model refreshes leave the project unchanged and only re-evaluate enablement.
		setActionEnablementAndIcon(action, determineEnabledStatus(changes, clazz));
	}

	private void setActionEnablementAndIcon(final IAction action,
			final boolean enablement) {
		// Example: with no agent for the UID, the requested enablement is applied as is and any
		// license icons are restored.
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr()
				.getProjectAgent(currentProjectUID);
		if (projectAgent != null) {
			boolean hasLicense = true;

			final IClientFunctionLicenseType2 licenseType = getRequiredLicenseType();
			if (licenseType != null) {
				final IClientFunctionLicense license = projectAgent
						.getServerLicenseManager().findClientFunctionLicense(
								licenseType);
				hasLicense = !licenseType.isDenial(license);
			}

			if (!hasLicense) {
				setNoLicenseLabel(action);
				action.setEnabled(false);
			} else {
				resetImages(action);
				action.setEnabled(enablement );
			}
		} else {
			resetImages(action);
			action.setEnabled(enablement );
		}
	}

	private void setNoLicenseLabel(final IAction action) {
		// Originals are saved only on the first decoration, so repeated denials never store
		// decorated icons as originals.
		if (!areImagesReplaced) {
			oldDisabledImage = action.getDisabledImageDescriptor();
			oldEnabledImage = action.getImageDescriptor();

			areImagesReplaced = true;
		}

		// set decorated disabled icon
		ImageDescriptor disabledImage = oldDisabledImage;
		final ImageDescriptor enabledImage = oldEnabledImage;

		// Without a dedicated disabled icon, one is derived from the enabled icon before
		// decorating.
		if ((disabledImage == null) && (enabledImage != null)) {
			disabledImage = ImageDescriptor.createWithFlags(enabledImage,
					SWT.IMAGE_DISABLE);
		}

		if (disabledImage != null) {
			final DecoratedImageDescriptor decoratedImage = new DecoratedImageDescriptor(
					disabledImage);
			final ImageDescriptor decorator = FramePlugin.getImageDescriptor(
					"dataview", "license_restriction.gif"); //$NON-NLS-1$ //$NON-NLS-2$

			decoratedImage.addDecorator(decorator, 3);

			action.setDisabledImageDescriptor(decoratedImage);
		} else {
			// TODO: Does a icon-image descriptor without image works??
			action.setDisabledImageDescriptor(FramePlugin
					.getImageDescriptor("dataview", //$NON-NLS-1$
							"license_restriction_16x16.gif")); //$NON-NLS-1$
		}

		// set decorated enabled icon
		if (enabledImage != null) {
			// The enabled icon is greyed too, so the restriction shows wherever the enabled image
			// is drawn.
			final ImageDescriptor greyedImage = ImageDescriptor
					.createWithFlags(enabledImage, SWT.IMAGE_GRAY);
			final DecoratedImageDescriptor decoratedImage = new DecoratedImageDescriptor(
					greyedImage);
			final ImageDescriptor decorator = FramePlugin.getImageDescriptor(
					"dataview", "license_restriction.gif"); //$NON-NLS-1$ //$NON-NLS-2$

			decoratedImage.addDecorator(decorator, 3);

			action.setImageDescriptor(decoratedImage);
		} else {
			// TODO: Does a icon-image descriptor without image works??
			action.setImageDescriptor(FramePlugin.getImageDescriptor(
					"dataview", //$NON-NLS-1$
					"license_restriction_16x16.gif")); //$NON-NLS-1$
		}
	}

	private void resetImages(final IAction action) {
		// Restores only after a decoration; otherwise the action's current icons are left alone.
		if (areImagesReplaced) {
			action.setDisabledImageDescriptor(oldDisabledImage);
			action.setImageDescriptor(oldEnabledImage);

			oldDisabledImage = null;
			oldEnabledImage = null;

			areImagesReplaced = false;
		}
	}

	/**
	 * Hook run at the start of init, before the first enablement update.
	 */
	protected void init() {
		// do nothing here
	}

	protected abstract boolean determineEnabledStatus(final ISelection selection);

	protected abstract boolean determineEnabledStatus(final String newProjectUID);

	protected abstract <T> boolean determineEnabledStatus(
			final IPropertyChanges<T> changes, final Class<T> clazz);

	/**
	 * Returning null means no license is required; subclasses override this to name one.
	 */
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		return null;
	}
}
