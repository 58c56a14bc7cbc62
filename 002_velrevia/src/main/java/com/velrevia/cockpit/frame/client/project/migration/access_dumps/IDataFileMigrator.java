/*
 * Declares one factory method that takes an output stream from the caller and returns a
 * concatenating container reader of encodable objects, or throws an encoder exception.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_dumps;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.sequential.processing.EOConcatenatingContainerReader;

import java.io.OutputStream;

public interface IDataFileMigrator {
	public EOConcatenatingContainerReader<? extends EncodableObjectBase, ? extends EncodableObjectBase> getDataFileReader(OutputStream outputStream) throws EXEncoderException;
}
