package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

public class UniqueElementAttributeModificationManager {
}
