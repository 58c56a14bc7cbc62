package de.welreren.psc.server.extend;

import de.welreren.psc.server.FileTransferServer;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.shared.message.EOServerInfo;

import java.io.File;

/**
 * The part of the factory interface which is used to extend the factory.
 */
public interface IExtendableServerFactory {

    /**
     * Get the request-broker.
     * 
     * @return The Request-broker.
     */
    public RequestBroker getRequestBroker();
    
    /**
     * Get the file-transfer server.
     * 
     * @return The file-transfer server.
     */
    public FileTransferServer getFileTransferServer();
    
    /**
     * Get the server's root directory.
     * 
     * @return The server's root directory.
     */
    public File getRootDirectory();

    /**
     * Get the server's temp directory.
     * 
     * @return The server's temp directory.
     */
    public File getTempDirectory();
    
    /**
     * Get the server's information.
     * 
     * @return Information about the server.
     */
    public EOServerInfo getServerInfo();

}
