package com.velrevia.cockpit.frame.client.project.core.stakeholders;

public interface IStakeholderExporter {
}
