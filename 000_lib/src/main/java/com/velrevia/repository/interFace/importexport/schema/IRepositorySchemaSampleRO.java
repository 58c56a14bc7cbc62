package com.velrevia.repository.interFace.importexport.schema;

public interface IRepositorySchemaSampleRO {
}
