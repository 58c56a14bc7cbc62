package de.welreren.psc.server.extend;

import de.welreren.psc.server.database.ISchemaAdmin;

import java.util.List;

/**
 * Interface to handle table managers in database access layer.
 */
public interface IDatabaseManager {

    /**
     * Add the given table managers.
     * @param tableManagers The table managers.
     */
    void addTableManagers(List<? extends ISchemaAdmin> tableManagers);

}
