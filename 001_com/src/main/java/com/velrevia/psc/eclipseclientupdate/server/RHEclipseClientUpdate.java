/*
 * Serves two download requests in the "update.client.eclipse" group. Each takes a list of file
 * names relative to a repository and returns, per name, an EOUpdateFileInfo holding availability,
 * a download transfer ID, the length and the last-modified time. registerParameterSets must run
 * first to create the config manager, because construct reads the configuration from it to build
 * one access agent for the update site and one for the constraints repository. A location the
 * driver rejects leaves that agent null, and every request against it then reports each file as
 * not available. Each found file is copied to a temp file that becomes a download transfer, and if
 * any copy fails, the transfers already created for that request are closed and the exception is
 * rethrown.
 */
package com.velrevia.psc.eclipseclientupdate.server;

import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.IRepositoryAccessAgent;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.InvalidLocationException;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.UpdateConstraintsRepositoryDriverManager;
import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.UpdateSiteRepositoryDriverManager;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.IFileTransferServer;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.ServerParameterMgr;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.message.EOUpdateFileInfo;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * This handler provides server request handling for the Eclipse client update.
 */
public class RHEclipseClientUpdate extends RHAbstractRequestHandler {

    /**
     * The Logger
     */
    private static final ILogger logger = Logger.getLogger(RHEclipseClientUpdate.class);

    /**
     * Configuration tag
     */
    protected final static String COMPONENT_ID = "RHEclipseClientUpdate";

    /**
     * The file transfer server service, used for the upload of EclipseClientUpdate files to the client.
     */
    private IFileTransferServer transferServer;

    /**
     * The manager for access to the configuration parameters for the Eclipse Client Update request handler.
     */
    private EclipseClientUpdateServerConfigManager eclipseClientUpdateServerConfigManager;

//  The repositories must not be null unless configuration errors occurred.
//  For the update site repository this failure will disable this component.
    private IRepositoryAccessAgent updateSiteRepositoryAccessAgent;

//  Failure results in constraints information not being provided.
    private IRepositoryAccessAgent updateConstraintsRepositoryAccessAgent;

    /**
     * Both entries share one generic routine and differ only in which access agent they pass.
     */
    private List<ConcreteRequestHandlerImpl> getSupportedConcreteRequests(){
        return Arrays.asList(new ConcreteRequestHandlerImpl[]{
                new ConcreteRequestHandlerImpl("update.client.eclipse", "update.GetUpdateSiteDownloadTransferIDs") {
                    @Override
                    public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext requestContext) throws EXServerException {
                        return getUpdateSiteFileDownloadTransferIDs(requestParameter, requestContext);
                    }
                },
                new ConcreteRequestHandlerImpl("update.client.eclipse", "update.GetUpdateConstraintsDownloadTransferIDs") {
                    @Override
                    public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext requestContext) throws EXServerException {
                        return getUpdateConstraintsFileDownloadTransferIDs(requestParameter, requestContext);
                    }
                }
            }
        );
    }

    /**
     * Sets up the repository access agents from the configuration and registers
     * the supported requests at the request broker.
     */
    public void construct(RequestBroker requestBroker) throws EXServerException {

        {
            // Reads the configuration object created in registerParameterSets, so that call must
            // already have happened.
            EOEclipseClientUpdateServerConfig eclipseClientUpdateServerConfig = eclipseClientUpdateServerConfigManager
            .getEffectiveConfiguration();

            try{
                // An InvalidLocationException from either driver is logged and leaves that agent
                // null instead of failing construct, so the requests are still registered.
                updateSiteRepositoryAccessAgent = UpdateSiteRepositoryDriverManager.createUpdateSiteAccessAgent(
                    eclipseClientUpdateServerConfig.getUpdateSiteRepositoryLocation());
            } catch(InvalidLocationException e){
                logger.warn("Incomplete server configuration: Disabled provisioning of client updates.", e);
                updateSiteRepositoryAccessAgent = null;
            }

            try{
                updateConstraintsRepositoryAccessAgent = UpdateConstraintsRepositoryDriverManager.getConstraintsRepositoryAccessAgent(
                    eclipseClientUpdateServerConfig.getUpdateConstraintsRepositoryLocation());
            } catch(InvalidLocationException e){
                logger.warn("Incomplete server configuration: Detailed client compatibility checks will not be performed.", e);
                updateConstraintsRepositoryAccessAgent = null;
            }

        }

        // Registration comes after both agents are decided, so any request served through these
        // handlers sees their final values.
        registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
    }

    private EncodableObjectBase getUpdateConstraintsFileDownloadTransferIDs(
            EncodableObjectBase parameter, IRequestContext requestContext) throws EXServerException {
        return genericGetUpdateFileDownloadTransferIDs(parameter, requestContext, this.updateConstraintsRepositoryAccessAgent);
    }

    private EncodableObjectBase getUpdateSiteFileDownloadTransferIDs(
        EncodableObjectBase parameter, IRequestContext requestContext) throws EXServerException {
            return genericGetUpdateFileDownloadTransferIDs(parameter, requestContext, this.updateSiteRepositoryAccessAgent);
    }

    /**
     * Walks the requested names in order and appends one EOUpdateFileInfo for each, so the result
     * lines up index for index with the request. Every item must be an EOString, or the cast
     * fails.
     */
    private EncodableObjectBase genericGetUpdateFileDownloadTransferIDs(
        EncodableObjectBase parameter, IRequestContext requestContext, IRepositoryAccessAgent repositoryAccessAgent) throws EXServerException {
            EOList requestedFilenames = (EOList) parameter;
            List<EOUpdateFileInfo> updateFileInfos = new ArrayList<EOUpdateFileInfo>();

//          Indicates failure during processing of the following loop
            EXServerException causeOfFailure = null;

            // Only an EXServerException from creating or copying a temp file is caught here. It
            // ends the loop, so later names are not processed.
            try{
                for (Iterator iterator = requestedFilenames.iterator(); iterator.hasNext();) {
                    EOString requestedUpdateSiteFilename = (EOString) iterator.next();

                    String relativeFileName = requestedUpdateSiteFilename.getString();
                    boolean contentFound = false;
                    Long lastModified = null;
                    Long contentLength = null;
                    String transferID = null;

                    // A null agent, or a name containing "..", skips repository access entirely,
                    // and the entry is reported as not available; for example, "plugins/../x.jar"
                    // is never looked up.
                    if ((repositoryAccessAgent != null) && (relativeFileName.indexOf("..") == -1)) {
    //                  avoid security issues, forbid ".." in path info

                        InputStream is = null;
                        IRepositoryAccessAgent.IContent content = null;

                        try{
                            // A null content means the agent has no such file, so the entry stays
                            // not found.
                            content = repositoryAccessAgent.accessContent(relativeFileName);

                            if(content != null){
                                is = content.getContentStream();
                                lastModified = content.getLastModified();
                            }
                        } catch (IOException e) {

                            // On a read error the content is released here and both errors are
                            // logged. Content is then set to null, so the file counts as not found
                            // instead of failing the whole request.
                            IOException contentReleaseEx = null;
                            if(content != null){
                                try{
                                    content.release();
                                } catch (IOException e1) {
                                    contentReleaseEx = e1;
                                }
                            }

                            logger.error("Unexpected Exception encountered while accessing update site/constraints file: " + relativeFileName, e);
                            if(content != null){
                                if(contentReleaseEx == null){
                                    logger.error("The attempt to release the corresponding update site/constraints content was succesful.");
                                } else{
                                    logger.error("The attempt to release the corresponding update site/constraints content produced a second Exception: ", contentReleaseEx);
                                }
                            }
                            content = null;
                            is = null;
                        }

                        // The content is copied to a temp file so the repository resource can be
                        // released before the client downloads.
                        if (content != null) {
                            contentFound = true;

                            File tmpCopy = null;
                            try {
                                try{
                                    tmpCopy = File.createTempFile("update",null);
                                    // Deletion when the JVM exits is a fallback in case the file
                                    // is never deleted after its download.
                                    tmpCopy.deleteOnExit();
                                }
                                catch(IOException ioe){
                                    throw new EXServerException("IOError", "InputOutputException", "Unable to create temp file.", ioe);
                                }
                                try{
                                    DataCopyHelper.copyFile(is, tmpCopy);
                                    // The length is taken from the copied file, so it matches
                                    // exactly the bytes the client will receive.
                                    contentLength = Long.valueOf(tmpCopy.length());
                                } catch (JvmExternalResourceInteractionException e) {
                                    try {
                                        // A failed copy removes the partial temp file before the
                                        // error is raised; a failed delete is only logged at debug
                                        // level.
                                        FileHelper.deleteExistingFileOrDirectory(tmpCopy);
                                    } catch (Exception ed) {
                                        logger.debug("Unable to delete obsolete tmp file " + tmpCopy.getPath(), ed);
                                    }

                                    throw new EXServerException("IOError", "InputOutputException", "Unable to create file copy.", e);
                                }

                            } finally{
                                try{
                                    // The finally block releases the content whether the copy
                                    // succeeded or threw; a release error is logged but does not
                                    // fail the entry.
                                    content.release();
                                } catch (IOException contentReleaseEx) {
                                    logger.error("Failed release update site/constraints content: ", contentReleaseEx);
                                }
                            }

                            // Reached only after a successful copy. The transfer takes over the
                            // temp file and deletes it once downloaded.
                            transferID = getFileTransferServer().createDownloadFileTransfer(tmpCopy, /*deleteFileAfterDownload*/true, requestContext);
                        }
                    }

                    EOUpdateFileInfo updateFileInfo = new EOUpdateFileInfo();

                    // Entries that were not found carry the marker "<valueUnkownOrNull>" in all
                    // three value fields, so every entry has the same fields set.
                    if (contentFound) {
                        updateFileInfo.setAvailable("available");
                        updateFileInfo.setTransferID(transferID);
                        updateFileInfo.setContentLength(contentLength);
                        updateFileInfo.setLastModified(lastModified);
                    } else {
                        updateFileInfo.setAvailable("notAvailable");
                        updateFileInfo.setTransferID("<valueUnkownOrNull>");
                        updateFileInfo.setContentLength("<valueUnkownOrNull>");
                        updateFileInfo.setLastModified("<valueUnkownOrNull>");
                    }
                    updateFileInfos.add(updateFileInfo);
                }
            } catch (EXServerException e){
                causeOfFailure = e;
            }


            // The failing file was never added to the list, so only entries for earlier files that
            // report isAvailableOnUpdateSite have their transfers closed. An error during this
            // cleanup is only logged, and the original exception is still thrown.
            if(causeOfFailure != null){

                // close all transfers that have been created so far

                try{
                    for(@SuppressWarnings("unchecked") Iterator iterator = updateFileInfos.iterator(); iterator.hasNext();) {
                        EOUpdateFileInfo updateFileInfo = (EOUpdateFileInfo) iterator.next();
                        if(updateFileInfo.isAvailableOnUpdateSite()){
                            getFileTransferServer().closeTransfer(updateFileInfo.getTransferID());
                        }
                    }
                } catch(Exception e){
                    logger.error("Exception while performing cleanup operations.", e);
                }

                // forward failure
                throw causeOfFailure;
            }


            // On success the infos are returned in request order, one per name, including those
            // that are not available.
            return new EOList<EOUpdateFileInfo>(updateFileInfos);
        }


    /**
     *
     * @return The file transfer server service, used for the upload of EclipseClientUpdate files to the client.
     */
    private IFileTransferServer getFileTransferServer() {
        // Looked up from the broker once and cached; both request types share this instance.
        if (transferServer == null) {
//              the FileTransferServer will be used to upload the client
            this.transferServer = this.getRequestBroker().getService(IFileTransferServer.class);
        }
        return transferServer;
    }


    /**
     * Creates the config manager and registers its parameter set. This has to happen before
     * construct, which reads the configuration from the manager.
     */
    public void registerParameterSets(ServerParameterMgr parameterMgr) {
        /*
         *  This is invoked before construct(RequestBroker) is invoked.
         *  Therefore, for the sake of correctness, the configuration can be accessed without a synch block.
         */

        this.eclipseClientUpdateServerConfigManager = new EclipseClientUpdateServerConfigManager();
        this.eclipseClientUpdateServerConfigManager.registerParameterSets(parameterMgr);
    }
}
