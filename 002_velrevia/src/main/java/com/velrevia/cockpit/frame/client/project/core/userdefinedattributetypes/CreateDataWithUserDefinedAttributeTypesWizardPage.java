package com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes;

public class CreateDataWithUserDefinedAttributeTypesWizardPage {
}
