package com.velrevia.cockpit.frame.client.project.core.uniqueelements.detailsprovider;

public class ContainingPlansContentProvider {
}
