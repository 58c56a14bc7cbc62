/*
 * Hooks module data into project cloning: construct() stores the shared request handler and, when
 * the broker offers frame services, registers this agent as a clone listener, after which each
 * clone call is passed straight to that handler.
 */
package com.velrevia.cockpit.modulelib2.server;

import com.velrevia.cockpit.frame.server.IFrameCloneProjectListener;
import com.velrevia.cockpit.frame.server.IFrameServices;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXServerException;

/**
 * Delegates the cloning of project data to the appropriate request handler
 */
public class CloneProjectDataAgent implements IFrameCloneProjectListener {

	private static final ILogger logger = Logger.getLogger(CloneProjectDataAgent.class);

	private static final String DUMP_AGENT_ID = "cmm";

	private RHModuleRequestHandler requestHandler;
	private IFrameServices frameServices;
	
	/**
	 * Must run before cloneDataOfProject, which otherwise dereferences a null handler. A false
	 * result from registration only logs a warning; the handler is kept either way.
	 */
	public void construct(RequestBroker broker, RHModuleRequestHandler p_requestHandler) {
		assert p_requestHandler != null;

		this.requestHandler = p_requestHandler;
		
		this.frameServices = broker.getService(IFrameServices.class);
		
		if(frameServices != null) {								
			final boolean ok = this.frameServices.registerCloneProjectListener(this);
			if (!ok) {
				logger.warn("Another service with the same extension already exists");
			}
		}
	}
	
	@Override
	public String getID() {
		return DUMP_AGENT_ID;
	}

	@Override
	public void cloneDataOfProject(
		final String originalProjectUID,
		final String newProjectUID,
		final boolean cloneVersionedData,
		final IRequestContext context
	) throws EXServerException {
		requestHandler.cloneDataOfProject(originalProjectUID, newProjectUID, cloneVersionedData, context);
	}
}
