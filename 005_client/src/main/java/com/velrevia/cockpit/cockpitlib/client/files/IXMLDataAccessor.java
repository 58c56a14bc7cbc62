package com.velrevia.cockpit.cockpitlib.client.files;

import com.velrevia.cockpit.cockpitlib.client.files.atomic.FileKey;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOEncodableObject;

import java.io.IOException;

/**
 * Read and write access to one encodable object stored as an XML file.
 */
public interface IXMLDataAccessor<EO extends EOEncodableObject> {
	FileKey getFileKey();

	EO read() throws IOException, EXDecoderException;

	void write(IFileContentProviderForXMLFiles<EO> fileContentProvider);

	/**
	 * Called once the pending content has been written, so that it is read from disc again.
	 */
	void contentUpdateCommittedToDisc();

}
