package com.velrevia.cockpit.frame.client.project.planagents;

public class RestrictionClass {
}
