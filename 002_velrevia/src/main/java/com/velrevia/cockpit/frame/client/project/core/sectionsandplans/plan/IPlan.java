package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan;

public interface IPlan {
}
