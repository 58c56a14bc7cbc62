package com.velrevia.planagent.controllinginterface.planagent;

/**
 * The part of a plan agent that is special to its kind (editor, viewer, exporter, importer).
 */
public interface IPlanAgentExtension {
}
