/*
 * Turns plan transfer content into XML bytes and back for the multiple-object transfer base class,
 * registered under one type name. A lazily created single instance holds a decoder factory that
 * knows the plan container element and hands every other element name to the project data factory.
 * As a result, plan data nested in the container decodes the same way it does in a project file.
 */
package com.velrevia.cockpit.frame.client.project.datainterchange.plan;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectDataInterchangeEOFactory;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.eclipse.transfer.AbstractTransferAgentForMultipleObjectTransfer;
import com.velrevia.lib.eclipse.transfer.ExByteArrayDecodingFailed;
import com.velrevia.lib.eclipse.transfer.ExByteArrayEncodingFailed;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Transfers copied or cut plans (EOPlanDataContainerTransferContent) as XML.
 */
public class PlanDataTransferAgent extends AbstractTransferAgentForMultipleObjectTransfer {

	private static final String TYPE_NAME = "TransferType_PlanData"; //$NON-NLS-1$

	/**
	 * The container name is checked first so it decodes to its own type. Any other name, including
	 * the data nested inside the container, goes to ProjectDataInterchangeEOFactory, which turns
	 * names it does not know into unknown objects instead of failing.
	 */
	private static final IEncodableObjectFactory EO_FACTORY = new IEncodableObjectFactory() {
		@Override
		public EncodableObjectBase createEncodableObject(final String name, final XMLContext context) throws EXDecoderException {
			if (EOPlanDataContainerTransferContent.XML_NAME.equals(name)) {
				return new EOPlanDataContainerTransferContent(context);
			}
			return ProjectDataInterchangeEOFactory.getDefault().createEncodableObject(name, context);
		}
	};

	private static PlanDataTransferAgent instance;

	private PlanDataTransferAgent() {
		super(TYPE_NAME);
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized PlanDataTransferAgent getInstance() {
		if (instance == null) {
			instance = new PlanDataTransferAgent();
		}
		return instance;
	}

	@Override
	protected boolean validate(final Object object) {
		return object instanceof EOPlanDataContainerTransferContent;
	}

	@Override
	protected byte[] javaToByteArray(final Object dataAsObject) throws ExByteArrayEncodingFailed {
		// Any other object is rejected with a message naming it, so this method only ever writes
		// plan container XML.
		if (!(dataAsObject instanceof EOPlanDataContainerTransferContent)) {
			throw new ExByteArrayEncodingFailed("Not a plan: " + dataAsObject); //$NON-NLS-1$
		}
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			((EOPlanDataContainerTransferContent) dataAsObject).writeToXMLStream(out, false);
			return out.toByteArray();
		} catch (final EXEncoderException e) {
			// The encoder's message and cause are kept in the wrapped exception; the decoder below
			// does the same.
			throw new ExByteArrayEncodingFailed(e.getMessage(), e);
		}
	}

	@Override
	protected Object byteArrayToJava(final byte[] dataAsByteArray, final int dataStartPos, final int dataLength) throws ExByteArrayDecodingFailed {
		try {
			// Only dataLength bytes starting at dataStartPos are read, not the whole array.
			return new XMLDecoder().decodeXML(new ByteArrayInputStream(dataAsByteArray, dataStartPos, dataLength), EO_FACTORY, true);
		} catch (final EXDecoderException e) {
			throw new ExByteArrayDecodingFailed(e.getMessage(), e);
		}
	}
}
