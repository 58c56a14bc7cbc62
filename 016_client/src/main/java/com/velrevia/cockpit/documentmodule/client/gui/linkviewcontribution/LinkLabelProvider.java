/*
 * Supplies icons and labels for the nodes of the document link view: the DocumentLinks root,
 * document containers, single file and web resource links, and EOLink records. Most icons come
 * from the plugin, but a file link's icon comes from the workbench editor registry by file name;
 * all of them pass through the plugin's image descriptor registry. Labels have newlines removed
 * and can be cut to DISPLAY_LENGHT. For file and web links, labels follow the URL display
 * preferences, and LinkContentProvider turns changes to those preferences into a refresh.
 */
package com.velrevia.cockpit.documentmodule.client.gui.linkviewcontribution;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.IDocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.IModuleLinkLabelProvider;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.ImageDescriptorRegistry;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.StringCondenser;

import java.util.Collection;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class LinkLabelProvider implements IModuleLinkLabelProvider {

	/**
	 * Descriptors are turned into images through this plugin-wide registry, so getImage does not
	 * create images itself.
	 */
	ImageDescriptorRegistry imageDescriptorRegistry = DocumentModulePlugin.getDefault().getImageDescriptorRegistry();

	/**
	 * Passed to StringCondenser.cutOffEnd when getText is called with limited set to true.
	 */
	private static final int DISPLAY_LENGHT = 60;

	public Image getImage(Object element) {
		Image image = null;

		ImageDescriptor desc = null;
		if (element instanceof IDocumentContainer) {
			DocumentContainer container = ((IDocumentContainer) element)
					.getDocumentContainer();
			String projectUid = container.getProjectUID();
			IModelController modelController = DocumentModulePlugin
					.getDefault().getProjectManager()
					.getModelController(projectUid);
			// Exactly one child shows that resource's own icon, which matches LinkContentProvider
			// giving such containers no children. Zero or several children show the container
			// icon.
			Collection children = modelController.getChildren(container);
			if (children.size() == 1) {
				ResourceLocator resource = (ResourceLocator) children
						.iterator().next();
				if (resource instanceof RLFileSystemLink) {
					RLFileSystemLink fileLink = (RLFileSystemLink) resource;
					// The editor registry chooses the icon from the file name of the pre-mapped
					// URL; for example, a path ending in .pdf gets the icon of the editor
					// registered for that extension.
					desc = PlatformUI.getWorkbench().getEditorRegistry()
							.getImageDescriptor(
									fileLink.getPreMappedURL().getValue());
				} else if (resource instanceof RLWebLink) {
					desc = DocumentModulePlugin.getImageDescriptor("weblink.gif");
				}
			} else {
				desc = DocumentModulePlugin.getImageDescriptor("container.gif");
			}
		} else if (element instanceof ResourceLocator) {
			ResourceLocator resource = (ResourceLocator) element;
			if (resource instanceof RLFileSystemLink) {
				RLFileSystemLink fileLink = (RLFileSystemLink) element;
				desc = PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(fileLink.getPreMappedURL().getValue());
			} else if (element instanceof RLWebLink) {
				desc = DocumentModulePlugin.getImageDescriptor("weblink.gif");
			}
		} else if (element instanceof EOLink) {
			EOLink link = (EOLink) element;
			// Only file and web link records get an icon; any other link type, DocumentContainerUE
			// included, leaves desc null.
			if (link.getLinkTypeID().equals("FilelinkDocumentContainer") ||
				link.getLinkTypeID().equals("WeblinkDocumentContainer")) {
				desc = DocumentModulePlugin.getImageDescriptor("container.gif");
			}
		} else if (element instanceof DocumentLinks) {
			desc = DocumentModulePlugin.getImageDescriptor("documents.gif");
		}

		// With no descriptor the result is null, for example for a resource of another
		// ResourceLocator subtype.
		if (desc != null) {
			image = imageDescriptorRegistry.get(desc);
		}

		return image;
	}

	public String getText(Object element) {
		return getText(element, false);
	}

	public void addListener(ILabelProviderListener listener) {

	}

	public void dispose() {

	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {

	}

	/**
	 * Returns null for any element type not handled below, and for an EOLink whose type is not
	 * DocumentContainerUE.
	 */
	public String getText(Object element, boolean limited) {
		String text = null;
		if (element instanceof EOLink) {
			if ("DocumentContainerUE"
					.equals(((EOLink) element).getLinkTypeID())) {
				String containerUid = ((EOLink) element).getModuleDataUID();
				String projectUid = (((EOLink) element).getProjectUID());
				IModelController modelController = DocumentModulePlugin
						.getDefault().getProjectManager()
						.getModelController(projectUid);

				DocumentContainer container = (DocumentContainer) modelController
						.getItem("dcm.documentcontainer",
								containerUid);

				String displayString = container.getName()
						.getDisplayStringRepresentation();
				// A null display string gives the placeholder "-" instead of a label.
				if (displayString != null) {
					displayString = StringUtil.removeNewlinesAndTrim(displayString);
					
					if (limited) {
						displayString = StringCondenser.cutOffEnd(displayString,
								DISPLAY_LENGHT);
					}
					text = displayString;
				} else {
					text = "-"; //$NON-NLS-1$
				}
			}
		} else if (element instanceof IDocumentContainer) {
			String displayString = ((IDocumentContainer) element)
					.getDocumentContainer().getName()
					.getDisplayStringRepresentation();
			displayString = StringUtil.removeNewlinesAndTrim(displayString);
			
			if (limited) {
				displayString = StringCondenser.cutOffEnd(displayString,
						DISPLAY_LENGHT);
			}
			text = displayString;
		} else if (element instanceof RLFileSystemLink) {
			IPreferenceStore store = DocumentModulePlugin.getDefault().getPreferenceStore();
			String prefShowURL  = store.getString("dcm.prefs.PrefShowUrlForFilelink");
			
			String displayString = "-"; //$NON-NLS-1$

			// Any other preference value, including an unset one that the store returns as an
			// empty string, shows the local URL.
			if (prefShowURL.equals("dcm.prefs.values.CShortenedUrl")) {
				displayString = ((RLFileSystemLink) element).getShortenedURL();
			} else {
				displayString = ((RLFileSystemLink) element).getLocalURL();
			}
			displayString = StringUtil.removeNewlinesAndTrim(displayString);

			if (limited) {
				displayString = StringCondenser.cutOffEnd(displayString,
						DISPLAY_LENGHT);
			}
			text = displayString;
		} else if (element instanceof RLWebLink) {
			IPreferenceStore store = DocumentModulePlugin.getDefault().getPreferenceStore();
			String prefShowURL  = store.getString("dcm.prefs.PrefShowUrlForWeblink");
			
			String displayString = "-"; //$NON-NLS-1$

			// Makes the same choice as for file links, but the full form here is the URL's display
			// string.
			if (prefShowURL.equals("dcm.prefs.values.CShortenedUrl")) {
				displayString = ((RLWebLink) element).getShortenedURL();
			} else {
				displayString = ((RLWebLink) element).getURL().getDisplayStringRepresentation();
			}
			displayString = StringUtil.removeNewlinesAndTrim(displayString);
			
			if (limited) {
				displayString = StringCondenser.cutOffEnd(displayString,
						DISPLAY_LENGHT);
			}
			text = displayString;
		} else if (element instanceof DocumentLinks) {
			// Uses the same message key as LinkContentProvider.getTypeName, so the root label
			// matches the contribution's type name.
			text = Messages.getString("LinkViewContribution.RootLabel"); //$NON-NLS-1$
		}
		return text;
	}
}
