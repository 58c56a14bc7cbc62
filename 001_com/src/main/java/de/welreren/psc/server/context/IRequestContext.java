package de.welreren.psc.server.context;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.database.ISQLDatabase;
import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.server.ServerNotificationBus;
import de.welreren.psc.shared.message.PSCAbstractMessageDataFactory;

import java.io.InputStream;

/**
 * A RequestContext is a protocol element that is passed to all request-dispatching mechanisms. It hides the
 * details
 * about how e.g. session data, or DB connections are handled.
 */
public interface IRequestContext {

	UserContext getUserContext();

	EncodableObjectBase decodeXMLData(InputStream is) throws EXDecoderException;

	EncodableObjectBase decodeXMLData(InputStream is, AbstractEncodableObjectFactory msgFactoryInternal) throws EXDecoderException;

	/** Returns the database connection associated with this request context */
	ISQLDatabase getDatabaseConnection();

	/**
	 * Any transaction still open when the request ends is rolled back and logged by the request
	 * processing.
	 */
	TransactionController getTransactionController();

	String getSessionID();

	/**
	 * Through the request filter, this call and getDatabaseConnection serialize the request
	 * against all others.
	 */
	ServerNotificationBus getNotificationBus();

	PSCAbstractMessageDataFactory getMsgFactory();

	XMLDecoder getXMLDecoder();

	/**
	 * Ends the whole user session, not just this request.
	 */
	void invalidateSession();
}
