package com.velrevia.planagent.controllinginterface.planexporter;

/**
 * The controller of a plan exporter in the frame.
 */
public interface IPlanExporterControllerExtension {
}
