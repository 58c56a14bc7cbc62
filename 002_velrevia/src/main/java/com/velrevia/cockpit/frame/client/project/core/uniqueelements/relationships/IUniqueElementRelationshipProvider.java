package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

public interface IUniqueElementRelationshipProvider {
}
