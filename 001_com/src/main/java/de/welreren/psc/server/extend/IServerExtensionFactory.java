package de.welreren.psc.server.extend;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.psc.shared.serverexceptions.EXServerException;

/**
 * Plugin support for PSC server.
 *
 */
public interface IServerExtensionFactory {

    /**
     * Set the extendable server factory.
     * 
     * @param extendableServerFactory The extendable server factory.
     */
    public void setExtendableServerFactory(IExtendableServerFactory extendableServerFactory);

    /**
     * Create appl specific static objects of factory.
     */
    void createStaticApplObjects();

    /**
     * Register appl relevant parameter sets.
     * 
     * @param parameterManager The parameter manager.
     */
    void registerApplParameterSets(IParameterManager parameterManager);

    /**
     * Check if all mandatory server parameters are set.
     * 
     * @return True if yes.
     */
    boolean checkMandatoryApplParameters();

    /**
     * Construct static objects of the application server.
     * 
     * @throws EXServerException If an error occurs.
     */
    void constructStaticApplServer() throws EXServerException;

    /**
     * Create appl-specific message factory.
     * 
     * @return The message factory.
     */
    IEncodableObjectFactory createMessageFactory();

    /**
     * Construct the appl-specific database access layer.
     * 
     * @param databaseMgr The database manager.
     */
    void constructApplDatabaseAccessLayer(IDatabaseManager databaseMgr);

    /**
     * Migrate the application specific database model.
     * 
     * @param databaseMgr The database manager.
     */
    void migrateApplDatabaseAccessLayer(IDatabaseManager databaseMgr);

}
