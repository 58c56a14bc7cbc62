/*
 * Builds the shared tree columns (object type category, creator, creation date, last modifier and
 * last modification date), renders their cell text and sorts their rows. getColumnDescriptions
 * pairs each column with a GeneralColumnComparator bound to the same column ID and provider.
 * getColumnText and the comparator both branch on that ID string and read values through the
 * IGeneralColumnProvider they are given. isGeneralColumn lets callers tell these IDs apart from
 * their own columns before handing a column to this class.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview;

import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ColumnDescription;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IColumnDescription;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IDataViewColumnComparator;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;

import de.welreren.lib.util.LongComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class GeneralTreeDataViewProvider {
	
    /**
     * These IDs are the branch keys in getColumnText, isGeneralColumn and the comparator, so
     * renaming one must keep all three in step.
     */
    public static final String COLUMN_ID_OBJECTTYPECATEGORY 			= "objecttypecategory";
    public static final String COLUMN_ID_CREATOR 						= "creator";
    public static final String COLUMN_ID_CREATIONDATE 					= "creationdate";	
    public static final String COLUMN_ID_MODIFIER 						= "modifier";	
    public static final String COLUMN_ID_MODIFICATIONDATE 				= "modificationdate";

    
	
	/**
	 * Returns four columns, or five when the provider asks for the category column, which then
	 * comes first; the initial capacity of 4 means the list grows once in the five-column case.
	 */
	public static<ContentType> Collection<IColumnDescription> getColumnDescriptions (CockpitTreeDataViewProvider.IGeneralColumnProvider<ContentType> generalColumnProvider){
		List<IColumnDescription> generalColumnDescriptions = new ArrayList<IColumnDescription>(4);
		
		// The category column is optional, but its text and sort branches stay in place for
		// providers that request it.
		if (generalColumnProvider.isCategoryColumnNeeded()){
			generalColumnDescriptions.add(new ColumnDescription(
					COLUMN_ID_OBJECTTYPECATEGORY, Messages.getString("GeneralColumnProvider.ColumnName.ObjectTypeCategory"), 120, 2950, false, 1, 950, new GeneralColumnComparator<ContentType>(COLUMN_ID_OBJECTTYPECATEGORY, generalColumnProvider))); //$NON-NLS-1$
			
		}
		generalColumnDescriptions.add(new ColumnDescription(
				COLUMN_ID_CREATOR, Messages.getString("GeneralColumnProvider.ColumnName.Creator"), 120, 3000, false, 1, 1000, new GeneralColumnComparator<ContentType>(COLUMN_ID_CREATOR, generalColumnProvider))); //$NON-NLS-1$		
		generalColumnDescriptions.add(new ColumnDescription(
				COLUMN_ID_CREATIONDATE, Messages.getString("GeneralColumnProvider.ColumnName.CreationDate"), 120, 3001, false, 1, 1001, new GeneralColumnComparator<ContentType>(COLUMN_ID_CREATIONDATE, generalColumnProvider))); //$NON-NLS-1$
		generalColumnDescriptions.add(new ColumnDescription(
				COLUMN_ID_MODIFIER, Messages.getString("GeneralColumnProvider.ColumnName.LastModifier"), 120, 3002, false, 1, 1002, new GeneralColumnComparator<ContentType>(COLUMN_ID_MODIFIER, generalColumnProvider))); //$NON-NLS-1$
		generalColumnDescriptions.add(new ColumnDescription(
				COLUMN_ID_MODIFICATIONDATE, Messages.getString("GeneralColumnProvider.ColumnName.DateOfLastModification"), 120, 3003, false, 1, 1003, new GeneralColumnComparator<ContentType>(COLUMN_ID_MODIFICATIONDATE, generalColumnProvider))); //$NON-NLS-1$
		
		return generalColumnDescriptions;
	}

	/**
	 * Matches only the five exact, case-sensitive IDs above; a null columnID throws
	 * NullPointerException because equals is called on it.
	 */
	public static boolean isGeneralColumn(String columnID) {
		if (columnID.equals(COLUMN_ID_OBJECTTYPECATEGORY) ||
			columnID.equals(COLUMN_ID_CREATOR) ||
			columnID.equals(COLUMN_ID_CREATIONDATE) ||
			columnID.equals(COLUMN_ID_MODIFIER) ||
			columnID.equals(COLUMN_ID_MODIFICATIONDATE)) {
			return true;
		}
		return false;
	}

	public static<ContentType> Image getColumnImage(ContentType element, String columnID, CockpitTreeDataViewProvider.IGeneralColumnProvider<ContentType> generalColumnProvider) {
		return null;
	}

	/**
	 * Each ID maps to one provider getter, and a null from the provider becomes an empty string so
	 * the cell never shows "null".
	 */
	public static<ContentType> String getColumnText(ContentType element, String columnID, CockpitTreeDataViewProvider.IGeneralColumnProvider<ContentType> generalColumnProvider) {
		if (columnID.equals(COLUMN_ID_OBJECTTYPECATEGORY)){
			ObjectTypeCategory category = generalColumnProvider.getCategory(element);
			return category != null ? category.getDisplayName() : ""; //$NON-NLS-1$
		}
		if (columnID.equals(COLUMN_ID_CREATOR)){
			String creator = generalColumnProvider.getAuthor(element);
			return creator != null ? creator : ""; //$NON-NLS-1$
		}
		if (columnID.equals(COLUMN_ID_CREATIONDATE)){
			String date = generalColumnProvider.getCreationDateStringRepresentation(element);
			return date != null ? date : ""; //$NON-NLS-1$
		}
		if (columnID.equals(COLUMN_ID_MODIFIER)){
			String creator = generalColumnProvider.getLastModifier(element);
			return creator != null ? creator : ""; //$NON-NLS-1$
		}
		if (columnID.equals(COLUMN_ID_MODIFICATIONDATE)){
			String date = generalColumnProvider.getDateOfLastModificationStringRepresentation(element);
			return date != null ? date : ""; //$NON-NLS-1$
		}
		
		// Reached only for an ID outside the five; with assertions disabled the cell is simply
		// blank.
		assert false;
		return ""; //$NON-NLS-1$
	}
	
	
	/**
	 * Holds one column ID for its lifetime and re-checks it on every compare call, reusing the
	 * same provider getters as getColumnText except for the dates, which it compares as Long
	 * values rather than strings.
	 */
	private static class GeneralColumnComparator<ContentType> implements IDataViewColumnComparator{

		private final String columnID;
		private final CockpitTreeDataViewProvider.IGeneralColumnProvider<ContentType> generalColumnProvider;
		
		public GeneralColumnComparator (String columnID, CockpitTreeDataViewProvider.IGeneralColumnProvider<ContentType> generalColumnProvider){
			this.columnID = columnID;
			this.generalColumnProvider = generalColumnProvider;
		}
		
		@SuppressWarnings("unchecked")
		public int compare(Object o1, Object o2) {
			if (columnID.equals(COLUMN_ID_OBJECTTYPECATEGORY)){
				ObjectTypeCategory category1 = generalColumnProvider.getCategory((ContentType)o1);
				ObjectTypeCategory category2 = generalColumnProvider.getCategory((ContentType)o2);
				
				// An item without a category gets position 1000; for example, a category at
				// position 5 against no category gives 5 - 1000 = -995, so uncategorized items
				// sort after categories placed below 1000.
				int sortPos1 = (category1 != null ? category1.getSortPosition() : 1000);
				int sortPos2 = (category2 != null ? category2.getSortPosition() : 1000);
				
				return sortPos1 - sortPos2;
			}
			if (columnID.equals(COLUMN_ID_CREATOR)){
				String creator1 = generalColumnProvider.getAuthor((ContentType)o1);
				String creator2 = generalColumnProvider.getAuthor((ContentType)o2);
				// Null creators sort after non-null ones and two nulls tie; otherwise the names
				// compare case-insensitively, so "alice" and "Alice" are equal.
				if(creator1 == null) {
					return (creator2 == null ? 0 : 1);
				} else {
					return (creator2 == null ? -1 : creator1.compareToIgnoreCase(creator2));
				}
			}
			// Dates are compared as Long values by LongComparator's default instance, with the
			// same nulls-last rule as the text columns.
			if (columnID.equals(COLUMN_ID_CREATIONDATE)){
				Long date1 = generalColumnProvider.getCreationDate((ContentType)o1);
				Long date2 = generalColumnProvider.getCreationDate((ContentType)o2);
				if(date1 == null) {
					return (date2 == null ? 0 : 1);
				} else {
					return (date2 == null ? -1 : LongComparator.getDefault().compare(date1, date2));
				}
			}
			// The same ordering as the creator column, applied to the last modifier.
			if (columnID.equals(COLUMN_ID_MODIFIER)){
				String modifier1 = generalColumnProvider.getLastModifier((ContentType)o1);
				String modifier2 = generalColumnProvider.getLastModifier((ContentType)o2);
				if(modifier1 == null) {
					return (modifier2 == null ? 0 : 1);
				} else {
					return (modifier2 == null ? -1 : modifier1.compareToIgnoreCase(modifier2));
				}
			}
			// The same ordering as the creation date, applied to the date of last modification.
			if (columnID.equals(COLUMN_ID_MODIFICATIONDATE)){
				Long date1 = generalColumnProvider.getDateOfLastModification((ContentType)o1);
				Long date2 = generalColumnProvider.getDateOfLastModification((ContentType)o2);
				if(date1 == null) {
					return (date2 == null ? 0 : 1);
				} else {
					return (date2 == null ? -1 : LongComparator.getDefault().compare(date1, date2));
				}
			}
			
			// An unknown column trips the assertion; without assertions all items compare equal.
			assert false;
			return 0;
		}
		
	}
}
