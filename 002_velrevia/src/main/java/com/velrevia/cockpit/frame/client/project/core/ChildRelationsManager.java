package com.velrevia.cockpit.frame.client.project.core;

public class ChildRelationsManager {
}
