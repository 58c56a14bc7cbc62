/*
 * Preference node whose label icon reflects licensing. The constructor builds a normal image and a
 * decorated disabled variant up front. The label image then switches between them depending on
 * whether any open project holds the license checked by the subclass's handler.
 */
package com.velrevia.cockpit.modulelib2.client.gui.projections;

import com.velrevia.cockpit.modulelib2.client.ModuleLib2Plugin;
import com.velrevia.lib.eclipse.gui.DecoratedImageDescriptor;
import com.velrevia.lib.eclipse.resources.ResourceDisposer;

import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractProjectionPreferenceNode extends PreferenceNode{

	private final AbstractProjectionsLicenseHandler licenseHandler;
	
	private final Image enabledImage;
	private final Image disabledImage;
	
	public AbstractProjectionPreferenceNode(String id,String label, ImageDescriptor image, String className) {
		super(id, label, image, className);
		
		// This abstract method is called from the constructor, so a subclass override runs before
		// that subclass's own fields are initialized.
		licenseHandler = getProjectionLicenseHandler();
		
		enabledImage = image.createImage();
		ResourceDisposer.markResourceAsSingleton(enabledImage);
		
		disabledImage = createDisabledImage(image).createImage();
		ResourceDisposer.markResourceAsSingleton(disabledImage);
	}

	private ImageDescriptor createDisabledImage(ImageDescriptor enabledImage) {
		ImageDescriptor disabledImage;
		// Without a base descriptor, a standalone restriction icon is used instead of decorating
		// one.
		if(enabledImage != null){
			disabledImage = new DecoratedImageDescriptor(enabledImage);
			((DecoratedImageDescriptor)disabledImage).addDecorator(ModuleLib2Plugin.getImageDescriptor("license_restriction.gif"), 3);
		
		} else {
			disabledImage = ModuleLib2Plugin.getImageDescriptor("license_restriction_16x16.gif");
		}
		return disabledImage;
	}
	
	public Image getLabelImage() {
		// A null handler means no license check is made, so the enabled image is shown.
		if(licenseHandler != null) {
			if(!licenseHandler.anyProjectHasLicense()){
				return disabledImage;
			}
		}
		return enabledImage;
	}
	

	protected abstract AbstractProjectionsLicenseHandler getProjectionLicenseHandler();
	
}
