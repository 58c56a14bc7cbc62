package com.velrevia.repository.interFace.importexport.schema;

public class RepositorySchemaSample {
}
