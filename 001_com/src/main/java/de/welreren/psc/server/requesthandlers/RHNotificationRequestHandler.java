/*
 * Serves the client's notification requests: it registers five "Notification" operations with a
 * request broker, and each anonymous handler passes the call on to a private method that works on
 * the request context. KeepAlive and Fetch refresh the user's last request time, and Fetch also
 * returns whatever the user's notification buffer hands over. Subscribe and Unsubscribe add or
 * remove that same buffer as a listener on the notification bus for one notification type, so
 * subscribed notifications collect in the buffer until a later Fetch. Post converts the incoming
 * message and publishes it on the bus.
 */
package de.welreren.psc.server.requesthandlers;

import de.welreren.lib.util.Notification;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.message.EONotification;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Arrays;
import java.util.List;

public class RHNotificationRequestHandler extends RHAbstractRequestHandler {
	/**
	 * Each entry pairs the category "Notification" with an operation name; construct hands the
	 * whole list to the broker.
	 */
	private List<ConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
		return Arrays.asList(
				new ConcreteRequestHandlerImpl("Notification", "KeepAlive") {
					@Override
					public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						return RHNotificationRequestHandler.this.handleKeepAllive(context);
					}
				},
				new ConcreteRequestHandlerImpl("Notification", "Fetch") {
					@Override
					public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						return RHNotificationRequestHandler.this.handleFetch(context);
					}
				},
				new ConcreteRequestHandlerImpl("Notification", "Subscribe") {
					@Override
					public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						// The request parameter is cast to EONotification, so any other parameter
						// type fails here with a ClassCastException.
						return RHNotificationRequestHandler.this.subscribe(((EONotification)requestParameter), context);
					}
				},
				new ConcreteRequestHandlerImpl("Notification", "Unsubscribe") {
					@Override
					public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						return RHNotificationRequestHandler.this.unsubscribe(((EONotification)requestParameter), context);
					}
				},
				new ConcreteRequestHandlerImpl("Notification", "Post") {
					@Override
					public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						return RHNotificationRequestHandler.this.post(((EONotification)requestParameter), context);
					}
				}
				);
	}

	/**
	 * Until this runs, the broker has no route for any Notification operation.
	 */
	public void construct(RequestBroker requestBroker) throws EXServerException {
		registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
	}

	private EncodableObjectBase handleKeepAllive(IRequestContext context) {
		context.getUserContext().updateLastRequestTime();
		// A null result means the response carries no payload; the timestamp refresh is the only
		// effect.
		return null;
	}


	private EncodableObjectBase handleFetch(IRequestContext context) {
		context.getUserContext().updateLastRequestTime();
		// The timestamp is refreshed before the handover, so polling for notifications also counts
		// as activity.
		return context.getUserContext().getNotificationBuffer().handoverNotifications();
	}

	private EncodableObjectBase post(EONotification notification, IRequestContext context) {
		final Notification n = notification.convertIntoNotification(null);
		context.getNotificationBus().postNotification(n);
		return null;
	}

	private EncodableObjectBase subscribe(EONotification notification, IRequestContext context) {
		// The user's own buffer is the listener, so notifications of the requested type gather
		// there for the next Fetch; the third argument is passed as null.
		context.getNotificationBus().subscribeListener(context.getUserContext().getNotificationBuffer(), notification.getType(), null);
		return null;
	}

	private EncodableObjectBase unsubscribe(EONotification notification, IRequestContext context) {
		// The listener is the same buffer object and type that subscribe used, so the bus can
		// match the earlier registration.
		context.getNotificationBus().unsubscribeListener(context.getUserContext().getNotificationBuffer(), notification.getType(), null);
		return null;
	}
}
