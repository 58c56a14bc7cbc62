/*
 * Callback handed a file to read; it may fail with decoding or IO errors.
 */
package com.velrevia.cockpit.cockpitlib.client.files;

import com.velrevia.lib.codec.EXDecoderException;

import java.io.File;
import java.io.IOException;

public interface IContentReader {
	void readFile(File inputFile) throws EXDecoderException, IOException;
}
