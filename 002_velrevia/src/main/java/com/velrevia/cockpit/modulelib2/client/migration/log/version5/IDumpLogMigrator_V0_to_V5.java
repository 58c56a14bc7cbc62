package com.velrevia.cockpit.modulelib2.client.migration.log.version5;

public interface IDumpLogMigrator_V0_to_V5 {
}
