package com.velrevia.repository.interFace.importexport.export;

public class ExportAgent {
}
