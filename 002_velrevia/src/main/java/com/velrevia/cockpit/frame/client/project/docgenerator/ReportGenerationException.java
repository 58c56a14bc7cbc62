package com.velrevia.cockpit.frame.client.project.docgenerator;

public class ReportGenerationException extends Exception {
}
