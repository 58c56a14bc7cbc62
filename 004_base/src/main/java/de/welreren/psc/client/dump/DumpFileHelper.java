package de.welreren.psc.client.dump;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.shared.message.EOVersionFileContent;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the parts of dump files that server and project dumps share.
 */
public class DumpFileHelper {

	private DumpFileHelper() {
	}

	/**
	 * Reads a dump's "versions.xml".
	 *
	 * @throws EXDecoderException if the file holds no versions
	 */
	public static EOVersionFileContent readVersionsFromFile(File versionFile) throws EXDecoderException, IOException {
		try (InputStream in = new BufferedInputStream(new FileInputStream(versionFile))) {
			EncodableObjectBase eo = new XMLDecoder().decodeXML(in, PSCPlainMessageDataFactory.getDefault(), true);
			if (!(eo instanceof EOVersionFileContent)) {
				throw new EXDecoderException("File " + versionFile + " holds no versions.");
			}
			return (EOVersionFileContent) eo;
		}
	}
}
