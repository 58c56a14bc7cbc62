package com.velrevia.repository.interFace.importexport.imporT.importjob.rw;

public interface IImportJob {
}
