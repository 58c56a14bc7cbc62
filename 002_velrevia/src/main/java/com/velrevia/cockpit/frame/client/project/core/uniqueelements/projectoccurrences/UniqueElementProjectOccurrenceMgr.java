package com.velrevia.cockpit.frame.client.project.core.uniqueelements.projectoccurrences;

public class UniqueElementProjectOccurrenceMgr {
}
