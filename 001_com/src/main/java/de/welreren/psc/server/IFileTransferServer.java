/*
 * Service contract that creates download and upload transfers identified by a returned string ID,
 * returns an upload's file by that ID, and closes a transfer.
 */
package de.welreren.psc.server;

import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;

public interface IFileTransferServer extends IPSCService{

   public String createDownloadFileTransfer(File fileToBeUploaded, boolean deleteAfterUploading, IRequestContext context);
   public String createUploadFileTransfer(IRequestContext context) throws EXServerException;
   public void closeTransfer(String transferID);
   public File getUploadedFile(String transferID) throws EXServerException;
   
   
}
