package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections;

public interface ISection {
}
