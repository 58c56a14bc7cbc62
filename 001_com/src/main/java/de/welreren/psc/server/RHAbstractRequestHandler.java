package de.welreren.psc.server;

import com.velrevia.lib.stringtools.StringPairKey;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Abstract base class for specific Request Handlers.
 * 
 * 
 * Every RequestHandler implementation has to be derived from this class.
 * 
 * Each request has a unique combination of request id and sub-request id. 
 * The request ID indentifies a certain Request semantic, the sub request id 
 * identifies a concrete method of the request. Each request has or may have an argument object 
 * which has to fit to the argument object of the request. 
 */
public abstract class RHAbstractRequestHandler {

	/**
	 * An (opaque) instance of the desired implementation for a concrete client
	 * request. The Id is used to calculate a key used to store it in the
	 * hashmap.
	 */
	public static abstract class ConcreteRequestHandlerImpl {

		private final String	reqGroup;
		private final String	reqSubID;

		public ConcreteRequestHandlerImpl(String reqGroup, String reqSubID) {
			super();
			this.reqGroup = reqGroup;
			this.reqSubID = reqSubID;
		}

		public final String getReqGroup() {
			return reqGroup;
		}

		public final String getReqSubID() {
			return reqSubID;
		}

		public abstract EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext requestContext) throws EXServerException;

		/*
		 * Concatenation of a certain request Id and a request sub Id must be
		 * unique within RH implemenation.
		 */
	}

	/**
	 * Runs handleRequest inside one transaction: begin, handle, commit. If handleRequest throws,
	 * commit is skipped and the transaction is not ended here. Database errors become
	 * EXServerException without the cause.
	 */
	public static abstract class SingleTransactionConcreteRequestHandlerImpl extends ConcreteRequestHandlerImpl {

		public SingleTransactionConcreteRequestHandlerImpl(String reqGroup, String reqSubID) {
			super(reqGroup, reqSubID);
		}

		@Override
		public final EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext requestContext) throws EXServerException {
			try {
				requestContext.getTransactionController().beginTransaction();
			} catch (EXDatabaseException e1) {
				throw new EXServerException("SeriousErrorException",
						"DatabaseError", e1.getLocalizedMessage());
			}
			EncodableObjectBase result = handleRequest(requestParameter, requestContext);
			try {
				requestContext.getTransactionController().commit();
			} catch (EXDatabaseException e) {
				throw new EXServerException("SeriousErrorException",
						"DatabaseError", e.getLocalizedMessage());
			}
			return result;
		}

		public abstract EncodableObjectBase handleRequest(EncodableObjectBase reqParam, IRequestContext requestContext) throws EXServerException;
	}

	// ________________________________________________________________________________

	/**
	 * Reference to the request broker this instance is registered at (can be
	 * null if this instance is not registered at any request broker).
	 */
	private RequestBroker													requestBroker				= null;
	/**
	 * Keyed by the (group, subID) pair. It is built once in registerAtRequestBroker and only read
	 * afterwards. Calling handleRequest before registration hits a null map.
	 */
	private HashMap<StringPairKey, ConcreteRequestHandlerImpl>				supportedConcreteRequests;

	/**
	 * must be called by derived classes to register this instance to a request
	 * broker.
	 */
	public void registerAtRequestBroker(RequestBroker p_requestBroker, List<? extends ConcreteRequestHandlerImpl> p_supportedConcreteRequests) throws EXServerException {
		// Asserts only run with -ea. Without them a second call replaces the broker and the map,
		// and a duplicate key keeps the last handler.
		assert (p_requestBroker != null);
		assert (requestBroker == null) : "Initialisation is designed to done only once.";
		requestBroker = p_requestBroker;

		HashSet<String> reqGroups = new HashSet<String>();
		// Capacity is twice the count with load factor 0.5, so the map never resizes while it is
		// filled.
		supportedConcreteRequests = new HashMap<StringPairKey, ConcreteRequestHandlerImpl>(p_supportedConcreteRequests.size() * 2, 0.5f);
		for (ConcreteRequestHandlerImpl requestHandlerImpl : p_supportedConcreteRequests) {
			reqGroups.add(requestHandlerImpl.getReqGroup());

			StringPairKey concreteRequestKey = calculateConcreteRequestKey(requestHandlerImpl.getReqGroup(), requestHandlerImpl.getReqSubID());
			assert (supportedConcreteRequests.containsKey(concreteRequestKey) == false);
			supportedConcreteRequests.put(concreteRequestKey, requestHandlerImpl);
		}

		// Each distinct group registers once. A group already owned by another handler throws, and
		// groups registered earlier in this loop stay registered.
		for (String reqGroupName : reqGroups) {
			p_requestBroker.registerRequestHandler(reqGroupName, this);
		}
	}

	/**
	 * calculate a key for a pair of a requestId / a request subId
	 */
	private StringPairKey calculateConcreteRequestKey(String reqGroup, String reqSubID) {
		return new StringPairKey(reqGroup, reqSubID);
	}

	/**
	 * Returns the request broker this instance is registered at.
	 */
	protected RequestBroker getRequestBroker() {
		return requestBroker;
	}

	/*-----------------------------------------------------------------------------/
	/  Message Processing
	/-----------------------------------------------------------------------------*/

	/**
	 * this is the method to process a request of the communication scope of the
	 * concrete request handler.
	 */
	public final EncodableObjectBase handleRequest(String reqGroup, String reqSubID, EncodableObjectBase reqParam, IRequestContext requestContext) throws EXServerException {
		// Only the (group, subID) pair selects the implementation. The broker supplies the group
		// it routed on.
		if (reqSubID != null) {

			ConcreteRequestHandlerImpl requestHandlerImpl = supportedConcreteRequests.get(calculateConcreteRequestKey(reqGroup, reqSubID));
			if (requestHandlerImpl != null) {
				return requestHandlerImpl.handleBareRequest(reqParam, requestContext);
			} else {
				throw new EXMessageException("InvalidRequestException","Unknown requestSubID " + reqSubID);
			}
		} else {
			throw new EXMessageException("InvalidRequestException","RequestSubId is null");
		}
	}

}
