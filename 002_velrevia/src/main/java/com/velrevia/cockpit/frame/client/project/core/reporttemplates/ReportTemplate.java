/*
 * Wraps one report template held as generic frame data and reads its fixed attributes by the IDs
 * from ReportTemplateAttributeTypesProvider. Name and description come straight from the
 * attributes. The template file is fetched through the file data type of its attribute type. The
 * two filter settings are merged into one list of module IDs, which relies on the module
 * enumeration entries carrying module IDs as their entry IDs.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractFrameData;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.IDataTypeWithFile;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A report template of the project: name, description, the template file and the modules whose
 * filters apply, all kept as attributes.
 */
public class ReportTemplate extends AbstractFrameData implements IReportTemplateRW {

	/**
	 * Shared by all instances; only getReportFile logs through it.
	 */
	private static final ILogger logger = Logger.getLogger(ReportTemplate.class);

	/**
	 * The filter module ID of the frame's own sections and plans filter.
	 */
	private static final String FRAME_FILTER_MODULE_ID = "com.velrevia.cockpit.frame.sections_and_plans"; //$NON-NLS-1$

	/**
	 * Restores a template from its encoded frame data; the type ID is always the report template
	 * type.
	 */
	public ReportTemplate(final EOFrameData eo, final IFrameProjectAgent projectAgent, final IAttributeModificationManager modManager) {
		super(eo, FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, modManager, projectAgent);
	}

	/**
	 * Creates a template from a UID and a collection of attributes; the owning project's UID comes
	 * from the agent's getUID.
	 */
	public ReportTemplate(final String uID, final IFrameProjectAgent projectAgent, final Collection<IAttribute> attributes,
			final IAttributeModificationManager modManager) {
		super(uID, projectAgent.getUID(), FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, attributes, modManager, projectAgent);
	}

	public String getName() {
		return (String) simplyGetAttribute(ReportTemplateAttributeTypesProvider.ATTRID_NAME).getAttributeValue();
	}

	public String getDescription() {
		// The stored value is not cast but converted by the text data type into a multi-line
		// string.
		return DataTypeText.getInstanceText().getValueAsMultiLineString(
				simplyGetAttribute(ReportTemplateAttributeTypesProvider.ATTRID_DESCRIPTION).getAttributeValue());
	}

	/**
	 * A copy of the template file; null, after logging, when it cannot be fetched.
	 */
	public File getReportFile() {
		File result = null;
		try {
			// The file is reached in three steps: the file attribute, its attribute type, and that
			// type's data type, which is cast to the file-capable interface; the copy is then made
			// from the attribute value.
			final IAttribute attribute = getAttribute(ReportTemplateAttributeTypesProvider.ATTRID_FILE);
			final IAttributeType attributeType = getAttributeType(attribute.getAttributeTypeID());
			final IDataTypeWithFile dataType = (IDataTypeWithFile) attributeType.getDataType();
			result = dataType.getFileCopy(attribute.getAttributeValue());
		} catch (final ServerNotAvailableException e) {
			logger.error("Could not get report template file.", e); //$NON-NLS-1$
		} catch (final EXServerException e) {
			logger.error("Could not get report template file.", e); //$NON-NLS-1$
		} catch (final LoginCanceledException e) {
			logger.error("Could not get report template file.", e); //$NON-NLS-1$
		} catch (final UnknownServerException e) {
			logger.error("Could not get report template file.", e); //$NON-NLS-1$
		} catch (final ExPrematureEndOfTransfer e) {
			logger.error("Could not get report template file.", e); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * The modules chosen in the template's module filter setting, and the frame when its filter is
	 * switched on.
	 */
	public List<String> getIDsOfFilteringModules() {
		final List<String> moduleIDs = new ArrayList<String>();
		final Object filterFrame = simplyGetAttribute(ReportTemplateAttributeTypesProvider.ATTRID_FILTER_FRAME).getAttributeValue();
		// Boolean.TRUE.equals treats a missing (null) value as switched off; when switched on, the
		// frame's module ID comes first in the list.
		if (Boolean.TRUE.equals(filterFrame)) {
			moduleIDs.add(FRAME_FILTER_MODULE_ID);
		}
		final Object filterModules = simplyGetAttribute(ReportTemplateAttributeTypesProvider.ATTRID_FILTER_MODULES).getAttributeValue();
		// A value that is not a collection, null included, adds no modules, so the list can be
		// empty.
		if (filterModules instanceof Collection) {
			for (final Object entry : (Collection<?>) filterModules) {
				// An enumeration entry gives its ID, which is the module ID; any other object
				// falls back to its string form, so a stored plain module ID string is kept as it
				// is.
				moduleIDs.add(entry instanceof EnumerationEntry ? ((EnumerationEntry) entry).getID() : String.valueOf(entry));
			}
		}
		return moduleIDs;
	}
}
