/*
 * Callback that writes content into a given stream, or throws IOException.
 */
package com.velrevia.cockpit.cockpitlib.client.files;

import java.io.IOException;
import java.io.OutputStream;

public interface IContentWriter {
	void write(OutputStream targetStream) throws IOException;
}
