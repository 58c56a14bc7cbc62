/*
 * Registers two request types with the request broker under the "softwareconfiguration.client"
 * group. One opens an upload transfer and returns its ID. The other takes that ID back with a file
 * extension and client attributes, and hands the uploaded file to the logging service for
 * archiving. A client is therefore expected to call GetConfigInfoUploadTransferID first, upload
 * the file under the returned ID, and then call ArchiveConfigInfo. The file transfer service is
 * fetched from the broker on first use and cached in a field that both requests share.
 */
package com.velrevia.psc.clientconfiglogging.server;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.IFileTransferServer;
import de.welreren.psc.server.ILoggingService;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This handler implements request handling for PSC client config software information transmission.
 */
public class RHClientSoftwareConfigLogger extends RHAbstractRequestHandler {

    /** The Logger */
    private static final ILogger logger = Logger.getLogger(RHClientSoftwareConfigLogger.class);


    /**
     * Cached on the first call of getFileTransferServer and null until then.
     */
    private IFileTransferServer transferServer;

    /**
     * Builds the request table that construct hands to the broker. Each entry maps a group and
     * request name to an anonymous handler that forwards to a private method of this class.
     */
    private List<ConcreteRequestHandlerImpl> getSupportedConcreteRequests(){
        return Arrays.asList(new ConcreteRequestHandlerImpl[]{
                new ConcreteRequestHandlerImpl("softwareconfiguration.client", "softwareconfiguration.GetConfigInfoUploadTransferID") {
                    @Override
                    public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext requestContext) throws EXServerException {
                        return getClientConfigInfoUploadTransferID(requestContext);
                    }
                },
                new ConcreteRequestHandlerImpl("softwareconfiguration.client", "softwareconfiguration.ArchiveConfigInfo") {
                    @Override
                    public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext requestContext) throws EXServerException {
                        // Archiving has no result, so the handler returns null as its response.
                        archiveClientConfigInfo(requestParameter);
                        return null;
                    }
                }
            }
        );
    }

    /**
     * Registers the supported requests at the request broker.
     * @param requestBroker
     */
    public void construct(RequestBroker requestBroker) throws EXServerException {
        registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
    }

    /**
     * Asks the transfer service to open an upload bound to the caller's request context, then
     * wraps the returned ID as an EOValue for the response.
     */
    private EOValue getClientConfigInfoUploadTransferID(IRequestContext context) throws EXServerException {
        String transferID = getFileTransferServer().createUploadFileTransfer(context);
        return new EOValue(transferID);
    }

    private void archiveClientConfigInfo(EncodableObjectBase parameter) throws EXServerException {
        // The parameter must be a list whose first two items are EOValues holding the transfer ID
        // and the file extension; a parameter that is not an EOList fails on this cast.
        EOList requestParameter = (EOList)parameter;
        String transferID    = ((EOValue)requestParameter.get(0)).getValue();
        String fileextension = ((EOValue)requestParameter.get(1)).getValue();

        String NULL = "null";
        ArrayList<String> clientAttributes = new ArrayList<String>();
        // Items from index 2 onward are client attributes, kept in order. Null or empty values
        // become the text "null", so a list [id, "xml", "", "pc1"] yields the attributes ["null",
        // "pc1"].
        for(int i=2; i<requestParameter.size(); i++){
            String attribute = ((EOValue)requestParameter.get(i)).getValue();
            if(isNullOrEmpty(attribute)){
                attribute = NULL;
            }
            clientAttributes.add(attribute);
        }


        // The transfer ID resolves to the file uploaded under it. A null or non-existent file
        // means the upload did not complete, and nothing is archived.
        File clientConfigInfoFile = getFileTransferServer().getUploadedFile(transferID);
        if (clientConfigInfoFile == null || (!clientConfigInfoFile.exists())) {
            StringBuilder sb = new StringBuilder();
            sb.append("Transmission of ClientConfigInfoFile failed. Can not store software configuration information for this client: ");
            // Joins the attributes with ", " so the warning names the client whose data was lost,
            // for example "null, pc1".
            boolean firstAttribute = true;
            for (String attribute : clientAttributes) {
                if(firstAttribute){firstAttribute = false;}
                else {sb.append(", ");}
                sb.append(attribute);
            }
            logger.warn(sb.toString());
        } else {
            // Archiving is delegated to the logging service, which is looked up from the broker on
            // each call rather than cached like the transfer service.
            getRequestBroker().getService(ILoggingService.class)
            .archiveClientConfigInfo(clientAttributes, fileextension, clientConfigInfoFile);

        }
    }

    private boolean isNullOrEmpty(String s) {
        if(s == null || s.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up the transfer service from the broker once and reuses it for both request types.
     */
    private IFileTransferServer getFileTransferServer() {
        if(transferServer == null) {
            transferServer  = getRequestBroker().getService(IFileTransferServer.class);
        }

        return transferServer;
    }
}
