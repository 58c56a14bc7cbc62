/*
 * Unwraps module data objects from XML envelopes and wraps them back into envelopes. Decoding goes
 * through the shared MessageDataFactory, then copies the envelope's project UID and UID onto the
 * decoded object for four recognised types. Any other type, or a decode failure, gives null, which
 * the list method logs and drops. Wrapping copies the object's project UID and UID onto a new
 * envelope and then encodes the object as that envelope's XML content.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleXMLDataEnvelope_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOSourceFileInfo_V0;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EOPMProject;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EOTask;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.EOWorkItem;
import com.velrevia.cockpit.ppm1.ppm1migrator.messages.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.util.ArrayList;
import java.util.List;

public class Converter
{
    private static final ILogger logger = Logger.getLogger(Converter.class);
    
    /**
     * Obtained once in the constructor and passed to every decode, so that decoded XML turns into
     * the PPM1 message types.
     */
    private final MessageDataFactory factory;
    
    public Converter()
    {
        this.factory = MessageDataFactory.getInstance();
    }
    
    /**
     * <p>Description: Convert a List of EOModuleXMLDataEnvelope_V0 to a List of EncodableObjectBase</p>
     */
    public EOList convertFromEnvelopes(List envelopes)
    {
        // The assert only runs when assertions are enabled; otherwise a null list fails with a
        // NullPointerException at size().
        assert (envelopes != null) : "envelopes list is null";
        
        // Results keep the input order, minus entries that failed to convert; an empty input gives
        // an empty list.
        EOList unwrappedObjects = new EOList();
        
        //unwrap xml content of each envelope
        int size = envelopes.size();
        for (int i = 0; i < size; i++)
        {
            // Every element must be an envelope; any other element throws a ClassCastException,
            // which is not caught here.
            EOModuleXMLDataEnvelope_V0 envelope = (EOModuleXMLDataEnvelope_V0)envelopes.get(i);
            
            EncodableObjectBase unwrappedObject = convertFromEnvelope(envelope);
            
            // Null means the XML could not be decoded or held an unexpected type, so the output
            // can be shorter than the input.
            if (unwrappedObject != null)
            {
                unwrappedObjects.add(unwrappedObject);
            }
            else
            {
                logger.warn("PMM.Converter.convertFromEnvelopes() - Unable to convert object from xml: " + envelope.getXmlContentAsString());
            }
        }
        return unwrappedObjects;
    }
    
    /**
     * <p>Description: Convert an EOModuleXMLDataEnvelope_V0 to an EncodableObjectBase</p>
     */
    public EncodableObjectBase convertFromEnvelope(EOModuleXMLDataEnvelope_V0 envelope)
    {
        assert (envelope != null) : "envelope is null";
        
        // unwrap the xml-Content
        try
        {
            // A fresh decoder per call; decoder exceptions are handled by the catch blocks below.
            EncodableObjectBase unwrappedObject = envelope.getXmlContentDecoded(new XMLDecoder(), this.factory);
            if (unwrappedObject instanceof EOWorkItem)
            {
                EOWorkItem workItem = (EOWorkItem)unwrappedObject;
                // Identifiers come from the envelope, not from the XML, and overwrite whatever was
                // decoded.
                workItem.setProjectUID(envelope.getProjectUID());
                workItem.setUID(envelope.getUID());
            }
            else if (unwrappedObject instanceof EOTask)
            {
                EOTask task = (EOTask)unwrappedObject;
                task.setProjectUid(envelope.getProjectUID());
                task.setUid(envelope.getUID());
            }
            else if (unwrappedObject instanceof EOPMProject)
            {
                EOPMProject pmProject = (EOPMProject)unwrappedObject;
                pmProject.setProjectUID(envelope.getProjectUID());
                pmProject.setUid(envelope.getUID());
            }
            else if ((Object)unwrappedObject instanceof EOSourceFileInfo_V0)
            {
                EOSourceFileInfo_V0 sourceInfo = (EOSourceFileInfo_V0)(Object)unwrappedObject;
                sourceInfo.setProjectUID(envelope.getProjectUID());
                sourceInfo.setUid(envelope.getUID());
            }
            else
            {
                logger.error("PMM.Converter.convertFromEnvelope() unwrappedObject = " + unwrappedObject + " - Unexpected object type!", null);
                // An unrecognised type is returned as null so that callers treat it like a failed
                // decode.
                unwrappedObject = null;
            }
            
            return unwrappedObject;
        }
        catch (RuntimeException e)
        {
            logger.warn("PMM.Converter.convertWorkItemFromEnvelope() - Invalid xml attribute: " + envelope.getXmlContentAsString(), e);
        }
        catch (EXDecoderException e)
        {
            logger.error("PMM.Converter.convertWorkItemFromEnvelope() - Invalid xml attribute: " + envelope.getXmlContentAsString(), e);
        }
        
        // Reached only after one of the catch blocks above has logged the envelope's raw XML.
        return null;
    }
    
    
    /**
     * <p>Description: Convert a List of EncodableObjectBase to a List of EOModuleXMLDataEnvelope_V0</p>
     * @param objectsToWrap
     * @return the converted list
     */
    public List convertToEnvelopes(List objectsToWrap) throws EXEncoderException
    {
        assert (objectsToWrap != null) : " objectsToWrap list is null ";
        // Produces exactly one envelope per input, in the same order, with no filtering; an encode
        // failure on any element aborts the whole list.
        List envelopes = new ArrayList();
        
        // wrap xml content of each object
        int size = objectsToWrap.size();
        for (int i = 0; i < size; i++)
        {
            // Every element must be an EncodableObjectBase, otherwise a ClassCastException is
            // thrown.
            EncodableObjectBase objectToWrap = (EncodableObjectBase)objectsToWrap.get(i);
            EOModuleXMLDataEnvelope_V0 envelope = convertToEnvelope(objectToWrap);
            
            envelopes.add(envelope);
        }
        
        return envelopes;
    }
    
    
    /**
     * <p>Description: Convert an EncodableObjectBase to EOModuleXMLDataEnvelope_V0</p>
     * @param object
     * @return the wrapped object as EOModuleXMLDataEnvelope_V0 
     * @throws EXEncoderException thrown if the object to wrap can not be encoded
     */
    public EOModuleXMLDataEnvelope_V0 convertToEnvelope(EncodableObjectBase object) throws EXEncoderException
    {
        assert (object != null) : "object is null";
        EOModuleXMLDataEnvelope_V0 envelope = new EOModuleXMLDataEnvelope_V0();
        
        if (object instanceof EOWorkItem)
        {
            EOWorkItem workItem = (EOWorkItem)object;
            envelope.setProjectUID(workItem.getProjectUID());
            envelope.setUid(workItem.getUID());
        }
        else if (object instanceof EOTask)
        {
            EOTask task = (EOTask)object;
            envelope.setProjectUID(task.getProjectUID());
            envelope.setUid(task.getUID());
        }
        else if (object instanceof EOPMProject)
        {
            EOPMProject pmProject = (EOPMProject)object;
            envelope.setProjectUID(pmProject.getProjectUID());
            envelope.setUid(pmProject.getUID());
        }
        else if ((Object)object instanceof EOSourceFileInfo_V0)
        {
            EOSourceFileInfo_V0 sourceInfo = (EOSourceFileInfo_V0)(Object)object;
            envelope.setProjectUID(sourceInfo.getProjectUID());
            envelope.setUid(sourceInfo.getUID());
        }
        else
        {
            // For an unexpected type no identifiers are set on the envelope, yet the object is
            // still encoded below and returned.
            logger.error("PMM.Converter.convertToEnvelope(object = " + object + ") - Unexpected object type!", null);
        }
        
        // Encoding runs after the identifiers are set, and may throw EXEncoderException to the
        // caller.
        envelope.setXmlContent(object);
        
        return envelope;
    }
}
