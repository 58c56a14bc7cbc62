package com.velrevia.repository.interFace.importexport;

public interface IRepositorySnippetRO {
}
