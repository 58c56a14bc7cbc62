/*
 * Lazily builds, once, a map from type ID to data type. The nine frame types go in first, in a
 * fixed order, followed by the module types read from extensions. The LinkedHashMap keeps this
 * order for getAllDataTypes and for the three filter methods. Each filter walks the map on every
 * call and returns a new list. The nested FrameDataType resolves attribute types and item names
 * through the project agent, using the frame data attribute types provider manager.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.IProjectAgent;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * The registry of all data types: the frame's own types and the module data types that the
 * modules contribute to the extension point "cockpitdatatypes" (element "cockpitDataType",
 * attribute "class").
 */
public class FrameDataTypes {

	private static final String EXTENSION_POINT_ID = "cockpitdatatypes"; //$NON-NLS-1$
	private static final String EXTENSION_ATTRIBUTE = "class"; //$NON-NLS-1$

	/**
	 * Stays null until the first call to getDataTypes and is never reset, so extensions that
	 * appear after that first call are not seen.
	 */
	private static Map<String, ICockpitDataType> dataTypes;

	private FrameDataTypes() {
	}

	/**
	 * Being synchronized, concurrent first calls build the map only once. The map is filled in a
	 * local variable and assigned at the end, so if building throws, the field stays null and the
	 * next call tries again.
	 */
	private static synchronized Map<String, ICockpitDataType> getDataTypes() {
		if (dataTypes == null) {
			final Map<String, ICockpitDataType> types = new LinkedHashMap<String, ICockpitDataType>();
			for (final FrameDataType frameDataType : createFrameDataTypes()) {
				types.put(frameDataType.getCockpitDataTypeID(), frameDataType);
			}
			// Module types are added after the frame types. A module type with a frame type's ID
			// replaces that value, but the LinkedHashMap keeps the key in its first position.
			for (final ICockpitDataType moduleDataType : ExtensionMgr.getDefault().getExtension(EXTENSION_POINT_ID, ICockpitDataType.TYPE_ID,
					EXTENSION_ATTRIBUTE, ICockpitDataType.class)) {
				types.put(moduleDataType.getCockpitDataTypeID(), moduleDataType);
			}
			dataTypes = types;
		}
		return dataTypes;
	}

	private static Collection<FrameDataType> createFrameDataTypes() {
		final Collection<FrameDataType> types = new ArrayList<FrameDataType>();
		// The two booleans are the customProperties flag and the supportingCategories flag. The
		// project therefore allows user defined attribute types but not categories.
		types.add(new FrameDataType(FrameDataTypeIDs.DATA_TYPE_PROJECT, true, false) {
			@Override
			public Image getIcon() {
				return Icons.getImageForOpenProject();
			}
		});
		// Sections, plans, unique elements, stakeholders and stakeholder roles set both flags to
		// true.
		types.add(new FrameDataType(FrameDataTypeIDs.DATA_TYPE_SECTION, true, true) {
			@Override
			public Image getIcon() {
				return Icons.getImageForSection();
			}
		});
		types.add(new FrameDataType(FrameDataTypeIDs.DATA_TYPE_PLAN, true, true) {
			@Override
			public Image getIcon() {
				return Icons.getImageForPlan();
			}
		});
		types.add(new FrameDataType(FrameDataTypeIDs.DATA_TYPE_UNIQUE_ELEMENT, true, true) {
			@Override
			public Image getIcon() {
				return Icons.getUniqueElementImage();
			}
		});
		types.add(new FrameDataType(FrameDataTypeIDs.DATA_TYPE_STAKEHOLDER, true, true) {
			@Override
			public Image getIcon() {
				return Icons.getImageForStakeholder();
			}
		});
		types.add(new FrameDataType(FrameDataTypeIDs.DATA_TYPE_STAKEHOLDER_ROLE, true, true) {
			@Override
			public Image getIcon() {
				return Icons.getImageForStakeholderRole();
			}
		});
		// All three report template types set both flags to false, so they appear in neither the
		// custom properties list nor the categories list.
		types.add(new FrameDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, false, false) {
			@Override
			public Image getIcon() {
				return Icons.getImageForReportTemplateFolder();
			}
		});
		types.add(new FrameDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, false, false) {
			@Override
			public Image getIcon() {
				return Icons.getImageForReportTemplate();
			}
		});
		types.add(new FrameDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, false, false) {
			@Override
			public Image getIcon() {
				return Icons.getImageForReportOutputtemplate();
			}
		});
		return types;
	}

	/**
	 * The data type with the given ID, or null.
	 */
	public static ICockpitDataType getDataType(final String cockpitDataTypeID) {
		return getDataTypes().get(cockpitDataTypeID);
	}

	public static Collection<ICockpitDataType> getAllDataTypes() {
		// This is a read-only view of the cached map's values, in insertion order; the map itself
		// is not changed after it is built.
		return Collections.unmodifiableCollection(getDataTypes().values());
	}

	/**
	 * The data types whose items can have user defined attribute types.
	 */
	public static Collection<ICockpitDataType> getDataTypesWithCustomProperties() {
		final Collection<ICockpitDataType> result = new ArrayList<ICockpitDataType>();
		for (final ICockpitDataType dataType : getDataTypes().values()) {
			// Frame types answer with their own flag. A module type counts only if it implements
			// IModuleDataTypeDescriptionForFrame and allows user defined attribute types, so any
			// other ICockpitDataType is left out.
			if (dataType instanceof FrameDataType ? ((FrameDataType) dataType).customProperties
					: dataType instanceof IModuleDataTypeDescriptionForFrame && ((IModuleDataTypeDescriptionForFrame) dataType).allowsUserDefinedAttributeTypes()) {
				result.add(dataType);
			}
		}
		return result;
	}

	/**
	 * The data types whose items have a natural order, kept as a sequence per parent: the sections
	 * and plans (the navigator's order) and the module data types that say so.
	 */
	public static Collection<ICockpitDataType> getDataTypesWithNaturalOrder() {
		final Collection<ICockpitDataType> result = new ArrayList<ICockpitDataType>();
		for (final ICockpitDataType dataType : getDataTypes().values()) {
			// Module descriptions answer for themselves. Every other type, frame types included,
			// counts only when its ID is the section or plan ID.
			if (dataType instanceof IModuleDataTypeDescriptionForFrame ? ((IModuleDataTypeDescriptionForFrame) dataType).hasNaturalOrder()
					: FrameDataTypeIDs.DATA_TYPE_SECTION.equals(dataType.getCockpitDataTypeID()) || FrameDataTypeIDs.DATA_TYPE_PLAN.equals(dataType.getCockpitDataTypeID())) {
				result.add(dataType);
			}
		}
		return result;
	}

	/**
	 * The data types whose items can have an object type category.
	 */
	public static Collection<ICockpitDataType> getDataTypesWithObjectTypeCategories() {
		final Collection<ICockpitDataType> result = new ArrayList<ICockpitDataType>();
		for (final ICockpitDataType dataType : getDataTypes().values()) {
			// Each type decides for itself; for frame types this is the third constructor
			// argument.
			if (dataType.isSupportingCategories()) {
				result.add(dataType);
			}
		}
		return result;
	}

	/**
	 * One of the frame's own data types. Its attribute types come from the project's attribute
	 * types provider of the type; the name of an item is the value of its name attribute.
	 */
	private static abstract class FrameDataType implements IFrameDataTypeDescription {

		private final String cockpitDataTypeID;
		private final boolean customProperties;
		private final boolean supportingCategories;

		FrameDataType(final String cockpitDataTypeID, final boolean customProperties, final boolean supportingCategories) {
			this.cockpitDataTypeID = cockpitDataTypeID;
			this.customProperties = customProperties;
			this.supportingCategories = supportingCategories;
		}

		public String getCockpitDataTypeID() {
			return this.cockpitDataTypeID;
		}

		public String getDisplayName() {
			return getDisplayName(Locale.getDefault());
		}

		public String getDisplayName(final Locale locale) {
			// The message key is "FrameDataTypes." followed by the type ID, looked up for the
			// given locale.
			return Messages.getString("FrameDataTypes." + this.cockpitDataTypeID, locale); //$NON-NLS-1$
		}

		public Collection<IAttributeType> getAttributeTypes(final IProjectAgent projectAgent) {
			// The cast requires a frame project agent. The provider lookup is not null-checked,
			// but every FrameDataType ID has a matching branch in the provider manager, so a
			// provider is always found.
			return ((IFrameProjectAgent) projectAgent).getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(this.cockpitDataTypeID)
					.getAttributeTypes();
		}

		public Image getImage(final ICockpitProjectData projectData) {
			// Only items of this same type get the icon; null data or an item of another type gets
			// null.
			if (projectData == null || !this.cockpitDataTypeID.equals(projectData.getTypeID())) {
				return null;
			}
			return getIcon();
		}

		public String getDisplayName(final ICockpitProjectData objectData) {
			// Names are tried in order: a project's own name, then the value of the name
			// attribute, then the UID. For example, an item whose name attribute is missing or
			// holds null, or whose project has no agent, shows its UID.
			if (objectData instanceof ICockpitProject) {
				return ((ICockpitProject) objectData).getName();
			}
			if (objectData instanceof IAttributeOwner) {
				final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(objectData.getProjectUID());
				if (projectAgent != null) {
					final IAttributeTypesProvider provider = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(
							this.cockpitDataTypeID);
					final IAttribute name = ((IAttributeOwner) objectData).getAttribute(provider.getNameAttributeTypeID());
					if (name != null && name.getAttributeValue() != null) {
						return name.getAttributeValue().toString();
					}
				}
			}
			// Null data gives a null name, and data that is neither a project nor an attribute
			// owner falls back to its UID.
			return objectData == null ? null : objectData.getUID();
		}

		public boolean isSupportingCategories() {
			return this.supportingCategories;
		}
	}
}
