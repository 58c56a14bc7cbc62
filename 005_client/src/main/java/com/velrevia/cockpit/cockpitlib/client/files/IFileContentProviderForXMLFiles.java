/*
 * Supplies the encodable object whose content an XML file should hold.
 */
package com.velrevia.cockpit.cockpitlib.client.files;

import de.welreren.lib.xml.encoding.EOEncodableObject;

public interface IFileContentProviderForXMLFiles<EO extends EOEncodableObject> {
	EO getFileContent();
}
