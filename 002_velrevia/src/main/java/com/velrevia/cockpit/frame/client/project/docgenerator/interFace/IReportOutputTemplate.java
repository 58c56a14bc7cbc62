package com.velrevia.cockpit.frame.client.project.docgenerator.interFace;

public interface IReportOutputTemplate {
}
