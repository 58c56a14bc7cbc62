package com.velrevia.cockpit.frame.client.project;

public interface ICockpitProject {
}
