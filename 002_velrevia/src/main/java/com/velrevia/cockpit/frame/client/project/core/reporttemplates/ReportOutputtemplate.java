/*
 * Represents a report output template as frame data and reads it through typed getters over its
 * attributes. Each getter fetches one attribute by its ID from
 * ReportOutputtemplateAttributeTypesProvider and then casts or converts the value. getFile and
 * getDescription log their failures and return null instead of throwing.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractFrameData;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.IDataTypeWithFile;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.Collection;

public class ReportOutputtemplate extends AbstractFrameData implements IReportOutputtemplateRW {
	
	/**
	 * Shared logger for the error messages of getFile and getDescription.
	 */
	private static final ILogger logger = Logger.getLogger(ReportOutputtemplate.class);
	
	
	
	
	/**
	 * Builds the object from a frame data object received from the server.
	 */
	public ReportOutputtemplate(EOFrameData eo, IFrameProjectAgent projectAgent, IAttributeModificationManager modManager) {
		super(eo, FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, modManager, projectAgent); 
	}
	
	
	/**
	 * Builds a new object from attributes under the given uID; the project agent's UID is also
	 * passed to the base class.
	 */
	public ReportOutputtemplate(String uID, Collection<IAttribute> attributes, IAttributeModificationManager modManager, IFrameProjectAgent projectAgent) {
		super(uID, projectAgent.getUID(), FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, attributes, modManager, projectAgent);		
	}
	
	
	// ~~~~~~~~~~~~~~~~~~~~~
	// general methods
	// ~~~~~~~~~~~~~~~~~~~~~
	
	public File getFile() {
		// Resolves the file attribute's data type, which must implement IDataTypeWithFile, and
		// asks it for a File made from the attribute value. It returns null after logging if the
		// attribute type is invalid or the server transfer fails in any of the caught ways.
		File result = null;
		try {
			IAttribute attribute = getAttribute(ReportOutputtemplateAttributeTypesProvider.ATTRID_FILE);
			IAttributeType attributeType = getAttributeType(attribute.getAttributeTypeID());
			
			IDataTypeWithFile dataType = (IDataTypeWithFile)attributeType.getDataType();
			result = dataType.getFileCopy(attribute.getAttributeValue());
			
		} catch (ExInvalidAttributeType e) {
			ReportOutputtemplate.logger.error("Could not get file attribute.", e); //$NON-NLS-1$
		} catch (ServerNotAvailableException e) {
			ReportOutputtemplate.logger.error("Could not get report output template file.", e); //$NON-NLS-1$
		} catch (EXServerException e) {
			ReportOutputtemplate.logger.error("Could not get report output template file.", e); //$NON-NLS-1$
		} catch (LoginCanceledException e) {
			ReportOutputtemplate.logger.error("Could not get report output template file.", e); //$NON-NLS-1$
		} catch (UnknownServerException e) {
			ReportOutputtemplate.logger.error("Could not get report output template file.", e); //$NON-NLS-1$
		} catch (ExPrematureEndOfTransfer e) {
			ReportOutputtemplate.logger.error("Could not get report output template file.", e); //$NON-NLS-1$
		}
		
		return result;
	}
	
	
	/**
	 * Converts the description attribute into a multi-line string through the text data type, and
	 * returns null after logging when the attribute type is invalid.
	 */
	public String getDescription() {
		
		try {
			IAttribute attribute = getAttribute(ReportOutputtemplateAttributeTypesProvider.ATTRID_DESCRIPTION);
			return DataTypeText.getInstanceText().getValueAsMultiLineString(attribute.getAttributeValue());
		} catch (ExInvalidAttributeType e) {
			ReportOutputtemplate.logger.error("could not execute", e); //$NON-NLS-1$
			return null;
		}
		
		
		
	}
	
	
	/**
	 * The value is cast to String, so a value of any other type throws ClassCastException here.
	 */
	public String getFormatPalettes() {
		IAttribute attribute = getAttribute(ReportOutputtemplateAttributeTypesProvider.ATTRID_FORMATPALETTE);
		return (String)attribute.getAttributeValue();
	}
	
	
	public String getName() {
		IAttribute attribute = getAttribute(ReportOutputtemplateAttributeTypesProvider.ATTRID_NAME);
		return (String)attribute.getAttributeValue();
	}
	
	
	/**
	 * The value is returned as an Integer without conversion, so the attribute must hold an
	 * Integer; the same holds for the height below.
	 */
	public Integer getImageWidthMM() {
		IAttribute attribute = getAttribute(ReportOutputtemplateAttributeTypesProvider.ATTRID_IMAGE_WIDTH_MM);
		return (Integer)attribute.getAttributeValue();
	}
	
	
	public Integer getImageHeightMM() {
		IAttribute attribute = getAttribute(ReportOutputtemplateAttributeTypesProvider.ATTRID_IMAGE_HEIGHT_MM);
		return (Integer)attribute.getAttributeValue();
	}
	
	
	/**
	 * Like the other plain getters, this one catches nothing, so any exception from getAttribute
	 * reaches the caller.
	 */
	public String getReportOutputTemplateTypeID() {
		IAttribute attribute = getAttribute(ReportOutputtemplateAttributeTypesProvider.ATTRID_REPORTOUTPUTTEMPLATETYPEID);
		return (String)attribute.getAttributeValue();
	}
	
	
	
}
