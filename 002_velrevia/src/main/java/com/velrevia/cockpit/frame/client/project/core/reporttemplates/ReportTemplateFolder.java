/*
 * Represents a report template folder as generic frame data of the report template folder type. It
 * is built either from a collection of attributes or from a transferred EOFrameData object. Its
 * name and description are read from attributes whose IDs come from
 * ReportTemplateFolderAttributeTypesProvider. For permission checks it identifies itself by its
 * type ID, UID and name.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractFrameData;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Collection;

public class ReportTemplateFolder extends AbstractFrameData implements IReportTemplateFolderRW{

	
	private final static ILogger logger = Logger.getLogger(ReportTemplateFolder.class);	
	
	
	/**
	 * The project UID is taken from the agent rather than passed in, and the type ID is fixed to
	 * the folder type.
	 */
	public ReportTemplateFolder(String uID, Collection<IAttribute> attributes, final IFrameProjectAgent projectAgent, IAttributeModificationManager modManager) {
		super(uID, projectAgent.getProjectUID(), FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, attributes, modManager, projectAgent);	}

	public ReportTemplateFolder(EOFrameData eo, final IFrameProjectAgent projectAgent, IAttributeModificationManager modManager) {		
		super(eo, FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, modManager, projectAgent);
	}

	/**
	 * Returns the raw name value cast to String; if the attribute type is rejected, the error is
	 * logged and null is returned, so callers must handle null.
	 */
	public String getName() {
		try {
			IAttribute attr = getAttribute(ReportTemplateFolderAttributeTypesProvider.ATTR_ID_NAME);
			return (String) attr.getAttributeValue();
		} catch (ExInvalidAttributeType e) {
			logger.error("could not execute", e);    //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Unlike getName, the description value is converted through DataTypeText into a multi-line
	 * string; on an invalid attribute type it logs and returns null.
	 */
	public String getDescription() {
		try {
			IAttribute attr = getAttribute(ReportTemplateFolderAttributeTypesProvider.ATTR_ID_DESCRIPTION);
			return DataTypeText.getInstanceText().getValueAsMultiLineString(attr.getAttributeValue());
		} catch (ExInvalidAttributeType e) {
			logger.error("could not execute", e);    //$NON-NLS-1$
		}
		return null;
	}
	
	
	@Override
	public String getPermissionOperandType() {
		return getTypeID();
	}

	@Override
	public String getPermissionOperandUID() {
		return getUID();
	}

	/**
	 * Permission displays show the folder name, which is null when getName fails.
	 */
	public String getPermissionOperandDisplayName() {
		return getName();
	}

}
