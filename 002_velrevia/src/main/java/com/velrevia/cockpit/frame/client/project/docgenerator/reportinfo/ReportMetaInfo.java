package com.velrevia.cockpit.frame.client.project.docgenerator.reportinfo;

public class ReportMetaInfo {
}
