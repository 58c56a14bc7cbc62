package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractFrameData;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOFileID;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class Project extends AbstractFrameData implements ICockpitProject, IPermissionOperand {

	private static final ILogger logger = Logger.getLogger(Project.class);

	public static final String DEFAULT_COPYRIGHT = Messages.getString("Project.copyright"); //$NON-NLS-1$

	/**
	 * Raw encoded attributes whose type was unknown at construction. The list is null once
	 * readUserDefinedAttributes has run, and both that method and createEncodableObject test for
	 * null.
	 */
	private Collection<EOAttribute> additionalAttributes = new ArrayList<EOAttribute>();
	
	private static final String ATTR_TAG_PROJECT_NAME = "projectname"; //$NON-NLS-1$

	private static final String ATTR_TAG_DESCRIPTION = "description"; //$NON-NLS-1$

	private static final String ATTR_TAG_COPYRIGHT = "copyrightNotice"; //$NON-NLS-1$

	/**
	 * Scans the message for the name type UID and returns the first match. Otherwise it uses the
	 * legacy "projectname" tag, and as a last resort the literal "unknown name" rather than an
	 * empty string.
	 */
	public static String getProjectName(final EOProject eoProject) {
		for (final Iterator iterator = eoProject.getAttributes().iterator(); iterator.hasNext();) {
			final EOAttribute attribute = (EOAttribute) iterator.next();
			
			if (attribute.getAttributeTypeUID().getEOAttributeTypeID().equals(ProjectAttributeTypeProvider.ATTRID_NAME.getUID())) {
				// Assumes the name value is encoded as an EOString; any other encoded type fails
				// here with a ClassCastException.
				final EOString eoString = (EOString) attribute.getValueAsEO();
				return eoString.getString();				
			}
		}
		
		final String projectName = eoProject.getOldAttributeValue(ATTR_TAG_PROJECT_NAME); 
		if(projectName != null){
			return projectName;
		}
		
		return "unknown name";
	}

	/**
	 * Same lookup order as getProjectName, but it yields an empty string when neither the typed
	 * attribute nor the legacy tag is present.
	 */
	public static String getDescription(final EOProject project) {
		final EOAttribute a = getAttribute(project, ProjectAttributeTypeProvider.ATTRID_DESCRIPTION.getUID());
		
		if (a != null) {
			final EOString string = (EOString) a.getValueAsEO();
			return string.getString();
		}
		
		final String description = project.getOldAttributeValue(ATTR_TAG_DESCRIPTION);
		if (description != null) {
			return description;
		}

		return ""; //$NON-NLS-1$
	}

	public static String getCopyright(final EOProject project) {
		final EOAttribute a = getAttribute(project, ProjectAttributeTypeProvider.ATTRID_COPYRIGHT.getUID());
		
		if (a != null) {
			final EOString string = (EOString) a.getValueAsEO();
			return string.getString();
		}
		
		final String copyRight = project.getOldAttributeValue(ATTR_TAG_COPYRIGHT);
		if(copyRight != null) {
			return copyRight;
		}
		
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Language has no legacy tag, so an absent attribute gives null instead of a default.
	 */
	public static String getLanguage(final EOProject project) {
		final EOAttribute a = getAttribute(project, ProjectAttributeTypeProvider.ATTRID_LANGUAGE.getUID());
		
		if (a != null) {
			final EOString string = (EOString) a.getValueAsEO();
			return string.getString();
		}
		
		return null;
	}
	
	/**
	 * The logo value is encoded as an EOFileID, and its string is wrapped in a FileID; null when
	 * the project has no logo attribute.
	 */
	public static FileID getLogoFileID(EOProject project) {
		final EOAttribute a = getAttribute(project, ProjectAttributeTypeProvider.ATTRID_LOGO.getUID());
		
		if (a != null) {
			final EOFileID eo=(EOFileID)a.getValueAsEO();
			
			final String fileID=eo.getFileID();
			return new FileID(fileID);
		}
		
		return null;
	}
	
	/**
	 * Linear search that returns the first attribute with a matching type UID, so a later
	 * duplicate is ignored; null when none matches.
	 */
	private static EOAttribute getAttribute(final EOProject eoProject, final String attrID) {
		for (final Iterator iterator = eoProject.getAttributes().iterator(); iterator.hasNext();) {
			final EOAttribute attribute = (EOAttribute) iterator.next();
			if (attribute.getAttributeTypeUID().getEOAttributeTypeID().equals(attrID)) {
				return attribute;
			}
		}

		return null;
	}

	// ////////////// Construction and creation ///////////////

	public Project(final IFrameProjectAgent projectAgent, final String name, final IAttributeModificationManager manager) {
		// Both UIDs come from the agent and the attribute list starts empty, so the name set just
		// below is the only initial attribute.
		super(projectAgent.getUID(), projectAgent.getUID(), "frame.project", Collections.emptyList(), manager, projectAgent); //$NON-NLS-1$
		
		final IAttribute nameAttribute = new Attribute(ProjectAttributeTypeProvider.ATTRID_NAME, DataTypeString.getInstanceString().getAttributeValueFromString(name, null, null)); 
		simplySetAttribute(nameAttribute);
	}
	public Project(final IFrameProjectAgent projectAgent, final Collection<IAttribute> attributes, final IAttributeModificationManager modificationManager) {
		// Unlike the name constructor, this one resolves the data type ID through FrameDataTypes
		// instead of passing the literal "frame.project".
		super(projectAgent.getUID(), projectAgent.getUID(), FrameDataTypes.getDataType("frame.project").getCockpitDataTypeID(), attributes, modificationManager, projectAgent);		 //$NON-NLS-1$
	}
	public Project (final IFrameProjectAgent projectAgent, final EOProject eoProject, final IAttributeModificationManager modManager) {
		super(eoProject, "frame.project", modManager, projectAgent); //$NON-NLS-1$
		// The project UID and UID are overwritten with the agent's UID, whatever the message
		// carried.
		setProjectUID(projectAgent.getUID());
		setUID (projectAgent.getUID());			
			
		// getAttributeType is called only as a test. When the type is unknown (for example a
		// user-defined type not loaded yet), the raw encoded attribute is kept for
		// readUserDefinedAttributes.
		for (final EOAttribute eoAttribute: eoProject.getAttributes()) {
			final IAttributeTypeID attributeTypeID = AttributeTypeID.getAttributeTypeID(eoAttribute.getAttributeTypeUID());
			try {
				getAttributeType (attributeTypeID);

			} catch (final ExInvalidAttributeType e) {
				additionalAttributes.add(eoAttribute);
			}			
		}
		
		// The legacy tag values are turned into typed attributes after the loop, so for the same
		// type the legacy value is set last.
		final String projectName = eoProject.getOldAttributeValue (ATTR_TAG_PROJECT_NAME);
		if (projectName != null) {
			final Attribute a = new Attribute (ProjectAttributeTypeProvider.ATTRID_NAME, DataTypeString.getInstanceString().getAttributeValueFromString(projectName, null, null));
			simplySetAttribute(a);
		}

		final String description = eoProject.getOldAttributeValue (ATTR_TAG_DESCRIPTION);
		if (description != null) {
			final Attribute a = new Attribute (ProjectAttributeTypeProvider.ATTRID_DESCRIPTION, DataTypeText.getInstanceText().getAttributeValueFromString(description, null, null));
			simplySetAttribute(a);
		}
		
		final String copyRight = eoProject.getOldAttributeValue (ATTR_TAG_COPYRIGHT);
		if (copyRight != null) {
			final Attribute a = new Attribute (ProjectAttributeTypeProvider.ATTRID_COPYRIGHT, DataTypeString.getInstanceString().getAttributeValueFromString(copyRight, null, null));
			simplySetAttribute(a);
		}
	}
	
	@Override
	public Collection<IAttribute> getAllAttributes() {
		// Pending user-defined attributes are converted first, so the returned collection includes
		// them.
		readUserDefinedAttributes ();
		return super.getAllAttributes();
	}
	
	@Override
	public IAttribute getAttribute(final IAttributeTypeID attributeTypeID) throws ExInvalidAttributeType {
		readUserDefinedAttributes ();
		return super.getAttribute(attributeTypeID);
	}

	
	/**
	 * Each pending attribute whose type now resolves is decoded through its data type. It is set
	 * only if supportsValue accepts it within the type's value range. Types that still don't
	 * resolve, and values that fail the check, are dropped.
	 */
	private void readUserDefinedAttributes() {
		if (additionalAttributes != null) {
			for (final EOAttribute eoAttribute : additionalAttributes) {
				final IAttributeTypeID attributeTypeID = AttributeTypeID.getAttributeTypeID(eoAttribute.getAttributeTypeUID());
				IAttributeType attributeType = null;
				try {
					attributeType = getAttributeType(attributeTypeID);
				} catch (final ExInvalidAttributeType e) {
					// unknown attribute types are skipped
				}

				if (attributeType != null) {
					final Object attributeValue = attributeType.getDataType().getEOAsValue(eoAttribute.getValueAsEO());
					if (attributeType.getDataType().supportsValue(attributeValue, attributeType.getValueRange())) {
						final IAttribute attribute = new Attribute(attributeTypeID, attributeValue);
						simplySetAttribute(attribute);
					}
				}
			}
			// Nulling the list marks the conversion as done for this object. Attributes skipped
			// above are not kept, so createEncodableObject no longer appends them either.
			additionalAttributes = null;
		}
	}
	// ////////////// ICockpitProject interface ///////////////

	@Override
	public String getName() {
		// simplyGetAttribute does not trigger readUserDefinedAttributes; that is enough here
		// because the name is a predefined type.
		final IAttribute attribute = simplyGetAttribute(ProjectAttributeTypeProvider.ATTRID_NAME);
		return DataTypeString.getInstanceString().getValueAsSingleLineString(attribute.getAttributeValue(), null, null, null);
	}
	
	/**
	 * Invalid type or data errors are only logged, so the name stays unchanged with no signal to
	 * the caller. Lock and permission failures propagate.
	 */
	public void setName (final String newName) throws EXNoLock, EXNoPermission {
		final IAttribute a = new Attribute(ProjectAttributeTypeProvider.ATTRID_NAME, DataTypeString.getInstanceString().getAttributeValueFromString(newName, null, null));
		try {
			setAttribute(a);
		} catch (final ExInvalidAttributeType e) {
			logger.error("could not execute", e);; //$NON-NLS-1$
		} catch (final ExInvalidDataType e) {
			logger.error("could not execute", e); //$NON-NLS-1$
		}
	}

	
	public void setDescription (final String newDescription) throws EXNoLock, EXNoPermission {
		final IAttribute a = new Attribute(ProjectAttributeTypeProvider.ATTRID_DESCRIPTION, DataTypeText.getInstanceText().getAttributeValueFromString(newDescription, null, null));
		try {
			setAttribute(a);
		} catch (final ExInvalidAttributeType e) {
			logger.error("could not execute", e); //$NON-NLS-1$
		} catch (final ExInvalidDataType e) {
			logger.error("could not execute", e); //$NON-NLS-1$
		}
	}

	@Override
	public String getDescription() {
		final IAttribute attribute = simplyGetAttribute(ProjectAttributeTypeProvider.ATTRID_DESCRIPTION);
		return DataTypeText.getInstanceText().getValueAsMultiLineString(attribute.getAttributeValue());
	}
	
	@Override
	public String getUID() {
		// Returns the project UID, which every constructor sets from the agent's UID.
		return getProjectUID();
	}
	
	public void setCopyRight (final String newCopyright) throws EXNoLock, EXNoPermission {
		final IAttribute a = new Attribute(ProjectAttributeTypeProvider.ATTRID_COPYRIGHT, DataTypeString.getInstanceString().getAttributeValueFromString(newCopyright, null, null));
		try {
			setAttribute(a);
		} catch (final ExInvalidAttributeType e) {
			logger.error("could not execute", e); //$NON-NLS-1$
		} catch (final ExInvalidDataType e) {
			logger.error("could not execute", e); //$NON-NLS-1$
		}
	}
	@Override
	public String getCopyRight () {
		final IAttribute attribute = simplyGetAttribute(ProjectAttributeTypeProvider.ATTRID_COPYRIGHT);
		return DataTypeString.getInstanceString().getValueAsSingleLineString(attribute.getAttributeValue(), null, null, null);
	}
	
	// ////////////// Other methods ///////////////

	public void setMetaDataAttributeOnImport (final IAttribute attribute) {

		// All four failure types are logged and swallowed, so one rejected attribute does not
		// abort the rest of an import.
		try {
			setAttribute (attribute);

		} catch (final ExInvalidAttributeType e) {
			logger.error("Could not import project meta data attribute on import.", e); //$NON-NLS-1$
		} catch (final ExInvalidDataType e) {
			logger.error("Could not import project meta data attribute on import.", e); //$NON-NLS-1$
		} catch (final EXNoPermission e) {
			logger.error("Could not import project meta data attribute on import.", e); //$NON-NLS-1$
		} catch (final EXNoLock e) {
			logger.error("Could not import project meta data attribute on import.", e); //$NON-NLS-1$
		}
	}
	
	@Override
	public EOProject createEncodableObject() {
		// Until the first getAllAttributes or getAttribute call, unconverted user-defined
		// attributes are appended unchanged, so a load and save round trip keeps them.
		final EOProject eoProject = new EOProject(super.createEncodableObject());

		// add not predefined (= user defined) attributes
		if (additionalAttributes != null) {
			for (final EOAttribute attribute : additionalAttributes) {
				eoProject.addAttribute(attribute);
			}
		}

		return eoProject;
	}

	public String getPermissionOperandDisplayName() {
		// The permission system shows the project under its current name attribute.
		return getName();
	}

	@Override
	public String getPermissionOperandType() {
		return "project"; //$NON-NLS-1$
	}

	@Override
	public String getPermissionOperandUID() {
		return getUID();
	}

	@Override
	public String getLanguage() {
		// Uses getAttribute rather than simplyGetAttribute, so pending user-defined attributes are
		// converted first. The value is cast straight to String.
		try {
			final IAttribute attribute = getAttribute(ProjectAttributeTypeProvider.ATTRID_LANGUAGE);
			return (String) attribute.getAttributeValue();
		} catch (final ExInvalidAttributeType e) {
			logger.error("could not execute", e); //$NON-NLS-1$
			// The thrown RuntimeException carries neither message nor cause; the cause appears
			// only in the log line above.
			throw new RuntimeException();
		}
	}
}
