package com.velrevia.repository.interFace.importexport;

public class RepositorySnippetForImport {
}
