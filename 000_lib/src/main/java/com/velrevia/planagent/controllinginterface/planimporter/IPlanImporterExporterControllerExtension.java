package com.velrevia.planagent.controllinginterface.planimporter;

/**
 * The controller of a plan importer-exporter in the frame.
 */
public interface IPlanImporterExporterControllerExtension {
}
