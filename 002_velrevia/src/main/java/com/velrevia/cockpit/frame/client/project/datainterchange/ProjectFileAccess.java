package com.velrevia.cockpit.frame.client.project.datainterchange;

public class ProjectFileAccess {
}
