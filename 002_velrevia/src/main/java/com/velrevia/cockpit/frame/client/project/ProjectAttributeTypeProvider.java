package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeLanguage;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.DataTypeImage;
import com.velrevia.cockpit.frame.shared.message.EOProject;

import java.util.ArrayList;
import java.util.Collection;

public class ProjectAttributeTypeProvider extends AbstractAttributeTypesProvider {

	public static final String ATTRHRID_NAME = "name";
	/**
	 * Unlike the other IDs, this one is taken from EOProject's attribute ID rather than from the
	 * "frame.project." prefix, so it stays the same ID that the shared message layer uses for the
	 * project name.
	 */
	public static final IAttributeTypeID ATTRID_NAME = AttributeTypeID.getAttributeTypeID(EOProject.ATTRID_NAME.getEOAttributeTypeID());

	public static final String ATTRHRID_DESCRIPTION = "description";
	public static final IAttributeTypeID ATTRID_DESCRIPTION = getUID(ATTRHRID_DESCRIPTION);

	public static final String ATTRHRID_COPYRIGHT = "copyright";
	public static final IAttributeTypeID ATTRID_COPYRIGHT = getUID(ATTRHRID_COPYRIGHT);

	public static final String ATTRHRID_LANGUAGE = "language";
	public static final IAttributeTypeID ATTRID_LANGUAGE = getUID(ATTRHRID_LANGUAGE);

	public static final String ATTRHRID_LOGO = "logo";
	/**
	 * Builds the same "frame.project.logo" ID that getUID would return, only written inline.
	 */
	public static final IAttributeTypeID ATTRID_LOGO = AttributeTypeID.getAttributeTypeID("frame.project." + ATTRHRID_LOGO);

	private static IAttributeTypeID getUID(String uID) {
		return AttributeTypeID.getAttributeTypeID("frame.project." + uID);
	}

	public ProjectAttributeTypeProvider(String projectUID) {
		super("frame.project", projectUID);
	}

	@Override
	protected Collection<IAttributeType> getDataTypeSpecificFixAttributeTypes() {
		Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();

		// The project agent is needed only by the logo's image data type, which is handed this
		// agent when it is built.
		IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

		AttributeType name = new AttributeType(projectUID, ATTRID_NAME, ATTRHRID_NAME, Messages.getString("ProjectAttributeTypeProvider.name"), new AttributeTypeSortCriterium(0, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE),
				DataTypeString.getInstanceString(), "frame.project", null, true, true, false, true, false);
		AttributeType description = new AttributeType(projectUID, ATTRID_DESCRIPTION, ATTRHRID_DESCRIPTION, Messages.getString("ProjectAttributeTypeProvider.description"), new AttributeTypeSortCriterium(1,
				IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeText.getInstanceText(), "frame.project", null, true, true, false, true, false);
		AttributeType copyright = new AttributeType(projectUID, ATTRID_COPYRIGHT, ATTRHRID_COPYRIGHT, Messages.getString("ProjectAttributeTypeProvider.copyright"), new AttributeTypeSortCriterium(2,
				IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeString.getInstanceString(), "frame.project", null, true, true, false, true, false);
		AttributeType language = new AttributeType(projectUID, ATTRID_LANGUAGE, ATTRHRID_LANGUAGE, Messages.getString("ProjectAttributeTypeProvider.language"), new AttributeTypeSortCriterium(3,
				IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), new DataTypeLanguage(), "frame.project", null, true, true, false, true, false);
		// The logo differs from the other four types only in its data type and in its last
		// constructor flag, which is true here and false for the others.
		AttributeType logo = new AttributeType(projectUID, ATTRID_LOGO, ATTRHRID_LOGO, Messages.getString("ProjectAttributeTypeProvider.logo"), new AttributeTypeSortCriterium(4,
				IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), new DataTypeImage(projectAgent), "frame.project", null, true, true, false, true, true);

		attributeTypes.add(name);
		attributeTypes.add(description);
		attributeTypes.add(copyright);
		attributeTypes.add(language);
		attributeTypes.add(logo);
		return attributeTypes;
	}

	@Override
	public IAttributeTypeID getNameAttributeTypeID() {
		return ATTRID_NAME;
	}
}
