package com.velrevia.cockpit.frame.client.project.docgenerator;

public class ReportJob {
}
