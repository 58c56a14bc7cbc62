package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

public class ReportTemplateAttributeModificationManager {
}
