/*
 * Converts a link to and from bytes for clipboard and drag-and-drop transfer. javaToByteArray
 * writes the EOLink as XML, and byteArrayToJava decodes that XML with the shared message data
 * factory. One shared instance is created lazily, and codec failures are wrapped in the transfer
 * library's exceptions.
 */
package com.velrevia.cockpit.frame.client.project.core.links;

import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.eclipse.transfer.AbstractTransferAgentForMultipleObjectTransfer;
import com.velrevia.lib.eclipse.transfer.ExByteArrayDecodingFailed;
import com.velrevia.lib.eclipse.transfer.ExByteArrayEncodingFailed;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Transfers a link through the clipboard or by drag and drop, as the link's XML.
 */
public class LinkTransfer extends AbstractTransferAgentForMultipleObjectTransfer {

	/**
	 * Native type name handed to the superclass; drag source and drop target must use the same
	 * name.
	 */
	private final static String DNDNATIVETYPENAME = "Link Transfer"; //$NON-NLS-1$

	/**
	 * Created on the first getInstance call; the synchronized method keeps two threads from
	 * creating two instances.
	 */
	private static LinkTransfer _instance = null;

	private LinkTransfer() {
		super(DNDNATIVETYPENAME);
	}

	public static synchronized LinkTransfer getInstance() {
		if (_instance == null) {
			_instance = new LinkTransfer();
		}
		return _instance;
	}

	@Override
	protected byte[] javaToByteArray(final Object object) throws ExByteArrayEncodingFailed {
		// The object must be an EOLink; any other object fails with a ClassCastException, which is
		// not wrapped.
		try {
			final ByteArrayOutputStream bout = new ByteArrayOutputStream();
			((EOLink) object).writeToXMLStream(bout, false);
			return bout.toByteArray();
		} catch (final EXEncoderException e) {
			throw new ExByteArrayEncodingFailed("Could not serialize link", e); //$NON-NLS-1$
		}
	}

	@Override
	protected Object byteArrayToJava(final byte[] dataAsByteArray, final int dataStartPos, final int dataLength) throws ExByteArrayDecodingFailed {
		try {
			// Decodes only the given slice of the array, dataLength bytes from dataStartPos, and
			// returns the decoded object without checking its type.
			return new XMLDecoder().decodeXML(new ByteArrayInputStream(dataAsByteArray, dataStartPos, dataLength), MessageDataFactory.getInstance(), true);
		} catch (final EXDecoderException e) {
			throw new ExByteArrayDecodingFailed("Could not deserialise link xml.", e); //$NON-NLS-1$
		}
	}
}
