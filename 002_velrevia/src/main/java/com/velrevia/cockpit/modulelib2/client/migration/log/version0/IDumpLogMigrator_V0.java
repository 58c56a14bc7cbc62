package com.velrevia.cockpit.modulelib2.client.migration.log.version0;

public interface IDumpLogMigrator_V0 {
}
