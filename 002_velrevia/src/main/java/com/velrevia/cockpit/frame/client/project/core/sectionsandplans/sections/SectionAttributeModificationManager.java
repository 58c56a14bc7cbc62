package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections;

public class SectionAttributeModificationManager {
}
