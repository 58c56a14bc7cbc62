/*
 * Encodes a collection of transfer contents into one byte array and back: a count, then for each
 * content the type name of its agent, the length of the part and the part's bytes as produced by
 * that agent. Decoding finds each part's agent by type name in the registry filled when agents are
 * constructed, so every agent used in a transfer must already exist in the receiving process when
 * the drop is decoded.
 */
package com.velrevia.lib.eclipse.transfer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Transfers a collection of MultipleObjectTransferContent, each part encoded by its own agent
 * under that agent's type name. Decoding gives a list of the parts in the same order.
 */
public class MultipleObjectTransferAgent extends AbstractTransferAgentForMultipleObjectTransfer {

	private static final String TYPE_NAME = "TransferType_MultipleObjectTransfer"; //$NON-NLS-1$

	private static MultipleObjectTransferAgent instance = null;


	protected MultipleObjectTransferAgent(String typeName) {
		super(typeName);
	}

	/**
	 * Lazily creates the one shared agent; constructing it also registers it under TYPE_NAME.
	 */
	public static synchronized MultipleObjectTransferAgent getInstance() {
		if (instance == null) {
			instance = new MultipleObjectTransferAgent(TYPE_NAME);
		}
		return instance;
	}

	protected boolean validate(Object object) {
		return object instanceof Collection;
	}

	protected byte[] javaToByteArray(Object dataAsObject) throws ExByteArrayEncodingFailed {
		if (!(dataAsObject instanceof Collection)) {
			throw new ExByteArrayEncodingFailed("Not a collection of transfer contents: " + dataAsObject); //$NON-NLS-1$
		}
		Collection<?> contents = (Collection<?>) dataAsObject;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Layout example: one part whose agent is named T and encodes to 3 bytes gives 4
			// (count) + 2 + 1 (writeUTF length and name) + 4 (part length) + 3 = 14 bytes.
			out.writeInt(contents.size());
			for (Object element : contents) {
				if (!(element instanceof MultipleObjectTransferContent)) {
					throw new ExByteArrayEncodingFailed("Not a transfer content: " + element); //$NON-NLS-1$
				}
				MultipleObjectTransferContent content = (MultipleObjectTransferContent) element;
				AbstractTransferAgentForMultipleObjectTransfer agent = content.getTransferAgent();
				// A failure of a part's agent propagates as is, so one part that cannot be encoded
				// stops the whole transfer.
				byte[] encoded = agent.javaToByteArray(content.getObjectToTransfer());
				out.writeUTF(agent.getTypeName());
				out.writeInt(encoded.length);
				out.write(encoded);
			}
			out.close();
			return bytes.toByteArray();
		}
		catch (IOException e) {
			throw new ExByteArrayEncodingFailed("Could not serialize", e); //$NON-NLS-1$
		}
	}

	protected Object byteArrayToJava(byte[] dataAsByteArray, int dataStartPos, int dataLength) throws ExByteArrayDecodingFailed {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(dataAsByteArray, dataStartPos, dataLength));
			int size = in.readInt();
			// Math.max keeps a negative count from making the ArrayList constructor throw; the
			// loop then runs zero times and an empty list results.
			List<MultipleObjectTransferContent> contents = new ArrayList<MultipleObjectTransferContent>(Math.max(0, size));
			for (int i = 0; i < size; i++) {
				String typeName = in.readUTF();
				int length = in.readInt();
				byte[] encoded = new byte[length];
				// Input that ends early makes readFully throw an EOFException, reported below as a
				// decoding failure.
				in.readFully(encoded);
				AbstractTransferAgentForMultipleObjectTransfer agent = AbstractTransferAgentForMultipleObjectTransfer.getAgent(typeName);
				if (agent == null) {
					throw new ExByteArrayDecodingFailed("No transfer agent for " + typeName); //$NON-NLS-1$
				}
				contents.add(new MultipleObjectTransferContent(agent.byteArrayToJava(encoded, 0, length), agent));
			}
			return contents;
		}
		catch (IOException e) {
			throw new ExByteArrayDecodingFailed("Could not deserialise multiple object transfer", e); //$NON-NLS-1$
		}
	}
}
