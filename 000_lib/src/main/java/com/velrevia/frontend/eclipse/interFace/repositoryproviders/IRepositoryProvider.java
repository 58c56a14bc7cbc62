package com.velrevia.frontend.eclipse.interFace.repositoryproviders;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;

/**
 * Provides the repository interfaces of one kind (e.g. the opened projects) and names each by an
 * ID that stays valid while it is available.
 */
public interface IRepositoryProvider {

	String getRepositoryTypeID();

	String getLocalizedName();

	String getLocalizedNameInPlural();

	IStreamResource getIcon16x16();

	/**
	 * Null if the interface is none of this provider's.
	 */
	String getRepositoryID(IRepositoryInterfaceRO repositoryInterface);

	/**
	 * Null if no interface with the ID is available.
	 */
	IRepositoryInterfaceRO getRepositoryInterface(String repositoryID);

	ICollection_<IRepositoryInterfaceRO> getAvailableRepositoryInterfaces();
}
