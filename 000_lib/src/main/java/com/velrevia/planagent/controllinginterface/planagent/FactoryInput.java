package com.velrevia.planagent.controllinginterface.planagent;

/**
 * What the frame hands a plan agent factory about the place of the plan agent to create; each
 * kind of plan agent has its own.
 */
public abstract class FactoryInput {
}
