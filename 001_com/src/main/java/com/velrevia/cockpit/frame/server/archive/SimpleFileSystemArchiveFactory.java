/*
 * Plugs the file system archive into the extendable server through its extension lifecycle
 * callbacks. createStaticApplObjects builds the config, agent, schema manager and table manager
 * that the later callbacks use. setExtendableServerFactory supplies the server factory that
 * constructStaticApplServer needs for the server root and the request broker. The agent is wired
 * and registered as the IArchiveAccessAgent service only when the configuration reports the
 * archive as enabled.
 */
package com.velrevia.cockpit.frame.server.archive;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.psc.server.database.DatabaseSchemaMgr;
import de.welreren.psc.server.extend.IDatabaseManager;
import de.welreren.psc.server.extend.IExtendableServerFactory;
import de.welreren.psc.server.extend.IParameterManager;
import de.welreren.psc.server.extend.IServerExtensionFactory;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collections;

public class SimpleFileSystemArchiveFactory implements IServerExtensionFactory {

    /**
     * Set by setExtendableServerFactory and dereferenced in constructStaticApplServer.
     */
    private IExtendableServerFactory extendableFactory;
    private SimpleFileSystemArchiveConfig archiveConfiguration;
    private SimpleFileSystemArchiveAgent archiveAgent;
    private DatabaseSchemaMgr schemaMgr;
    private DBFileDescriptionTableMgr dbFileDescriptionTableMgr;

    /*
     * (non-Javadoc)
     *
     * @see de.welreren.psc.server.extend.IServerExtensionFactory#setExtendableServerFactory(de.welreren.psc.server.extend.IExtendableServerFactory)
     */
    public void setExtendableServerFactory(IExtendableServerFactory factory) {
        this.extendableFactory = factory;
    }

    /*
     * (non-Javadoc)
     *
     * @see de.welreren.psc.server.extend.IServerExtensionFactory#checkMandatoryApplParameters()
     */
    public boolean checkMandatoryApplParameters() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see de.welreren.psc.server.extend.IServerExtensionFactory#createStaticApplObjects()
     */
    public void createStaticApplObjects() {
        this.archiveConfiguration = new SimpleFileSystemArchiveConfig();
        this.archiveAgent = new SimpleFileSystemArchiveAgent();

        // Reads the table schema from fsarchiveDBSchema.xml in the package of
        // DBFileDescriptionTableMgr; only this schema manager is handed to the database manager.
        this.schemaMgr = new DatabaseSchemaMgr(DBFileDescriptionTableMgr.class.getPackage(), "fsarchiveDBSchema.xml"); //$NON-NLS-1$
        this.dbFileDescriptionTableMgr = new DBFileDescriptionTableMgr();

    }

    /*
     * (non-Javadoc)
     *
     * @see de.welreren.psc.server.extend.IServerExtensionFactory#createMessageFactory()
     */
    public IEncodableObjectFactory createMessageFactory() {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see de.welreren.psc.server.extend.IServerExtensionFactory#registerApplParameterSets(de.welreren.psc.server.extend.IParameterManager)
     */
    public void registerApplParameterSets(IParameterManager parameterMgr) {
        this.archiveConfiguration.registerApplParameterSets(parameterMgr);
    }

    /*
     * (non-Javadoc)
     *
     * @see de.welreren.psc.server.extend.IServerExtensionFactory#constructApplDatabaseAccessLayer(de.welreren.psc.server.extend.IDatabaseManager)
     */
    public void constructApplDatabaseAccessLayer(IDatabaseManager databaseMgr) {
        // The schema manager is passed as the only table manager of this extension.
        databaseMgr.addTableManagers(Collections.singletonList(this.schemaMgr));
    }

    /*
     * (non-Javadoc)
     *
     * @see de.welreren.psc.server.extend.IServerExtensionFactory#migrateApplDatabaseAccessLayer(de.welreren.psc.server.extend.IDatabaseManager)
     */
    public void migrateApplDatabaseAccessLayer(IDatabaseManager databaseMgr) {
        // no migration steps needed
    }

    /*
     * (non-Javadoc)
     *
     * @see de.welreren.psc.server.extend.IServerExtensionFactory#constructStaticApplServer()
     */
    public void constructStaticApplServer() throws EXServerException {
        // Runs before the enabled check, because construct is what sets archiveEnabled from the
        // loaded parameters.
        this.archiveConfiguration.construct(this.extendableFactory.getRootDirectory());

        if (this.archiveConfiguration.getArchiveEnabled()) {
            this.archiveAgent.construct(this.dbFileDescriptionTableMgr, this.archiveConfiguration);
            // Registers the agent under the interface type so callers can look up
            // IArchiveAccessAgent; when the archive is disabled, nothing is registered and the
            // agent stays unconstructed.
            this.extendableFactory.getRequestBroker().registerService(IArchiveAccessAgent.class, this.archiveAgent);
        }
    }

}
