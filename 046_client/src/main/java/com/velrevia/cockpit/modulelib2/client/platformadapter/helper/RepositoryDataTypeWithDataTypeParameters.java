/*
 * Holds a repository data type ID together with its repository-side and frontend-side type
 * parameters. The three references are set once in the constructor and returned unchanged by the
 * getters. Nothing else in the class reads or changes them.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.helper;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;

public class RepositoryDataTypeWithDataTypeParameters {
    
    
    private final IRepositoryDataTypeID repositoryDataTypeID;
    private final IRepositoryDataTypeParameters repositoryDataTypeParameters;
    private final IFrontendDataTypeParameters frontendDataTypeParameters;
    
    /**
     * No argument is checked, so any of the three may be null, and the matching getter then
     * returns null.
     */
    public RepositoryDataTypeWithDataTypeParameters(IRepositoryDataTypeID repositoryDataTypeID, IRepositoryDataTypeParameters repositoryDataTypeParameters, IFrontendDataTypeParameters frontendDataTypeParameters) {
        this.repositoryDataTypeID = repositoryDataTypeID;
        this.repositoryDataTypeParameters = repositoryDataTypeParameters;
        this.frontendDataTypeParameters = frontendDataTypeParameters;
    }
    
    public IRepositoryDataTypeID getDataTypeID() {
        return repositoryDataTypeID;
    }
    
    public IRepositoryDataTypeParameters getDataTypeParameters() {
        return repositoryDataTypeParameters;
    }
    public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
        return frontendDataTypeParameters;
    }
}
