/*
 * Removes the link between a unique element and a module data item. update() finds the first
 * module content provider able to delete that link and remembers it together with both items. It
 * enables the action only if the license that provider requires is not denied. run() asks for
 * confirmation and then hands deletion to the remembered provider. The enabled state changes only
 * through update() and disable().
 */
package com.velrevia.cockpit.frame.client.global.gui.views.linkview;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.DecoratedImageDescriptor;

import java.util.Collection;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPartSite;

public class UnlinkAction extends Action {

	/**
	 * Shared by all instances. The no-license descriptor gets the license restriction overlay in
	 * the static block below.
	 */
	private static ImageDescriptor enabledImage = FramePlugin.getImageDescriptor("BrokenLink.gif"); //$NON-NLS-1$
	private static ImageDescriptor disabledImage = ImageDescriptor.createWithFlags(UnlinkAction.enabledImage , 1);
	private static DecoratedImageDescriptor disabledImageNoLicense = new DecoratedImageDescriptor (ImageDescriptor.createWithFlags(UnlinkAction.enabledImage , 2));

	static {
		UnlinkAction.disabledImageNoLicense.addDecorator(FramePlugin.getImageDescriptor("license_restriction.gif"), 3); //$NON-NLS-1$
	}

	private final IWorkbenchPartSite site;
	private final ModuleLinkViewContribution moduleLinkViewContribution;

	/**
	 * Written by update() when a provider can delete the link and read by run().
	 */
	private ICockpitProjectData currentUniqueElement;
	private ICockpitProjectData currentModuleDataItem;
	private ILinkContentProvider currentContentProvider;

	public UnlinkAction(final ModuleLinkViewContribution moduleLinkViewContribution, final IWorkbenchPartSite site) {
		super();
		this.moduleLinkViewContribution = moduleLinkViewContribution;
		this.site = site;

		setImageDescriptor(UnlinkAction.enabledImage);
		setToolTipText(Messages.getString("LinkViewMenuController.Unlink_data._4")); //$NON-NLS-1$
		setText(Messages.getString("LinkViewMenuController.Unlink_5")); //$NON-NLS-1$

		// Calls super directly because this class's own setEnabled(boolean) throws.
		super.setEnabled(false);
	}


	/**
	 * The asserts only take effect when assertions are enabled. Providers come from a HashSet, so
	 * when several can delete the link, which one wins is unspecified. Example: a provider
	 * accepts, but its required license is denied; enable is true and hasLicense is false, so the
	 * action shows the license image and stays disabled.
	 */
	public void update(final ICockpitProjectData uniqueElement, final ICockpitProjectData moduleDataItem) {
		assert uniqueElement != null;
		assert moduleDataItem != null;

		boolean enable = false;
		IClientFunctionLicenseType2 requiredLicense = null;
		final Collection<ILinkContentProvider> providers = this.moduleLinkViewContribution.getModuleContentProviders();
		for(final ILinkContentProvider cp:providers){
			if(cp.canDeleteInfoLink(uniqueElement, moduleDataItem)){
				enable = true;
				requiredLicense = cp.getRequiredLicenseTypeForUnlinking();
				this.currentContentProvider = cp;
				this.currentUniqueElement = uniqueElement;
				this.currentModuleDataItem = moduleDataItem;
				break;
			}
		}

		boolean hasLicense = true;
		if(enable){
			final String projectUID = uniqueElement.getProjectUID();
			final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

			if(requiredLicense != null){
				final IClientFunctionLicense license = projectAgent.getServerLicenseManager().findClientFunctionLicense(requiredLicense);
				hasLicense = !requiredLicense.isDenial(license);
			}
		}

		setEnabled(enable, hasLicense);
	}


	public void disable() {
		setEnabled(false, true);
	}

	/**
	 * Enabled without a license puts the licensed image in both the enabled and the disabled slot,
	 * so the greyed-out icon still shows the restriction. Every other case uses the normal images
	 * and the requested state; disable() passes true for the license so that the plain disabled
	 * image is shown.
	 */
	private void setEnabled(final boolean enabled, final boolean hasLicense) {
		if (enabled && !hasLicense) {
			setImageDescriptor(UnlinkAction.disabledImageNoLicense);
			setDisabledImageDescriptor(UnlinkAction.disabledImageNoLicense);
			super.setEnabled(false);
		} else {
			setImageDescriptor(UnlinkAction.enabledImage);
			setDisabledImageDescriptor(UnlinkAction.disabledImage);
			super.setEnabled(enabled);
		}
	}


	@Override
	public void setEnabled(final boolean enabled) {
		// Throws so that callers go through update() or disable(), which keep the images
		// consistent with the state.
		throw new UnsupportedOperationException("Use update() or disable() to set the enabled state.");
	}


	@Override
	public void run() {
		// Does nothing when no provider has matched since construction.
		if(this.currentContentProvider != null){
			final MessageDialog confirmDeletionDialog = new MessageDialog( this.site.getShell(), Messages.getString("LinkViewMenuController.Unlink_data_6"), //$NON-NLS-1$
					null, Messages.getString("LinkViewMenuController.Do_you_really_want_to_delete_the_selected_links__7"), MessageDialog.QUESTION,  //$NON-NLS-1$
					new String[] { Messages.getString("LinkViewMenuController.Yes_8"), Messages.getString("LinkViewMenuController.No_9") }, 0 ); //$NON-NLS-1$ //$NON-NLS-2$

			// Index 0 is the first button, Yes; any other result, including No, leaves the links
			// untouched.
			if (confirmDeletionDialog.open() == 0) {
				this.currentContentProvider.deleteInfoLink(this.currentUniqueElement, this.currentModuleDataItem);
			}
		}

	}

}
