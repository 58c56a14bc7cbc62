package org.eclipse.ui.internal.browser;

import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;

/**
 * Stands in for the image registry of the platform's web browser plug-in
 * (org.eclipse.ui.internal.browser.ImageResource, gone from the Eclipse release the client runs
 * on): a key such as "IMG_ELCL_NAV_REFRESH" names the icon icons/elcl16/nav_refresh.png of the
 * org.eclipse.ui.browser bundle.
 */
public class ImageResource {

	private static final String BROWSER_BUNDLE = "org.eclipse.ui.browser"; //$NON-NLS-1$
	private static final String KEY_PREFIX = "IMG_"; //$NON-NLS-1$

	private ImageResource() {
	}

	public static ImageDescriptor getImageDescriptor(String key) {
		if (key != null && key.startsWith(KEY_PREFIX)) {
			final String rest = key.substring(KEY_PREFIX.length()).toLowerCase(Locale.ROOT);
			final int separator = rest.indexOf('_');
			if (separator > 0) {
				final String path = "icons/" + rest.substring(0, separator) + "16/" + rest.substring(separator + 1) + ".png"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return ResourceLocator.imageDescriptorFromBundle(BROWSER_BUNDLE, path).orElse(ImageDescriptor.getMissingImageDescriptor());
			}
		}
		return ImageDescriptor.getMissingImageDescriptor();
	}
}
