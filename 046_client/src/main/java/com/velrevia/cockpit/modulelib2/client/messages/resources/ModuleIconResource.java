/*
 * Exposes one icon file of a module plugin as an icon resource. The constructor resolves a URL
 * from the plugin bundle's root entry plus the plugin's icon path and the file name, and
 * getInputStream reads raw bytes from that URL. getImage does not use the URL; it goes through the
 * plugin's image descriptor registry.
 */
package com.velrevia.cockpit.modulelib2.client.messages.resources;

import com.velrevia.cockpit.modulelib2.client.AbstractModulePlugin;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.resources.IIconResource;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ModuleIconResource implements IIconResource {
    private static final ILogger logger = Logger.getLogger(ModuleIconResource.class);
	private final String fileName;
	private final AbstractModulePlugin plugin;
	private URL url;

	public ModuleIconResource(final AbstractModulePlugin plugin, final String name) {
		fileName = name;
		this.plugin = plugin;

		final URL installURL = plugin.getBundle().getEntry("/");
		try {
			// The name is appended directly to the icon path, so the path needs its own trailing
			// separator; e.g. path "icons/" and name "a.png" resolve to "icons/a.png" below the
			// bundle root.
			url = new URL(installURL, plugin.getIconPath() + fileName);
		} catch (final MalformedURLException muE) {
            logger.warn("Icon not found. Name: " + fileName, muE);
			url = null;
		}

	}

	@Override
    public String getName() {
		return fileName;
	}

	@Override
    public InputStream getInputStream() {
		// A null URL marks a failed resolution, and this method then returns null instead of
		// throwing.
		if (url != null) {
			try {
				// Each call opens a new stream, which the caller must close.
				return url.openStream();
			} catch (final IOException ioE) {
                logger.warn("Icon not found. URL: " + url, ioE);
				return null;
			}
		} else {
			return null;
		}
	}

    public ImageDescriptor getImageDescriptor() {
		return plugin.getImageDescriptor_(fileName);
	}

	@Override
    public Image getImage() {
		return plugin.getImageDescriptorRegistry().get(getImageDescriptor());
	}

}
