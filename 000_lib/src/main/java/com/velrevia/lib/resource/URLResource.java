/*
 * Exposes the content at a URL as a stream and names it by the last segment of the URL's path.
 */
package com.velrevia.lib.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The content at a URL as a stream resource.
 */
public class URLResource implements IStreamResource {

	private final URL url;

	public URLResource(URL url) {
		this.url = url;
	}

	public URL getURL() {
		return url;
	}

	public String getName() {
		if (url == null) {
			return null;
		}
		String path = url.getPath();
		// For the path "/docs/a.txt" this gives "a.txt"; a path ending in "/" gives "", and a path
		// with no "/" is returned whole, since lastIndexOf yields -1 and substring(0) keeps
		// everything.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public InputStream toInputStream() throws JvmExternalResourceInteractionException {
		if (url == null) {
			throw new JvmExternalResourceInteractionException("No URL given");
		}
		try {
			return url.openStream();
		} catch (IOException e) {
			throw new JvmExternalResourceInteractionException("Cannot read " + url, e);
		}
	}
}
