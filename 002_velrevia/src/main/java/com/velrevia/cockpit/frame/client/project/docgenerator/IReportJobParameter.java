package com.velrevia.cockpit.frame.client.project.docgenerator;

/**
 * A parameter a report generator keeps in a report job for its own use.
 */
public interface IReportJobParameter {
}
