/*
 * Represents one icon of a registered module by module ID and file name, and forwards every lookup
 * to the shared ResourceManager, which resolves the file under the module's icons folder.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.resources;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.resources.IIconResource;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class IconResource implements IIconResource {
	
	private static final ILogger logger = Logger.getLogger(IconResource.class);
	
	private final String moduleID;
	private final String imageFileName;

	public IconResource(String moduleID, String imageFileName) {
		this.moduleID = moduleID;
		this.imageFileName = imageFileName;
		
	}

	public String getName() {
		return imageFileName;
	}

	public ImageDescriptor getImageDescriptor() {
		return ResourceManager.getDefault().getImageDescriptor(this.moduleID, this.imageFileName);
	}

	public Image getImage() {
		return ResourceManager.getDefault().getImage(this.moduleID, this.imageFileName);
	}

	/**
	 * The stream is opened from the resolved URL; an IOException is logged as a warning and turned
	 * into a null return, so callers must check for null.
	 */
	public InputStream getInputStream() {
		try {
			return ResourceManager.getDefault().getImageURL(this.moduleID, this.imageFileName).openStream();
		} catch (IOException ioE) {
			logger.warn("Could not open input stream for image: " + moduleID + " -> " + imageFileName, ioE);				
			return null;
		}
	}

}
