package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;

/**
 * Data type whose attribute values refer to files in the file manager. Callers get a local copy
 * through getFileCopy.
 */
public interface IDataTypeWithFile extends IAttributeTypeDataType{

	/**
	*retrieve a copy locally of a file stored in an fileManager
	*@param valueOfAttribute - the fileID of the file
	*@exception  ServerNotAvailableException, - cannot get files from the file server
	* EXServerException, - general problem with the server
	* LoginCanceledException, - the login was canceled
	* UnknownServerException,	- server unknown in connection parameters
	* ExPrematureEndOfTransfer - for any reason the transfer of the files failed
	*@return the file copy
	*/
	public File getFileCopy(Object valueOfAttribute) 
	throws ServerNotAvailableException, EXServerException,LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer;	
}
