package com.velrevia.cockpit.frame.client.project.core;

/**
 * The item of the property change sent when an asynchronous update from the server has been
 * applied completely.
 */
public class PropertyChange_AsynchronousUpdateFinished {
}
