package com.velrevia.cockpit.modulelib2.client.migration.log.version0;

public interface IDumpLogFileProcessor_V0 {
}
