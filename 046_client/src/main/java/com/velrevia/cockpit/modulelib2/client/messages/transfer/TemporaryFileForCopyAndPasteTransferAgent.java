/*
 * Moves a temporary-file descriptor between Java and bytes by writing it as XML and reading it
 * back with a decoder. A private encodable-object factory, filled once in a static block, tells
 * the decoder which object to build for each XML element name. A single agent under a fixed
 * transfer type name is created lazily on first request.
 */
package com.velrevia.cockpit.modulelib2.client.messages.transfer;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.eclipse.transfer.AbstractTransferAgentForMultipleObjectTransfer;
import com.velrevia.lib.eclipse.transfer.ExByteArrayDecodingFailed;
import com.velrevia.lib.eclipse.transfer.ExByteArrayEncodingFailed;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TemporaryFileForCopyAndPasteTransferAgent extends AbstractTransferAgentForMultipleObjectTransfer {	
	private static final String TYPE_NAME = "TransferType_TemporaryFileForCopyAndPaste"; //$NON-NLS-1$
	
	private static final XMLDecoder xmlDecoder = new XMLDecoder();
	
	/**
	 * Declared before the static block so it is already set when the block registers constructors
	 * on it.
	 */
	private static final AbstractEncodableObjectFactory eoFactory = new AbstractEncodableObjectFactory() {};
	static {
		// Maps the descriptor's element name to EOTemporaryFileForCopyAndPaste, the type
		// byteArrayToJava casts the decoded root to.
		eoFactory.addConstructor("modulelib2.temporary-file-for-copy-and-paste", new AbstractEncodableObjectFactory.IFactory() { //$NON-NLS-1$
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOTemporaryFileForCopyAndPaste(xmlContext);
			}
		});
		// Also registers EOString, so string elements met while decoding can be built by this same
		// factory.
		eoFactory.addConstructor("frame.datatype.string", new AbstractEncodableObjectFactory.IFactory() { //$NON-NLS-1$
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOString(xmlContext);
			}
		});
	}
	
	private static TemporaryFileForCopyAndPasteTransferAgent singletonInstance = null;
	
	private TemporaryFileForCopyAndPasteTransferAgent() {
		super(TYPE_NAME);
	}
	
	/**
	 * Synchronized so concurrent first calls share one agent.
	 */
	public static synchronized TemporaryFileForCopyAndPasteTransferAgent getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new TemporaryFileForCopyAndPasteTransferAgent();			
		}
		return singletonInstance;
	}

	
	
	/**
	 * Expects an EOTemporaryFileForCopyAndPaste; stream failures and encoder failures both become
	 * the same encoding exception.
	 */
	protected byte[] javaToByteArray(Object dataAsObject)
	throws ExByteArrayEncodingFailed {
		try {
			EOTemporaryFileForCopyAndPaste tempFileDescriptor = (EOTemporaryFileForCopyAndPaste) dataAsObject;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			tempFileDescriptor.writeToXMLStream(out, false);
			out.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new ExByteArrayEncodingFailed("Could not serialize",e); //$NON-NLS-1$
		} catch (EXEncoderException e) {
			throw new ExByteArrayEncodingFailed("Could not serialize",e); //$NON-NLS-1$
		}
	}

	/**
	 * Null input gives null; otherwise only the given slice of the array is decoded, and decoder
	 * errors become a decoding failure.
	 */
	protected Object byteArrayToJava(byte[] dataAsByteArray, int dataStartPos, int dataLength)
	throws ExByteArrayDecodingFailed {
		EOTemporaryFileForCopyAndPaste tempFileDescriptor = null;

	    if (dataAsByteArray != null) {
	    	ByteArrayInputStream byteInputStream = new ByteArrayInputStream(dataAsByteArray, dataStartPos, dataLength);
	    	try {
				tempFileDescriptor = (EOTemporaryFileForCopyAndPaste) xmlDecoder.decodeXML(byteInputStream, eoFactory, true);
			} catch (EXDecoderException e) {
				throw new ExByteArrayDecodingFailed("Could not deserialise EOTemporaryFileForCopyAndPaste xml.",e); //$NON-NLS-1$
			}
	    }
	    return tempFileDescriptor;
	}
}
