/*
 * Builds one tree column for each distinct display name among the user-defined attribute types of
 * the configured data types, and supplies cell text and sorting for those columns. Instances are
 * cached in a static map keyed by project UID and module ID and are dropped when the project
 * closes. The constructor merges attribute types that share a display name into one
 * ColumnDescription, which maps each type ID to its own attribute type, so one column shows values
 * for elements of different types. Cell text follows the column ID to its description, picks the
 * attribute type for the owner's type ID and formats that attribute's value with its data type.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.CockpitTreeDataViewProvider.ICustomPropertyColumnProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IColumnDescription;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IDataViewColumnComparator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategories;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IFrameUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.lib.java.collectionmaps.MapMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

public class CustomPropertiesTreeDataViewProvider<ContentType> {

	private static final ILogger logger = Logger.getLogger(CustomPropertiesTreeDataViewProvider.class);
	
	/**
	 * Column IDs are this prefix plus the display name; the label provider uses the prefix to
	 * recognise custom property columns.
	 */
	public static final String ID_PREFIX = "customproperty.";
	
	/**
	 * Default position and sorting rank of a custom column are this offset plus its index, so the
	 * third column (index 2) gets 1002.
	 */
	private static final int CP_POSITION_OFFSET = 1000;
	
	/**
	 * Keyed first by project UID, then by full module ID.
	 */
	private static final MapMap<String, String, CustomPropertiesTreeDataViewProvider<?>> instanceCache = new MapMap<String, String, CustomPropertiesTreeDataViewProvider<?>>();

	private final Collection<String> dataTypeIDs;
	private final ICustomPropertyColumnProvider<ContentType> customPropertyColumnProvider;
	
	private final IFrameUserDefinedAttributeTypesManager typesManager;

	/**
	 * Holds columns in order of first appearance of each display name; getColumnDescriptions
	 * returns them in this order.
	 */
	private final List<ColumnDescription<ContentType>> columnDescriptions;
	/**
	 * Lets attribute types with an equal display name share one column during construction.
	 */
	private final Map<String, ColumnDescription<ContentType>> map_displayName_columnDescription;
	/**
	 * Resolves the column IDs passed to getAttributeType and getColumnText.
	 */
	private final Map<String, ColumnDescription<ContentType>> map_id_columnDescription;
	
	public static <ContentType> CustomPropertiesTreeDataViewProvider<ContentType> getInstance(final String projectUID, final String fullModuleID, ICustomPropertyColumnProvider<ContentType> customPropertyColumnProvider, boolean forceCreationOfNewInstance) {
		CustomPropertiesTreeDataViewProvider<ContentType> instance = null;
		// When forced, the cache lookup is skipped and the new instance replaces any entry cached
		// for the same two keys.
		if (!forceCreationOfNewInstance) {
			instance = (CustomPropertiesTreeDataViewProvider<ContentType>)instanceCache.get(projectUID, fullModuleID);
		}

		if (instance == null) {
			instance = new CustomPropertiesTreeDataViewProvider<ContentType>(projectUID, customPropertyColumnProvider);
			instanceCache.put(projectUID, fullModuleID, instance);

			final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
			// A close listener is added each time an instance is created, forced ones included;
			// each removes the entry for this project and module pair.
			projectAgent.addProjectCloseListener( new IProjectCloseListener() {
				public void closeProject(@SuppressWarnings("unused")
				IFrameProjectAgent pA) {
					instanceCache.remove(projectUID, fullModuleID);
				}
			});
		}
		
		return instance;
	}
	
	
	
	
	private CustomPropertiesTreeDataViewProvider(String projectUID, ICustomPropertyColumnProvider<ContentType> columnProvider) {
		// Requires that ProjectMgr has a project agent for this UID.
		typesManager = ProjectMgr.getProjectMgr().getProjectAgent(projectUID).getFrameUserDefinedAttributeTypesManager();
		
		this.columnDescriptions = new ArrayList<ColumnDescription<ContentType>>();
		this.map_displayName_columnDescription = new HashMap<String, ColumnDescription<ContentType>>(); 
		this.map_id_columnDescription = new HashMap<String, ColumnDescription<ContentType>>(); 

		this.dataTypeIDs = columnProvider.getDatatypesForWhichCustomPropertyColumnsAreToBeCreated();
		this.customPropertyColumnProvider = columnProvider;
		
		// Counts only newly created columns, so indexes run from 0 to one less than the number of
		// distinct display names.
		int cpColumnCount = 0;
		for (String typeID: dataTypeIDs) {
			for (IAttributeType attributeType :typesManager.getSortedAttributeTypes(typeID)) {
				String displayName = attributeType.getDisplayName();

				// If types A and B both define an attribute named "Priority", a single column
				// "customproperty.Priority" maps A and B to their own attribute types. If one type
				// ID has two attribute types with that name, the later one replaces the earlier in
				// the map.
				if (map_displayName_columnDescription.containsKey(displayName)) {
					ColumnDescription<ContentType> columnDescription = map_displayName_columnDescription.get(displayName);
					columnDescription.addAttributeType(typeID, attributeType);
				} else {
					ColumnDescription<ContentType> columnDescription = new ColumnDescription<ContentType>(cpColumnCount, displayName, typeID, attributeType, columnProvider);
					map_displayName_columnDescription.put(displayName, columnDescription);
					map_id_columnDescription.put(columnDescription.getId(), columnDescription);
					columnDescriptions.add(columnDescription);
					
					cpColumnCount ++;
				}
			}
		}
	}
	
	
	public Collection<IColumnDescription> getColumnDescriptions() {
		// Returns a copy, so callers cannot change the internal column list.
		return new ArrayList<IColumnDescription>(columnDescriptions);
	}

	
	public IAttributeType getAttributeType(String columnID, String cockpitTypeID) {
		// Expects a column ID created by this instance; the result is null when that column has no
		// attribute type for the given type ID.
		return this.map_id_columnDescription.get(columnID).getAttributeType(cockpitTypeID);
	}

	
	public final Image getColumnImage(@SuppressWarnings("unused") ContentType element, @SuppressWarnings("unused") String columnID) {
		return null;
	}

	/**
	 * Returns null when the element has no attribute owner, the column has no attribute type for
	 * the owner's type, the attribute type is not visible for the item, or looking up the
	 * attribute throws ExInvalidAttributeType.
	 */
	public final String getColumnText(ContentType element, String columnID) {
		
		IAttributeOwner attributeOwner = customPropertyColumnProvider.getAttributeOwner(element);
		
		
		if (attributeOwner != null) {
			IAttributeType attributeType = getAttributeType(columnID,  attributeOwner.getTypeID());
			
			if (attributeType != null) {
				
				if (ObjectTypeCategories.isUserDefinedAttributeTypeVisibleForItem(attributeOwner, attributeType)) {
					IAttribute attribute;
					try {
						attribute = attributeOwner.getAttribute(attributeType.getAttributeTypeID());
					} catch (ExInvalidAttributeType e) {
						logger.error(e);
						return null; 
					}
					// The data type formats the value within its value range on a single line,
					// passing ", " as the separator and the default locale.
					return attributeType.getDataType().getValueAsSingleLineString(attribute.getAttributeValue(), attributeType.getValueRange(), ", ", Locale.getDefault()); 
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	
	/**
	 * Only elements of the same type ID are compared by value. Elements of different types are
	 * ordered by their type IDs, so that each type's elements stay in order of their values.
	 * Elements without an owner sort after those with one, and two owner-less elements compare as
	 * equal.
	 */
	private static class CustomPropertyComparator<ContentType> implements IDataViewColumnComparator{

		private final ColumnDescription<ContentType> columnDescription;
		private final ICustomPropertyColumnProvider<ContentType> customPropertyColumnProvider;
		
		CustomPropertyComparator(ColumnDescription<ContentType> columnDescription, ICustomPropertyColumnProvider<ContentType> customPropertyColumnProvider) {
			this.columnDescription = columnDescription;
			this.customPropertyColumnProvider = customPropertyColumnProvider;
		}
		
		
		public int compare(Object o1, Object o2) {
			IAttributeOwner attributeOwner1 = this.customPropertyColumnProvider.getAttributeOwner((ContentType) o1);
			IAttributeOwner attributeOwner2 = this.customPropertyColumnProvider.getAttributeOwner((ContentType) o2);

			if (attributeOwner1 != null && attributeOwner2 != null) {
				if (attributeOwner1.getTypeID().equals(attributeOwner2.getTypeID())) {
					String cockpitTypeID = attributeOwner1.getTypeID();
					// The column supplies the attribute type for the shared type ID, so both
					// values come from the same attribute type and can be compared by its data
					// type.
					IAttributeType attributeType = this.columnDescription.getAttributeType(cockpitTypeID);
					
					if (attributeType != null) {
						IAttribute attribute1;
						IAttribute attribute2;
						try {
							attribute1 = attributeOwner1.getAttribute(attributeType.getAttributeTypeID());
							attribute2 = attributeOwner2.getAttribute(attributeType.getAttributeTypeID());
							
							IAttributeTypeDataType dataType = attributeType.getDataType();
							// Uses the data type's comparator for this value range, so ordering
							// follows the attribute's data type.
							return dataType.getComparator(attributeType.getValueRange()).compare(attribute1.getAttributeValue(), attribute2.getAttributeValue());

						} catch (ExInvalidAttributeType e) {
							logger.error(e);
						}
					}
				} else {
					// Different types are ordered by the natural order of their type ID strings.
					return attributeOwner1.getTypeID().compareTo(attributeOwner2.getTypeID());
				}
			} else {
				if (attributeOwner1 == null && attributeOwner2 != null) {
					return 1;
				} else if (attributeOwner2 == null && attributeOwner1 != null) {
					return -1;
				}
			}
			
			// Reached when both owners are null, when the column has no attribute type for their
			// shared type ID, or after an attribute lookup failed; these pairs count as equal.
			return 0;
		} 
		
		
	}
	
	
	/**
	 * Describes one merged custom property column: its index among the custom columns, its display
	 * name and the attribute type each type ID uses for it.
	 */
	private static class ColumnDescription<ContentType> implements IColumnDescription {
		private final int cpColumnIndex;
		private final String name;
		private final Map<String, IAttributeType>  map_cockpitTypeID_attributeType;
		private final ICustomPropertyColumnProvider<ContentType> customPropertyColumnProvider;
	
		
		public ColumnDescription(int columnIndex, String displayName, String cockpitTypeID, IAttributeType attributeType, ICustomPropertyColumnProvider<ContentType> columnProvider) {
			this.cpColumnIndex = columnIndex;
			this.name = displayName;
			this.map_cockpitTypeID_attributeType = new HashMap<String, IAttributeType>();
			this.map_cockpitTypeID_attributeType.put(cockpitTypeID, attributeType);
			this.customPropertyColumnProvider = columnProvider;
		}
		
		public void addAttributeType(String cockpitTypeID, IAttributeType attributeType) {
			this.map_cockpitTypeID_attributeType.put(cockpitTypeID, attributeType);
		}
		
		/**
		 * Derived from the display name, which is unique within one instance, so each ID is unique
		 * there and serves as the key of map_id_columnDescription.
		 */
		public String getId() {
			return CustomPropertiesTreeDataViewProvider.ID_PREFIX+this.name;
		}

		public String getName() {
			return this.name;
		}
		
		public String getDescription() {
			return ""; 
		}
		
		public int getDefaultWidth() {
			return 100;
		}
		
		public int getDefaultPosition() {
			// Uses the same offset and index as getDefaultSortingOrderRank below, so position and
			// sorting rank are always equal for a custom column.
			return CustomPropertiesTreeDataViewProvider.CP_POSITION_OFFSET + this.cpColumnIndex;
		}
		
		public boolean isToBeShownByDefault() {
			return true;
		}
		
		public int getDefaultSortingDirection() {
			return 1;
		}
		
		public int getDefaultSortingOrderRank() {
			return CustomPropertiesTreeDataViewProvider.CP_POSITION_OFFSET + this.cpColumnIndex;
		}

		/**
		 * Each call returns a new comparator bound to this column and its column provider.
		 */
		public IDataViewColumnComparator getComparator() {
			return new CustomPropertyComparator<ContentType>(this, this.customPropertyColumnProvider);
		}
		
		/**
		 * Returns null for a type ID that does not use this column.
		 */
		public IAttributeType getAttributeType(String cockpitTypeID) {
			return this.map_cockpitTypeID_attributeType.get(cockpitTypeID);
		}
	}	
	
	
}
