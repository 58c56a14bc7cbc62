/*
 * Extends the module description with the snapshot, workspace and base object types and with the
 * data manager for the root data object.
 */
package com.velrevia.repository.clientadapter.interFace;

/** Root of all other modules */
public interface IPlatformAdapterRootModule extends IPlatformAdapterModule  {
	
	
	IBaseObjectTypeDeclaration getSnapshotObjectTypeDeclaration();
	
	IBaseObjectTypeDeclaration getWorkspaceObjectTypeDeclaration();
	
	IBaseObjectTypeDeclaration getBaseObjectTypeDeclaration();

	
	/**
	 * Gives access to the single root data object through getRootData.
	 */
	IDataManagerRootAdapter getRootObjectTypeDataManager();

}
