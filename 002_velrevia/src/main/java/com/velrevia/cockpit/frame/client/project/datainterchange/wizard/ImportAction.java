package com.velrevia.cockpit.frame.client.project.datainterchange.wizard;

public class ImportAction {
}
