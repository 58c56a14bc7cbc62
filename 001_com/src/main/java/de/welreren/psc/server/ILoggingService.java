package de.welreren.psc.server;

import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.List;

/**
 * Typed as a PSC service through IPSCService. Its only operation may throw EXServerException.
 */
public interface ILoggingService extends IPSCService {

   /**
    * Creates a file with info about the client configuration.
    */
   public void archiveClientConfigInfo(List<String>ZBAllClientConfigurationDocuments, String fileTransferID, File tempFile) throws EXServerException;
   
}
