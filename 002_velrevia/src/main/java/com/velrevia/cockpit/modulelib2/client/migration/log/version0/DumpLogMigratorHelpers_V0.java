package com.velrevia.cockpit.modulelib2.client.migration.log.version0;

public class DumpLogMigratorHelpers_V0 {
}
