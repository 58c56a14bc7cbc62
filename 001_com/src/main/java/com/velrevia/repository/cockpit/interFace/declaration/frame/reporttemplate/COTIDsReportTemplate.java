package com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate;

public class COTIDsReportTemplate {
}
