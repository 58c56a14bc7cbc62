package com.velrevia.repository.interFace.importexport;

public class ImportExportException extends Exception {
}
