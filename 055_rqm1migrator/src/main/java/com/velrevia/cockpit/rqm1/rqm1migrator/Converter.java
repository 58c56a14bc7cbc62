/*
 * Translates requirement data between server envelopes and decoded module objects, for four kinds:
 * requirements, notes, source file infos and requirement sets. Incoming, each list method casts
 * every element to an envelope and hands it to a per-kind method. That method decodes the
 * envelope's XML with the shared factory, copies the envelope's metadata onto the result, and
 * returns null on any decode failure. The list method logs and drops those nulls. Outgoing, each
 * object gets a fresh envelope carrying its metadata and the object as XML content, and any
 * encoding exception aborts the whole list.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOAbstractModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleXMLDataEnvelope_V0;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.EOReqOld;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.EOReqSet;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.EOReqSourceFile;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.EORequirement;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.EORequirementNote;
import com.velrevia.cockpit.rqm1.rqm1migrator.messages.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.util.Logger;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.util.Collection;
import java.util.Iterator;

public class Converter {

    private static final Logger logger = Logger.getLogger(Converter.class);

    /**
     * Singleton passed to every getXmlContentDecoded call here, so each decode in this class
     * resolves its XML through the same factory.
     */
    private static MessageDataFactory factory = MessageDataFactory.getInstance ();
    /**
     * Used by requirement, note and requirement-set decoding; source file decoding uses the
     * decoder its caller passes in instead.
     */
    private static final XMLDecoder xmlDecoder = new XMLDecoder();

    /**
     * Output keeps input order but may be shorter: for five envelopes where one cannot be decoded,
     * four requirements come back and one warning is logged. The cast is outside any try, so a
     * list element that is not an envelope ends the call with a ClassCastException.
     */
    public static EOList convertIncomingRequirements(EOList serverRequirements) {
        EOList clientRequirements = new EOList();
        for (int i = 0; i < serverRequirements.size(); i++) {
            EOModuleXMLDataEnvelope_V0 envelope = (EOModuleXMLDataEnvelope_V0)serverRequirements.get(i);
            EORequirement requirement = Converter.convertEnvelopeIntoRequirement(envelope);
            if(requirement != null) {
                clientRequirements.add(requirement);
            } else {
                logger.warn("RQM1: Converter.convertIncomingRequirements() - Unable to convert requirement: " + envelope.getXmlContentAsString());
            }
        }
        return clientRequirements;
    }

    /**
     * Works the same way as the requirement loop: failed notes are logged and left out, and
     * non-envelope elements make the cast throw.
     */
    public static EOList convertIncomingNotes(EOList serverNotes) {
        EOList clientNotes = new EOList();
        for (int i = 0; i < serverNotes.size(); i++) {
            EOModuleXMLDataEnvelope_V0 envelope = (EOModuleXMLDataEnvelope_V0)serverNotes.get(i);
            EORequirementNote note = Converter.convertEnvelopeIntoNote(envelope);
            if(note != null) {
                clientNotes.add(note);
            } else {
                logger.warn("RQM1: Converter.convertIncomingNotes() - Unable to convert note: " + envelope.getXmlContentAsString());
            }
        }
        return clientNotes;
    }

    /**
     * The decoder argument is only passed through to the per-envelope method, replacing the shared
     * static decoder for this kind alone.
     */
    public static EOList convertIncomingSourceFileInfos(EOList serverSourceFileInfos, XMLDecoder decoder) {
        EOList clientSourceFileInfos = new EOList();
        for (int i = 0; i < serverSourceFileInfos.size(); i++) {
            EOModuleXMLDataEnvelope_V0 envelope = (EOModuleXMLDataEnvelope_V0)serverSourceFileInfos.get(i);
            EOReqSourceFile sourceFileInfo = Converter.convertEnvelopeIntoSourceFileInfo(envelope, decoder);
            if(sourceFileInfo != null) {
                clientSourceFileInfos.add(sourceFileInfo);
            } else {
                logger.warn("RQM1: Converter.convertIncomingSourceFileInfos() - Unable to convert note: " + envelope.getXmlContentAsString());
            }
        }
        return clientSourceFileInfos;
    }

    /**
     * Requirement sets that fail to decode are logged with their raw XML and skipped, so the
     * result can be shorter than the input.
     */
    public static EOList convertIncomingReqSets(EOList serverReqSets) {
        EOList clientReqSets = new EOList();
        for (int i = 0; i < serverReqSets.size(); i++) {
            EOModuleXMLDataEnvelope_V0 envelope = (EOModuleXMLDataEnvelope_V0)serverReqSets.get(i);
            EOReqSet set = Converter.convertEnvelopeIntoReqSet(envelope);
            if(set != null) {
                clientReqSets.add(set);
            } else {
                logger.warn("RQM1: Converter.convertIncomingReqSets() - Unable to convert reqSet: " + envelope.getXmlContentAsString());
            }
        }
        return clientReqSets;
    }

    /**
     * Accepts two decoded shapes. EOReqOld is turned into a new requirement through
     * createEORequirement, and an EORequirement is used as decoded. Any other content logs an
     * error and returns null. Runtime failures in decoding or in the old-format conversion, and
     * decoder exceptions, also log a warning and yield null rather than propagating.
     */
    public static EORequirement convertEnvelopeIntoRequirement(EOModuleXMLDataEnvelope_V0 envelope) {
        EORequirement requirement = null;
        try {
            EncodableObjectBase obj = envelope.getXmlContentDecoded(xmlDecoder, factory);
            if(obj instanceof EOReqOld) {
                EOReqOld oldReq = (EOReqOld)obj;
                requirement = oldReq.createEORequirement();
            } else if (obj instanceof EORequirement) {
                requirement = (EORequirement)obj;
            } else {
                logger.error("RMM-Converter.convertEnvelopeIntoRequirement() - unknown envelope content: "
                        + envelope.getXmlContentAsString());
            }
            // Metadata is copied only onto a real result. The envelope's project UID, UID, mod
            // count and mod time are written after decoding, so they replace any such values that
            // came from the XML.
            if(requirement != null) {
                setAttributesInModuleData(requirement, envelope);
            }
            return requirement;
        } catch (RuntimeException e) {
            logger.warn("RQM1: Converter.convertEnvelopeIntoRequirement() - Invalid xml attribute: " + envelope.getXmlContentAsString(), e);
            return null;
        } catch (EXDecoderException e) {
            logger.warn("RQM1: Converter.convertEnvelopeIntoRequirement() - Invalid xml attribute: " + envelope.getXmlContentAsString(), e);
            return null;
        }
    }

    /**
     * The cast sits inside the try, so content that decodes to some other type raises a
     * ClassCastException, is caught as a RuntimeException, and makes this return null.
     */
    public static EORequirementNote convertEnvelopeIntoNote(EOModuleXMLDataEnvelope_V0 envelope) {
        try {
            EORequirementNote note = (EORequirementNote)envelope.getXmlContentDecoded(xmlDecoder, factory);
            setAttributesInModuleData(note, envelope);
            return note;
        } catch (RuntimeException e) {
            logger.warn("RQM1: Converter.convertNoteFromEnvelope() - Invalid xml attribute: " + envelope.getXmlContentAsString(), e);
            return null;
        } catch (EXDecoderException e) {
            logger.warn("RQM1: Converter.convertNoteFromEnvelope() - Invalid xml attribute: " + envelope.getXmlContentAsString(), e);
            return null;
        }
    }
    
    /**
     * Same pattern as the note conversion, except that it decodes with the caller's decoder rather
     * than the shared one.
     */
    public static EOReqSourceFile convertEnvelopeIntoSourceFileInfo(EOModuleXMLDataEnvelope_V0 envelope, XMLDecoder decoder) {
        try {
            EOReqSourceFile sourceFileInfo = (EOReqSourceFile)envelope.getXmlContentDecoded(decoder, factory);
            setAttributesInModuleData(sourceFileInfo, envelope);
            return sourceFileInfo;
        } catch (RuntimeException e) {
            logger.warn("RQM1: Converter.convertEnvelopeIntoSourceFileInfo() - Invalid xml attribute: " + envelope.getXmlContentAsString(), e);
            return null;
        } catch (EXDecoderException e) {
            logger.warn("RQM1: Converter.convertEnvelopeIntoSourceFileInfo() - Invalid xml attribute: " + envelope.getXmlContentAsString(), e);
            return null;
        }
    }
    
    /**
     * A decoded object that is not an EOReqSet fails the cast inside the try and comes back as
     * null, like any decode error.
     */
    public static EOReqSet convertEnvelopeIntoReqSet(EOModuleXMLDataEnvelope_V0 envelope) {
        try {
            EOReqSet reqSet = (EOReqSet)envelope.getXmlContentDecoded(xmlDecoder, factory);
            setAttributesInModuleData(reqSet, envelope);
            return reqSet;
        } catch (RuntimeException e) {
            logger.warn("RQM1: Converter.convertEnvelopeIntoRequirement() - Invalid xml attribute: " + envelope.getXmlContentAsString(), e);
            return null;
        } catch (EXDecoderException e) {
            logger.warn("RQM1: Converter.convertEnvelopeIntoRequirement() - Invalid xml attribute: " + envelope.getXmlContentAsString(), e);
            return null;
        }
    }

    /**
     * Every element must be an EORequirement, or the cast throws. Nothing is skipped here, so the
     * first encoding failure propagates and no partial list is returned.
     */
    public static EOList convertOutgoingRequirements(Collection clientRequirements) throws EXEncoderException {
        EOList serverRequirements = new EOList();
        Iterator iterator = clientRequirements.iterator();
        while (iterator.hasNext()) {
            EORequirement requirement = (EORequirement) iterator.next();
            EOModuleXMLDataEnvelope_V0 envelope = Converter.convertRequirementToEnvelope(requirement);
            serverRequirements.add(envelope);
        }          
        return serverRequirements;
    }

    /**
     * Same contract as the requirement loop: each element must be a note, and any encoding
     * exception ends the whole conversion.
     */
    public static EOList convertOutgoingNotes(Collection clientNotes) throws EXEncoderException {
        EOList serverNotes = new EOList();
        Iterator iterator = clientNotes.iterator();
        while (iterator.hasNext()) {
            EORequirementNote note = (EORequirementNote) iterator.next();
            EOModuleXMLDataEnvelope_V0 envelope = Converter.convertNoteToEnvelope(note);
            serverNotes.add(envelope);
        }          
        return serverNotes;
    }
    
    /**
     * Elements must be EOReqSourceFile instances, and the envelopes are collected in iteration
     * order.
     */
    public static EOList convertOutgoingSourceFileInfos(Collection clientSourceFileInfos) throws EXEncoderException {
        EOList serverSourceFileInfos = new EOList();
        Iterator iterator = clientSourceFileInfos.iterator();
        while (iterator.hasNext()) {
            EOReqSourceFile sourceFileInfo = (EOReqSourceFile) iterator.next();
            EOModuleXMLDataEnvelope_V0 envelope = Converter.convertSourceFileToEnvelope(sourceFileInfo);
            serverSourceFileInfos.add(envelope);
        }          
        return serverSourceFileInfos;
    }
    
    /**
     * Each requirement set becomes one envelope, so the result always has as many entries as the
     * input collection.
     */
    public static EOList convertOutgoingReqSet(Collection clientReqSets) throws EXEncoderException {
        EOList serverReqSets = new EOList();
        Iterator iterator = clientReqSets.iterator();
        while (iterator.hasNext()) {
            EOReqSet reqSet = (EOReqSet) iterator.next();
            EOModuleXMLDataEnvelope_V0 envelope = Converter.convertReqSetToEnvelope(reqSet);
            serverReqSets.add(envelope);
        }          
        return serverReqSets;
    }

    /**
     * The metadata is set on the envelope before the requirement is stored as its XML content.
     */
    public static EOModuleXMLDataEnvelope_V0 convertRequirementToEnvelope(EORequirement requirement) throws EXEncoderException {
        EOModuleXMLDataEnvelope_V0 envelope = new EOModuleXMLDataEnvelope_V0();
        Converter.setAttributesInEnvelope(envelope, requirement);
        envelope.setXmlContent(requirement);
        return envelope;
    }

    public static EOModuleXMLDataEnvelope_V0 convertNoteToEnvelope(EORequirementNote note) throws EXEncoderException {
        EOModuleXMLDataEnvelope_V0 envelope = new EOModuleXMLDataEnvelope_V0();
        Converter.setAttributesInEnvelope(envelope, note);
        envelope.setXmlContent(note);
        return envelope;
    }
    
    public static EOModuleXMLDataEnvelope_V0 convertSourceFileToEnvelope(EOReqSourceFile sourceFileInfo) throws EXEncoderException {
        EOModuleXMLDataEnvelope_V0 envelope = new EOModuleXMLDataEnvelope_V0();
        Converter.setAttributesInEnvelope(envelope, sourceFileInfo);
        envelope.setXmlContent(sourceFileInfo);
        return envelope;
    }
    
    public static EOModuleXMLDataEnvelope_V0 convertReqSetToEnvelope(EOReqSet reqSet) throws EXEncoderException {
        EOModuleXMLDataEnvelope_V0 envelope = new EOModuleXMLDataEnvelope_V0();
        Converter.setAttributesInEnvelope(envelope, reqSet);
        envelope.setXmlContent(reqSet);
        return envelope;
    }
    
    /**
     * Copies project UID, UID and mod count from the object into the envelope; mod time is not
     * written in this direction.
     */
    private static void setAttributesInEnvelope(EOModuleXMLDataEnvelope_V0 envelope, EOAbstractModuleData_V0 moduleData) {
        envelope.setProjectUID(moduleData.getProjectUID());
        envelope.setUid(moduleData.getUID());
        envelope.setModCount(moduleData.getModCount());
        envelope.setUid(moduleData.getUID());
    }
    
    /**
     * Reverse of the envelope copy, but it also carries the mod time. Every successful incoming
     * decode runs it.
     */
    private static void setAttributesInModuleData(EOAbstractModuleData_V0 moduleData, EOModuleXMLDataEnvelope_V0 envelope) {
        moduleData.setProjectUID(envelope.getProjectUID());
        moduleData.setUid(envelope.getUID());
        moduleData.setModCount(envelope.getModCount());
        moduleData.setModTime(envelope.getModTime());
    }
}
