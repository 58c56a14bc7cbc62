package com.velrevia.cockpit.frame.client.project.migration.migrators.special;

public class UserGroupDataMigrationMap {
}
