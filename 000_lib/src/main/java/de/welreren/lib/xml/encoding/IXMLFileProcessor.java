package de.welreren.lib.xml.encoding;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;

/**
 * Does something with an XML file and returns a result.
 */
public interface IXMLFileProcessor<R> {

	R process(File sourceFile) throws JvmExternalResourceInteractionException, EXDecoderException;
}
