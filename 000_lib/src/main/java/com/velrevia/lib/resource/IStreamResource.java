package com.velrevia.lib.resource;

import java.io.InputStream;

/**
 * Something with a name whose content can be read as a stream.
 */
public interface IStreamResource {

	String getName();

	InputStream toInputStream() throws JvmExternalResourceInteractionException;
}
