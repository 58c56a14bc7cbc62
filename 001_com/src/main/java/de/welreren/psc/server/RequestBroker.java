/*
 * Dispatches client requests to the handler registered for their request group and wraps each
 * result in an EOServerResponse. Handlers register per group name through registerRequestHandler,
 * and services sit in a registry keyed by their class. A request with group setOfRequests carries
 * a list of requests that are run one by one through the single-request path.
 */
package de.welreren.psc.server;

import de.welreren.lib.database.EXInvalidTransactionUsageException;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.HashMap;
import java.util.Iterator;

public class RequestBroker {

	private final HashMap<String, RHAbstractRequestHandler>	requestHandlers	= new HashMap<String, RHAbstractRequestHandler>();
	private final HashMap<Class<? extends IPSCService>, IPSCService>	services	= new HashMap<Class<? extends IPSCService>, IPSCService>();

	public EOServerResponse processRequest(EOClientRequest clientRequest, IRequestContext context) throws EXServerException {
		EOServerResponse serverResponse = null;
		if (clientRequest.getReqGroup().equals("setOfRequests")) {
			// special case: request is a set of requests
			EOList<EOServerResponse> responses = new EOList<EOServerResponse>();
			EOList<EOClientRequest> requests = (EOList<EOClientRequest>) clientRequest.getReqParam();
			for (Iterator<EOClientRequest> iterator = requests.iterator(); iterator.hasNext();) {
				EOClientRequest request = iterator.next();
				EOServerResponse response = processSingleRequest(request, context);
				try {
					// After each sub-request the transaction must be closed; if a handler left one
					// open, the whole batch fails with a DatabaseError and the responses already
					// collected are dropped. A single request skips this check.
					context.getTransactionController().checkIfClosed();
				} catch (EXInvalidTransactionUsageException e) {
					throw new EXServerException("SeriousErrorException",
							"DatabaseError","InvalidTransactionUsageException");
				}
				responses.add(response);
			}
			// Responses keep the order of the requests in the batch.
			serverResponse = new EOServerResponse(responses);
		} else {
			// standard case: request is just a single request :-)
			serverResponse = processSingleRequest(clientRequest, context);
		}
		return serverResponse;
	}

	private EOServerResponse processSingleRequest(EOClientRequest clientRequest, IRequestContext requestContext) throws EXServerException {
		// An unknown group is rejected with InvalidRequestException; its message shows the sub ID,
		// not the group.
		if (!(requestHandlers.containsKey(clientRequest.getReqGroup()))) {
			throw new EXMessageException("InvalidRequestException",
					"Request type unknown: " + clientRequest.getReqSubID());
		}
		RHAbstractRequestHandler handler = requestHandlers.get(clientRequest.getReqGroup());
		// The group is passed on because one handler can serve several groups and finds its
		// implementation by group and sub ID together.
		EncodableObjectBase responseData = handler.handleRequest(clientRequest.getReqGroup(), clientRequest.getReqSubID(), clientRequest.getReqParam(), requestContext);
		return new EOServerResponse(responseData);
	}

	public synchronized void registerRequestHandler(String requestName, RHAbstractRequestHandler handler) throws EXServerException {
		if (!requestHandlers.containsKey(requestName)) {
			requestHandlers.put(requestName, handler);
		} else {
			throw new EXServerException(
					"ServerSetupException",
					"BadRequestHandlerException",
					"RequestHandler already registered for this requestName: "+requestName);
		}
	}

	/**
	 * One instance per service class; registering the same class a second time throws.
	 */
	public <S extends IPSCService> void registerService(Class<S> serviceClass, S service) throws EXServerException{
		if(!services.containsKey(serviceClass)){
			services.put(serviceClass, service);
		}else{
			throw new EXServerException(
					"SeriousErrorException",
					"BadRequestHandlerException",
					"Can not register several equal PSC Services.");
		}
	}

	@SuppressWarnings("unchecked")
	public <S extends IPSCService> S getService(Class<S> serviceClass){
		// The unchecked cast holds because registerService only stores a value of type S under
		// Class<S>; an unregistered class returns null.
		return (S) services.get(serviceClass);
	}
}
