package com.velrevia.cockpit.frame.client.project.core.uniqueelements.projectoccurrences;

public interface IUniqueElementProjectOccurrence {
}
