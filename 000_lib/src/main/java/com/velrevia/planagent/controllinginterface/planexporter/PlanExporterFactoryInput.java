/*
 * Factory input for plan exporters; it adds nothing to the inherited factory input.
 */
package com.velrevia.planagent.controllinginterface.planexporter;

import com.velrevia.planagent.controllinginterface.planagent.FactoryInput;

public class PlanExporterFactoryInput extends FactoryInput {
}
