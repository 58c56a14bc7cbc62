/*
 * Plugs the frame module into the extendable server. It builds the module's request handlers,
 * service facade, listener registry and database table managers, and hands the database schema to
 * the database manager. It then wires each handler to the request broker and to the peers and
 * table managers it works with. Objects are only created in createStaticApplObjects and are
 * connected later in constructStaticApplServer, so both that method and
 * constructApplDatabaseAccessLayer depend on creation having run first. constructStaticApplServer
 * also reads the factory given to setExtendableServerFactory.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.server.database.DBFileMetaInformationTableMgr;
import com.velrevia.cockpit.frame.server.database.DBGenericCockpitProjectDataTableManager;
import com.velrevia.cockpit.frame.server.database.DBLinkTableMgr;
import com.velrevia.cockpit.frame.server.database.DBLockTableMgr;
import com.velrevia.cockpit.frame.server.database.DBStakeholderRoleConnectionTableMgr;
import com.velrevia.cockpit.frame.server.database.DBUniqueElementOccurrenceTableMgr;
import com.velrevia.cockpit.frame.server.database.DBUniqueElementRelationshipTableMgr;
import com.velrevia.cockpit.frame.server.platform.RHPlatform;
import com.velrevia.cockpit.frame.server.platform.database.DBPlatformCommitTableManager;
import com.velrevia.cockpit.frame.server.platform.database.DBPlatformLocksTableManager;
import com.velrevia.cockpit.frame.server.platform.database.DBPlatformModificationLogTableManager;
import com.velrevia.cockpit.frame.server.platform.database.DBPlatformWorkspaceTableManager;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.psc.server.database.DatabaseSchemaMgr;
import de.welreren.psc.server.database.ISchemaAdmin;
import de.welreren.psc.server.extend.IDatabaseManager;
import de.welreren.psc.server.extend.IExtendableServerFactory;
import de.welreren.psc.server.extend.IParameterManager;
import de.welreren.psc.server.extend.IServerExtensionFactory;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.List;

public class FrameServerExtensionFactory implements IServerExtensionFactory {

	/**
	 * Host factory that supplies the request broker, server info and temporary directory during
	 * wiring; it stays null until setExtendableServerFactory is called.
	 */
	private IExtendableServerFactory extendableFactory;

	/**
	 * Request handlers are created in createStaticApplObjects and wired in
	 * constructStaticApplServer. Several of them receive references to others, so all of them must
	 * exist before any is wired.
	 */
	private RHCommit commitRequestHandler;
	private RHProjectAndSectionRequestHandler projectAndSectionRequestHandler;
	private RHPlanRequestHandler planRequestHandler;
	private RHUniqueElementRequestHandler uniqueElementRequestHandler;
	private RHUniqueElementRelationshipRequestHandler uniqueElementRelationshipRequestHandler;
	private RHDumpRequestHandler dumpRequestHandler;
	private RHLockRequestHandler lockRequestHandler;
	private RHLinkRequestHandler linkRequestHandler;
	private RHStakeholderRequestHandler stakeholderRequestHandler;
	private RHUserDefinedAttributeTypes userDefinedAttributeTypesRequestHandler;
	private RHObjectTypeCategories objectTypeCategoriesRequestHandler;
	/**
	 * The facade and the handlers share one ListenerAccessPoint instance. The facade registers
	 * listeners into it, and the same instance is passed to the project-and-section handler and
	 * the dump handler.
	 */
	private FrameServiceFacade frameServiceFacade;
	private ListenerAccessPoint listenerAccessPoint;
	private RHFiles filesRequestHandler;
	private RHFrameData frameDataRequestHandler;
	private RHPlatform platformRequestHandler;

	/**
	 * Holds the frame database schema; it is the only object handed to the database manager in
	 * constructApplDatabaseAccessLayer.
	 */
	private DatabaseSchemaMgr schemaMgr;
	
	/**
	 * Per-table managers are created here and passed only to the handlers that use them, in
	 * constructStaticApplServer.
	 */
	private DBUniqueElementOccurrenceTableMgr dbUniqueElementOccurrenceTableMgr;
	private DBLockTableMgr dbLockTableMgr;
	private DBUniqueElementRelationshipTableMgr dbUniqueElementRelationshipTableMgr;
	private DBLinkTableMgr linkTableMgr;
	private DBStakeholderRoleConnectionTableMgr stakeholderTableMgr;
	private DBFileMetaInformationTableMgr dbFileHistoryTableMgr;
	private DBPlatformLocksTableManager platformLocksTableManager;
	private DBPlatformModificationLogTableManager platformModificationLogTableManager;
	private DBPlatformCommitTableManager lastCommitTableManager;
	private DBPlatformWorkspaceTableManager workspaceTableManager;

	@Override
	public void setExtendableServerFactory(IExtendableServerFactory extendableFactory) {
		this.extendableFactory = extendableFactory;
	}

	@Override
	public boolean checkMandatoryApplParameters() {

		return true;
	}

	@Override
	public void createStaticApplObjects() {
		// Only instantiation happens here. No handler gets its broker or peers until
		// constructStaticApplServer, so this method must run first.
		commitRequestHandler = new RHCommit();
		projectAndSectionRequestHandler = new RHProjectAndSectionRequestHandler();
		planRequestHandler = new RHPlanRequestHandler();
		uniqueElementRequestHandler = new RHUniqueElementRequestHandler();
		uniqueElementRelationshipRequestHandler = new RHUniqueElementRelationshipRequestHandler();
		linkRequestHandler = new RHLinkRequestHandler();
		stakeholderRequestHandler = new RHStakeholderRequestHandler();
		userDefinedAttributeTypesRequestHandler = new RHUserDefinedAttributeTypes();
		objectTypeCategoriesRequestHandler = new RHObjectTypeCategories();
		frameServiceFacade = new FrameServiceFacade();
		dumpRequestHandler = new RHDumpRequestHandler();
		lockRequestHandler = new RHLockRequestHandler();
		listenerAccessPoint = new ListenerAccessPoint();
		filesRequestHandler = new RHFiles();
		frameDataRequestHandler = new RHFrameData();
		platformRequestHandler = new RHPlatform();

		dbUniqueElementOccurrenceTableMgr = new DBUniqueElementOccurrenceTableMgr();
		dbUniqueElementRelationshipTableMgr = new DBUniqueElementRelationshipTableMgr();
		dbFileHistoryTableMgr = new DBFileMetaInformationTableMgr();
		dbLockTableMgr = new DBLockTableMgr();
		
		// The schema is located by the package of DBGenericCockpitProjectDataTableManager plus the
		// name frameDBSchema.xml, so moving that class to another package changes what is passed.
		schemaMgr = new DatabaseSchemaMgr(DBGenericCockpitProjectDataTableManager.class.getPackage(), "frameDBSchema.xml");
		
		linkTableMgr = new DBLinkTableMgr();
		stakeholderTableMgr = new DBStakeholderRoleConnectionTableMgr();
		
		lastCommitTableManager = new DBPlatformCommitTableManager();
		workspaceTableManager = new DBPlatformWorkspaceTableManager();
		platformLocksTableManager = new DBPlatformLocksTableManager();
		platformModificationLogTableManager = new DBPlatformModificationLogTableManager();		
	}

	@Override
	public IEncodableObjectFactory createMessageFactory() {
		return MessageDataFactory.getInstance();
	}

	@Override
	public void registerApplParameterSets(IParameterManager parameterMgr) {

	}

	@Override
	public void constructApplDatabaseAccessLayer(IDatabaseManager databaseMgr) {

		// Only schemaMgr is registered here; the per-table managers are not added. Because
		// schemaMgr is set in createStaticApplObjects, calling this earlier would add a null
		// entry.
		List<ISchemaAdmin> tableManagers = new ArrayList<>();
		
		tableManagers.add(schemaMgr);

		databaseMgr.addTableManagers(tableManagers);
	}

	@Override
	public void constructStaticApplServer() throws EXServerException {

		// Handlers receive peers that may not be constructed yet; each peer object already exists
		// from createStaticApplObjects, so only its reference is passed at this point. Every call
		// reads extendableFactory, so that field must be set before this method runs.
		commitRequestHandler.construct(extendableFactory.getRequestBroker(), projectAndSectionRequestHandler, planRequestHandler, uniqueElementRequestHandler, uniqueElementRelationshipRequestHandler, linkRequestHandler, stakeholderRequestHandler, userDefinedAttributeTypesRequestHandler,
				objectTypeCategoriesRequestHandler, filesRequestHandler, lockRequestHandler, frameDataRequestHandler, platformRequestHandler);

		frameDataRequestHandler.construct(extendableFactory.getRequestBroker());

		projectAndSectionRequestHandler.construct(extendableFactory.getRequestBroker(), planRequestHandler, lockRequestHandler, uniqueElementRequestHandler, linkRequestHandler, uniqueElementRelationshipRequestHandler, stakeholderRequestHandler, userDefinedAttributeTypesRequestHandler,
				objectTypeCategoriesRequestHandler, frameDataRequestHandler, listenerAccessPoint, filesRequestHandler, platformRequestHandler);
		planRequestHandler.construct(extendableFactory.getRequestBroker());

		userDefinedAttributeTypesRequestHandler.construct(extendableFactory.getRequestBroker());
		objectTypeCategoriesRequestHandler.construct(extendableFactory.getRequestBroker());

		uniqueElementRequestHandler.construct(extendableFactory.getRequestBroker(), dbUniqueElementOccurrenceTableMgr);
		uniqueElementRelationshipRequestHandler.construct(extendableFactory.getRequestBroker(), dbUniqueElementRelationshipTableMgr);
		frameServiceFacade.construct(extendableFactory.getRequestBroker(), listenerAccessPoint);
		// The dump handler gets the widest set of peers, the shared listenerAccessPoint and the
		// host's temporary directory.
		dumpRequestHandler.construct(extendableFactory.getRequestBroker(), 
				lockRequestHandler, projectAndSectionRequestHandler, planRequestHandler, uniqueElementRequestHandler, uniqueElementRelationshipRequestHandler, linkRequestHandler, stakeholderRequestHandler, filesRequestHandler,
				userDefinedAttributeTypesRequestHandler, objectTypeCategoriesRequestHandler, frameDataRequestHandler, listenerAccessPoint, platformRequestHandler, extendableFactory.getTempDirectory());
		lockRequestHandler.construct(extendableFactory.getRequestBroker(), dbLockTableMgr);
		linkRequestHandler.construct(extendableFactory.getRequestBroker(), linkTableMgr);
		stakeholderRequestHandler.construct(extendableFactory.getRequestBroker(), stakeholderTableMgr);
		// The argument order differs here: the table manager comes before the broker, unlike in
		// the other handlers' calls.
		filesRequestHandler.construct(dbFileHistoryTableMgr, extendableFactory.getRequestBroker());
		// The platform handler is the only one given server info, together with all four platform
		// table managers.
		platformRequestHandler.construct(extendableFactory.getServerInfo(), platformModificationLogTableManager, platformLocksTableManager, lastCommitTableManager, workspaceTableManager, extendableFactory.getRequestBroker());
	}

	@Override
	public void migrateApplDatabaseAccessLayer(IDatabaseManager server) {

	}
}
