/*
 * Runs one client request through the request broker and turns any exception into an error
 * response. Each call gets its own sequencer instance. A request takes a static lock, shared by
 * all instances, only when it reaches the database or the notification bus through the wrapped
 * context; other requests run without it. At the end the flag that records the lock is read to
 * release it, and it is also passed along when the request context is handed back. An open
 * transaction left behind is rolled back and logged before the context is released.
 */
package de.welreren.psc.server;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.EXInvalidTransactionUsageException;
import de.welreren.lib.database.ISQLDatabase;
import de.welreren.lib.util.Lock;
import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.server.context.RequestContext;
import de.welreren.psc.server.context.RequestContextManager;
import de.welreren.psc.server.context.TransactionController;
import de.welreren.psc.server.context.UserContext;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.PSCAbstractMessageDataFactory;
import de.welreren.psc.shared.serverexceptions.EXSeriousServerErrorException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.InputStream;

public class RequestTransactionSequencer {

	private static final ILogger logger = Logger.getLogger(RequestTransactionSequencer.class);
	/**
	 * Static, so one lock orders database and bus work across all concurrent requests.
	 */
	private static final Lock sequencingLock = new Lock();

	/**
	 * Per-request flag, set once the lock is held; the static entry point reads it to release the
	 * lock, and it goes to releaseRequestContext.
	 */
	private boolean inSequentializedExecutionPath = false;

	/**
	 * The release sits in this outer finally so the lock is freed even if the internal call
	 * throws, including from its own finally block.
	 */
	public static EOServerResponse processRequest(EOClientRequest clientRequest, UserContext ucon, RequestBroker requestbroker, RequestContextManager requestContextManager) {
		RequestTransactionSequencer sequencer = new RequestTransactionSequencer();
		try {
			return sequencer.processRequest_internal(clientRequest, ucon, requestbroker, requestContextManager);
		} finally {
			if (sequencer.inSequentializedExecutionPath) {
				sequencingLock.release();
			}
		}
	}

	private EOServerResponse processRequest_internal(EOClientRequest clientRequest, final UserContext ucon, final RequestBroker requestbroker, RequestContextManager requestContextManager) {
		// Passes this sequencer so the context's transaction controller is tied to this request.
		final RequestContext context = requestContextManager.getRequestContext(RequestTransactionSequencer.this, ucon);
		final IRequestContext monitoringContextWrapper = new RequestContextAccessFilter(context);

		EOServerResponse toReturn = null;
		try {
			toReturn = requestbroker.processRequest(clientRequest, monitoringContextWrapper);
		} catch (final EXServerException e) {
			logger.error("processRequest() - Server Exception!", e);
			toReturn = new EOServerResponse(e.convertToEOException());
		} catch (final Exception e) {
			logger.error("processRequest() - Uncaught Exception", e);
			toReturn = new EOServerResponse(new EXSeriousServerErrorException("UnknownException", "Exception while processing request", e).convertToEOException());
		} catch (final Throwable th) {
			logger.error("processRequest() - Uncaught Throwable", th);
			// Rebuilds the throwable as an Exception whose message is "ClassName: message", with
			// the same cause and stack trace, so it can be wrapped like the Exception case.
			final Exception thex = new Exception(new StringBuilder(String.valueOf(th.getClass().getName())).append(": ").append(th.getLocalizedMessage()).toString(), th
					.getCause());
			thex.setStackTrace(th.getStackTrace());
			toReturn = new EOServerResponse(new EXSeriousServerErrorException("UnknownException", "Problem(Throwable) while processing request", thex).convertToEOException());
		} finally {
			try {
				// Throws if the broker left a transaction open.
				context.getTransactionController().checkIfClosed();
			} catch (final EXInvalidTransactionUsageException e) {
				/* The transaction was still open. As we don't know why, it has to be rolled back. */
				try {
					context.getTransactionController().rollback();
				} catch (final Exception ex) {
					logger.error("processRequest() - Error while rolling back residual/lost transaction.", ex);
				}

				// just rolled-back the residual/lost transaction in any case, log the error...
				final StringBuffer msg = new StringBuffer();
				// Null parts get placeholders; for example group "A", a null sub ID and a null
				// param log "A, <null>, Param:  <null> ".
				msg.append("processRequest() - Invalid transaction usage for request ");
				if (clientRequest == null) {
					msg.append("<null request>");
				} else {
					String s = clientRequest.getReqGroup();
					msg.append(s == null ? "<null>" : s);
					msg.append(", ");
					s = clientRequest.getReqSubID();
					msg.append(s == null ? "<null>" : s);

					msg.append(", Param: ");
					if (clientRequest.getReqParam() == null) {
						msg.append(" <null> ");
					} else {
						s = clientRequest.getReqParam().getTag();
						msg.append(s == null ? "<param-tag-null>" : s);
					}
				}

				logger.error(msg.toString(), e);

			} finally {
				// Runs even if the rollback or logging fails, so the context is handed back on
				// every path.
				requestContextManager.releaseRequestContext(context, inSequentializedExecutionPath);
			}
		}

		/*
		 * now that we got a response and the request context has been released, attach the serial
		 * of the latest notification packet of this user to the response.
		 */
		toReturn.attachLatestNotificationPacketSerial(ucon.getNotificationBuffer().getLatestNotificationPacketSerial());

		return toReturn;
	}

	public void enterSequentializedExecutionPath() {
		// Repeat calls do nothing, so the lock is acquired at most once per request.
		if (!inSequentializedExecutionPath) {
			sequencingLock.acquire();
			inSequentializedExecutionPath = true;
		}
	}

	/**
	 * Passes every call through to the real context, but database and notification bus access
	 * first enter the locked path.
	 */
	private class RequestContextAccessFilter implements IRequestContext {
		private final IRequestContext hiddenRequestContext;

		public RequestContextAccessFilter(IRequestContext hiddenRequestContext) {
			this.hiddenRequestContext = hiddenRequestContext;
		}

		@Override
		public PSCAbstractMessageDataFactory getMsgFactory() {
			return this.hiddenRequestContext.getMsgFactory();
		}

		@Override
		public EncodableObjectBase decodeXMLData(InputStream is, AbstractEncodableObjectFactory msgFactoryInternal) throws EXDecoderException {
			return this.hiddenRequestContext.decodeXMLData(is, msgFactoryInternal);
		}

		@Override
		public EncodableObjectBase decodeXMLData(InputStream is) throws EXDecoderException {
			return this.hiddenRequestContext.decodeXMLData(is);
		}

		@Override
		public XMLDecoder getXMLDecoder() {
			return this.hiddenRequestContext.getXMLDecoder();
		}

		@Override
		public String getSessionID() {
			return this.hiddenRequestContext.getSessionID();
		}

		@Override
		public UserContext getUserContext() {
			return this.hiddenRequestContext.getUserContext();
		}

		@Override
		public void invalidateSession() {
			this.hiddenRequestContext.invalidateSession();
		}

		@Override
		public ISQLDatabase getDatabaseConnection() {
			enterSequentializedExecutionPath();
			return this.hiddenRequestContext.getDatabaseConnection();
		}

		@Override
		public ServerNotificationBus getNotificationBus() {
			enterSequentializedExecutionPath();
			return this.hiddenRequestContext.getNotificationBus();
		}

		@Override
		public TransactionController getTransactionController() {
			return this.hiddenRequestContext.getTransactionController();
		}
	}
}
