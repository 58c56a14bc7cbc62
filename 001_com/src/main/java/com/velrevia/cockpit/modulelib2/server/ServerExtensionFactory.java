/*
 * Plugs the module library into the server: it creates the request handler, the dump and clone
 * agents and a database schema manager, then wires them to the request broker. The host must call
 * setExtendableServerFactory and createStaticApplObjects before constructStaticApplServer and
 * constructApplDatabaseAccessLayer, since those methods read the fields set there and would
 * otherwise hit nulls. The one handler instance is shared by both agents and the deletion listener
 * registration.
 */
package com.velrevia.cockpit.modulelib2.server;

import com.velrevia.cockpit.frame.server.IFrameServices;
import com.velrevia.cockpit.modulelib2.server.database.IModuleDataBaseConstants;
import com.velrevia.cockpit.modulelib2.shared.messages.MessageDataFactory;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.database.DatabaseSchemaMgr;
import de.welreren.psc.server.extend.IDatabaseManager;
import de.welreren.psc.server.extend.IExtendableServerFactory;
import de.welreren.psc.server.extend.IParameterManager;
import de.welreren.psc.server.extend.IServerExtensionFactory;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collections;

public class ServerExtensionFactory implements IServerExtensionFactory {

	private IExtendableServerFactory extendableFactory;
	private DatabaseSchemaMgr databaseSchemaMgr;
	private DumpAgent dumpAgent;
	private CloneProjectDataAgent cloneAgent;

	private RHModuleRequestHandler requestHandler;


	@Override
	public void setExtendableServerFactory(IExtendableServerFactory factory) {
		this.extendableFactory = factory;
	}

	@Override
	public void createStaticApplObjects() {
		this.dumpAgent = new DumpAgent();
		this.cloneAgent = new CloneProjectDataAgent();
		this.requestHandler = new RHModuleRequestHandler();		
		
		this.databaseSchemaMgr = new DatabaseSchemaMgr(IModuleDataBaseConstants.class.getPackage(), "moduleLibDBSchema.xml");
	}

	@Override
	public void registerApplParameterSets(IParameterManager parameterMgr) {
		// nothing to do
	}

	@Override
	public boolean checkMandatoryApplParameters() {		
		// No parameter sets are registered, so there is nothing mandatory to check.
		return true;
	}

	@Override
	public void constructStaticApplServer() throws EXServerException {
		
		RequestBroker broker = this.extendableFactory.getRequestBroker();
		// The handler is constructed against the broker before it is registered for deletions and
		// passed to the agents.
		requestHandler.construct(broker);
		IFrameServices frameServices = broker.getService(IFrameServices.class);
		
		// Without frame services the handler is not registered as a deletion listener; the agents
		// apply the same check themselves.
		if(frameServices != null){
			frameServices.registerDeletionListener(requestHandler);
		}

		dumpAgent.construct(broker, requestHandler);
		cloneAgent.construct(broker, requestHandler);

	}

	@Override
	public IEncodableObjectFactory createMessageFactory() {
		return MessageDataFactory.getInstance();
	}

	@Override
	public void constructApplDatabaseAccessLayer(IDatabaseManager databaseMgr) {
		databaseMgr.addTableManagers(Collections.singletonList(databaseSchemaMgr));
	}

	@Override
	public void migrateApplDatabaseAccessLayer(IDatabaseManager databaseMgr) {
		// nothing to do
	}
	
}
