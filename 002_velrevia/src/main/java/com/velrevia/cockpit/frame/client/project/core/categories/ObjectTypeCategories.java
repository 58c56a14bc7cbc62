package com.velrevia.cockpit.frame.client.project.core.categories;

public class ObjectTypeCategories {
}
