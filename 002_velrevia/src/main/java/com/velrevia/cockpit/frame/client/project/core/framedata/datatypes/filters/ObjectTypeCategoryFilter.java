package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

public class ObjectTypeCategoryFilter {
}
