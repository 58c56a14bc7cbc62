/*
 * Bundles the per-request resources behind the request context interface: database connection,
 * notification bus, message factory, user context and XML decoder. Most getters return the stored
 * object. The session ID and session invalidation are passed on to the user context, and decoding
 * is passed to the XML decoder. A transaction controller is built in the constructor from the
 * sequencer and the same connection, so each context owns its own controller.
 */
package de.welreren.psc.server.context;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.database.DatabaseConnectionIF;
import de.welreren.lib.database.ISQLDatabase;
import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.server.RequestTransactionSequencer;
import de.welreren.psc.server.ServerNotificationBus;
import de.welreren.psc.shared.message.PSCAbstractMessageDataFactory;

import java.io.InputStream;

public class RequestContext implements IRequestContext {
	private final DatabaseConnectionIF databaseConnection;
	private final TransactionController transactionController;
	private final ServerNotificationBus notificationBus;
	private final PSCAbstractMessageDataFactory messageFactory;
	/**
	 * Package-visible rather than private, so classes in this package can read the user context
	 * directly.
	 */
	final UserContext userContext;
	private final XMLDecoder xmlDecoder;

	public RequestContext(final RequestTransactionSequencer requestTransactionSequencer, final DatabaseConnectionIF databaseConnection, final ServerNotificationBus notificationBus, final PSCAbstractMessageDataFactory msgFactory,
			final UserContext userContext, final XMLDecoder xmlDecoder) {
		this.notificationBus = notificationBus;
		this.messageFactory = msgFactory;
		this.databaseConnection = databaseConnection;
		this.userContext = userContext;

		// Built after the connection field is set, because it is given this.databaseConnection.
		this.transactionController = new TransactionController(requestTransactionSequencer, this.databaseConnection);
		this.xmlDecoder = xmlDecoder;
	}

	@Override
	public UserContext getUserContext() {
		return this.userContext;
	}

	@Override
	public EncodableObjectBase decodeXMLData(final InputStream is) throws EXDecoderException {
		// Uses this context's own message factory; the overload below decodes with a factory the
		// caller supplies, and both pass the same flag.
		return this.xmlDecoder.decodeXML(is, this.messageFactory, true);
	}

	@Override
	public EncodableObjectBase decodeXMLData(final InputStream is, final AbstractEncodableObjectFactory msgFactoryInternal) throws EXDecoderException {
		return this.xmlDecoder.decodeXML(is, msgFactoryInternal, true);
	}

	@Override
	public ISQLDatabase getDatabaseConnection() {
		return this.databaseConnection;
	}

	@Override
	public TransactionController getTransactionController() {
		return this.transactionController;
	}

	@Override
	public void invalidateSession() {
		// Invalidates the whole session through the user context, not just this request.
		this.userContext.invalidatePSCSession();
	}

	@Override
	public String getSessionID() {
		return this.userContext.getSessionID();
	}

	@Override
	public ServerNotificationBus getNotificationBus() {
		return this.notificationBus;
	}

	@Override
	public PSCAbstractMessageDataFactory getMsgFactory() {
		return this.messageFactory;
	}

	@Override
	public XMLDecoder getXMLDecoder() {
		return this.xmlDecoder;
	}

}
