package com.velrevia.cockpit.frame.client.project.core.framedata;

public interface IReportTemplate {
}
