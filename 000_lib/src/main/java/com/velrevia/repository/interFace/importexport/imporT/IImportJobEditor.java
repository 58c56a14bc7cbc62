package com.velrevia.repository.interFace.importexport.imporT;

public interface IImportJobEditor {
}
