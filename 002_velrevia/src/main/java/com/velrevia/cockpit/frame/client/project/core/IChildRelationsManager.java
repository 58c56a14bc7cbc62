package com.velrevia.cockpit.frame.client.project.core;

public interface IChildRelationsManager {
}
