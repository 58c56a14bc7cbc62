package com.velrevia.cockpit.frame.client.project.migration;

public class MigrationFailedException extends Exception {
}
