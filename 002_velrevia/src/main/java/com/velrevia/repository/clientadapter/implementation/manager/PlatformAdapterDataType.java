/*
 * Holds a data type's repository registration and parameters together with their frontend
 * counterparts. All four values are fixed at construction. The constructor is package-private, so
 * only this package creates instances. Of the getters, only the repository parameters getter is
 * public; the other three are visible within the package only.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeRegistration;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeRegistration;

public class PlatformAdapterDataType {

	private final IRepositoryDataTypeRegistration repositoryDataTypeRegistration;
	private final IRepositoryDataTypeParameters repositoryDataTypeParameters;

	private final IFrontendDataTypeRegistration frontendDataTypeRegistration;
	private final IFrontendDataTypeParameters frontendDataTypeParameters;

	PlatformAdapterDataType(IRepositoryDataTypeRegistration repositoryDataTypeRegistration,
			IRepositoryDataTypeParameters repositoryDataTypeParameters,
			IFrontendDataTypeRegistration frontendDataTypeRegistration,
			IFrontendDataTypeParameters frontendDataTypeParameters) {

		this.repositoryDataTypeRegistration = repositoryDataTypeRegistration;
		this.repositoryDataTypeParameters = repositoryDataTypeParameters;

		this.frontendDataTypeRegistration = frontendDataTypeRegistration;
		this.frontendDataTypeParameters = frontendDataTypeParameters;
	}

	public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
		return this.repositoryDataTypeParameters;
	}

	IRepositoryDataTypeRegistration getRepositoryDataTypeRegistration() {
		return this.repositoryDataTypeRegistration;
	}

	IFrontendDataTypeRegistration getFrontendDataTypeRegistration() {
		return this.frontendDataTypeRegistration;
	}

	IFrontendDataTypeParameters getFrontendDataTypeParameters() {
		return this.frontendDataTypeParameters;
	}
}
