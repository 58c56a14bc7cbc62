/*
 * Supplies the shared pieces each request needs: a pool of XML decoders, one database connection
 * opened at construction, the request message factory and the notification bus. The initial pool
 * size is configured in two steps: setEncodableParameters checks and stages a new value, then
 * commitNewParameters copies it into the parameter object or rollbackNewParameters discards it.
 * construct must run before decodeRequestInputStream, getRequestContext or releaseRequestContext,
 * because they use the pool and connection it creates. Each request context borrows a decoder that
 * releaseRequestContext returns, and a counter guarded by the object's lock tracks how many
 * contexts are out.
 */
package de.welreren.psc.server.context;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.DatabaseConnectionIF;
import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.pooling.IPoolableObjectFactory;
import de.welreren.lib.pooling.Pool;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.server.IConfigurableComponent;
import de.welreren.psc.server.RequestTransactionSequencer;
import de.welreren.psc.server.ServerNotificationBus;
import de.welreren.psc.server.ServerParameterMgr;
import de.welreren.psc.server.database.PSCDatabaseManager;
import de.welreren.psc.shared.message.CompressionType;
import de.welreren.psc.shared.message.EOConfigField;
import de.welreren.psc.shared.message.EOConfigurableComponent;
import de.welreren.psc.shared.message.PSCAbstractMessageDataFactory;
import de.welreren.psc.shared.serverexceptions.EXMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Serves both as a configurable component and as the factory the parameter manager calls when it
 * decodes this component's parameter element.
 */
public class RequestContextManager implements IConfigurableComponent, IEncodableObjectFactory {
    private static final ILogger logger = Logger.getLogger(RequestContextManager.class);
    
    /**
     * The one parameter object, created in the constructor; createEncodableObject hands out this
     * same instance, so decoding fills it in place.
     */
    private final EORequestContextPoolParameter reqPoolParameter;
    private Pool<XMLDecoder> decoderPool;

    private PSCAbstractMessageDataFactory requestMessageFactory;

    private PSCDatabaseManager databaseManager;
    private DatabaseConnectionIF databaseConnection;
    /**
     * Read and written only inside synchronized(this); it counts contexts in use and does not cap
     * them.
     */
    private int requestcontextsInUse;
    private ServerNotificationBus notificationBus;
    
    /**
     * Staged value held between setEncodableParameters and commitNewParameters or
     * rollbackNewParameters.
     */
    private int newInitialSize;
    
    private static final String COMPONENT_ID = "RequestContextPool";
    private static final String FIELD_ID_INITIAL_SIZE = "ReqContextPoolMinSize";
    
    
    public RequestContextManager() {
        reqPoolParameter = new EORequestContextPoolParameter();
    }
    
    /**
     * Registers the parameter object as a subtree root, this object as the factory for its tag,
     * and this object as a configurable component.
     */
    public void registerParameterSets(ServerParameterMgr parameterMgr) {
        parameterMgr.addSubtreeRootElement(reqPoolParameter);
        parameterMgr.registerEncodableObjectFactory(reqPoolParameter.getTag(), this);
        parameterMgr.registerConfigurableComponent(this);
    }


    /**
     * Ignores the element name and context and returns the shared parameter object each time.
     */
    public EncodableObjectBase createEncodableObject(String elementName,
        XMLContext context)
    throws EXDecoderException {
            
        return reqPoolParameter;
    }

    /**
     * Builds a one-field description whose value is the committed initial size as text, e.g. a
     * size of 10 gives "10".
     */
    public EOConfigurableComponent getEncodableParameters() {
        
        List<EOConfigField> fieldList = new ArrayList<EOConfigField>();
        EOConfigField field = new EOConfigField(
                1,
                FIELD_ID_INITIAL_SIZE,
                "Initial pool size",
                true,
                Integer.toString(reqPoolParameter.getInitialSize())
                );
        fieldList.add(field);
        
        EOConfigurableComponent confComp = new EOConfigurableComponent(
            COMPONENT_ID,
            "Request Context Pool",
            fieldList
        );
        
        return confComp;
    }
    
    
    /**
     * Only the field with the initial size ID is checked and other fields are ignored; if that
     * field is absent the set is accepted and the staged value stays as it was.
     */
    public boolean setEncodableParameters(EOConfigurableComponent parameters) {
        if (!COMPONENT_ID.equals(parameters.getID())) {
            parameters.setParameterRejectReason("Invalid parameter set!");
            return false;
        }

        List<EOConfigField> fields = parameters.getFields();        

        for (int i = 0; i < fields.size(); i++){
            EOConfigField field = fields.get(i);
            String fieldID = field.getID();            
            String fieldValue = field.getValue();
            
            if (FIELD_ID_INITIAL_SIZE.equals(fieldID)) {
                // A null or empty value is rejected before parsing.
                if (fieldValue == null || fieldValue.length() <=0) {
                    parameters.setParameterRejectReason("Initial size not specified!");
                    return false;
                } else {
                    try {
                        // "12" stages 12, while "abc" throws NumberFormatException and is
                        // rejected; the staged field is assigned before the range check, so a
                        // rejected "0" or "-3" stays staged until rollbackNewParameters resets it.
                        newInitialSize = (new Integer(fieldValue)).intValue();
                    } catch (NumberFormatException e) {
                        parameters.setParameterRejectReason("Initial size is not a valid number!");
                        return false;
                    }
                    if (newInitialSize <= 0) {
                        parameters.setParameterRejectReason("Initial size must be equela or greater than 0!");
                        return false;                    
                    }
                }
            } 
        }
        
        // Clears any reject reason left on the parameter set by an earlier attempt.
        parameters.setParameterRejectReason(null);                    
        return true;
    }

    public void commitNewParameters() {
        // Copies whatever value was last staged into the parameter object.
        reqPoolParameter.setInitialSize(newInitialSize);
    }
        
    public void rollbackNewParameters() {
        // Discards the staged value by reloading the committed one.
        newInitialSize = reqPoolParameter.getInitialSize();
    }

    /**
     * Prepares the shared resources; every request context later receives the one connection
     * opened here.
     */
    public void construct(
        PSCDatabaseManager dbMgr,
        ServerNotificationBus serverNotificationBus,
        PSCAbstractMessageDataFactory msgFactory)
    throws EXMessageException, EXDatabaseException {
        
        // The pool factory creates a fresh XMLDecoder whenever the pool needs one and does nothing
        // when one is destroyed.
        decoderPool = new Pool<XMLDecoder>(
            new IPoolableObjectFactory<XMLDecoder>() {

                public XMLDecoder createPoolElement() {
                    return new XMLDecoder();
                }

                public void destroyPoolElement(XMLDecoder element) {
                }
            }
        );
        
        requestMessageFactory = msgFactory;
        databaseManager = dbMgr;
        databaseConnection = databaseManager.getNewDatabaseConnection();
        
        synchronized(this) {
            // Reset under the same lock that guards the increments and decrements, so every thread
            // sees the reset value.
            requestcontextsInUse = 0;
        }
        
        notificationBus = serverNotificationBus;
    }
    
    public EncodableObjectBase decodeRequestInputStream(
        InputStream requestStream,
        CompressionType requestCompressionType
    ) throws EXDecoderException {
        assert(requestStream != null);
        assert(requestCompressionType != null);
        
        // First check whether the request data is contained in a ZIPped data stream:
        //--------------------------------------------------------------------------- 
        InputStream requestStreamForXMLDecoder;
        // For ZIP input, entries are read in order until one named content.xml in any letter case
        // is found; each earlier entry is logged and skipped, which leaves the ZipInputStream
        // positioned on that entry's data so the decoder reads only it.
        if(requestCompressionType == CompressionType.ZIP_COMPRESSION) {
            requestStreamForXMLDecoder = new ZipInputStream(requestStream);

            ZipEntry contentEntry = null;
            try {
                ZipEntry requstZipEntry = null;
                while((requstZipEntry = ((ZipInputStream)requestStreamForXMLDecoder).getNextEntry()) != null) {
                    if(requstZipEntry.getName().equalsIgnoreCase("content.xml")) {
                        // This is the "content.xml" entry which contains the user Request data.
                        contentEntry = requstZipEntry;
                        break;
                    }
                    
                    // Ignore this Zip entry and add some debugging information to log file.
                    logger.debug("Illegal/Unexpected Data (zipEntry=\"" + requstZipEntry.getName() + "\") contained in Zip compressed Client Request.");
                }            
            } catch (IOException e) {
                throw new EXDecoderException("Unable to decompress Zip compressed Client Request data.", e);
            }
            
            if(contentEntry == null) {
                // A ZIP without a content.xml entry cannot be decoded.
                throw new EXDecoderException("No data contained in Zip compressed Client Request container. Unable to decode Client Request.");
            }
        } else {
            assert(requestCompressionType == CompressionType.NO_COMPRESSION);
            requestStreamForXMLDecoder = requestStream;
        }
        
        // The decoder goes back to the pool in the inner finally even when decodeXML throws; the
        // outer finally then closes the stream, and a close failure is only logged so it cannot
        // hide the decode result or exception.
        try {
            // XML-Decode the request data using an already available XMLDecoder:
            //-------------------------------------------------------------------
            XMLDecoder xmlDecoder = decoderPool.acquireObject();
            try {
                return xmlDecoder.decodeXML(requestStreamForXMLDecoder,
                    requestMessageFactory, true);
            } finally {
                decoderPool.releaseObject(xmlDecoder);                
            }
        
        } finally {
            try {
                requestStreamForXMLDecoder.close();
            } catch (IOException e2) {
                logger.debug("Problem while closig request stream", e2);
            }
        }
    }
    
    
    /* Erzeugen eines Requestkontextes
     * Parameter - Requesttransaktionssequenzierer, Usercontext
     */
    public RequestContext getRequestContext(
        RequestTransactionSequencer requestTransactionSequencer,
        UserContext userContext
    ) {
        int rcInUse;
        synchronized(this) {
            // Postfix increment, so the logged value is the count before this call: the first
            // context logs 0.
            rcInUse = requestcontextsInUse++;
        }
        // The decoder taken from the pool here stays with the context until releaseRequestContext
        // returns it.
        RequestContext rc = new RequestContext(
            requestTransactionSequencer,
            databaseConnection,
            notificationBus,
            requestMessageFactory,
            userContext,
            decoderPool.acquireObject()
        );
    
        // The message is built only when both debug level 12 and general debug output are enabled.
        if (logger.isDebugEnabled(12)) {
            if (logger.isDebugEnabled()) {
                logger.debug(
                    "getRequestContext() - Get request context from pool. "
                    + "Contexts in use: "
                    + rcInUse
                    + ", Parserpoolsize: "
                    + decoderPool.poolsize()
                );
            }
        }
    
        return rc;
    }

    /*
     * Freigeben des Requestkontextes
     */
    public void releaseRequestContext(
        RequestContext rc,
        boolean inSequentializedExecutionPath
        ){
        int rcInUse;
        synchronized(this) {
            // Postfix decrement, so the logged value is the count before release: releasing the
            // only context logs 1.
            rcInUse = requestcontextsInUse--;
        }
        
        if (inSequentializedExecutionPath) {
            // The shared connection is refurbished only when the caller says the request ran in
            // the sequentialized path.
            databaseConnection.refurbish();
        }

        // Returns the decoder lent out in getRequestContext.
        decoderPool.releaseObject(rc.getXMLDecoder());
        
        if (logger.isDebugEnabled(12)) {
            if (logger.isDebugEnabled()) {
                logger.debug(
                    "releaseRequestContext() - Return request context to pool. "
                    + "Contexts in use: "
                    + rcInUse
                    + ", Parserpoolsize: "
                    + decoderPool.poolsize()
                );
            }
        }
    }
    
    
    

    public void destroy() {
        // The null checks let destroy run before construct; setting the connection to null stops a
        // second call from closing it again.
        if (decoderPool != null) {
            decoderPool.destroy();
        }
        
        if (databaseConnection != null) {
            databaseConnection.close();
            databaseConnection = null;
        }
    }
}
