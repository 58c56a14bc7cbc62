package com.velrevia.cockpit.frame.client.project.docgenerator;

public interface IReportJobParameter {
}
