package com.velrevia.planagent.controllinginterface.planagent;

/**
 * The input a plan agent gets besides its PlanAgentInput; each kind of plan agent has its own,
 * holding its controller extension.
 */
public abstract class PlanAgentInputExtension {
}
