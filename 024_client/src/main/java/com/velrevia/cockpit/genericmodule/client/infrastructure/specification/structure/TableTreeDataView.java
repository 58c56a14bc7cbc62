package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Specifies a view on object's data in table or tree form.
 */
public class TableTreeDataView extends AbstractModuleSpecificationPart  implements View {

    private final String label;
    
    private final String icon;
    
    private final Map<String, ColumnProvider> columnProviderMap;
    private final List<ColumnProvider> columnProviderList;
    
    
	/**
	 * Constructor.
	 * @param columnProviderList The list of column providers for this table tree data view
	 */
	public TableTreeDataView(String label, String icon, List<ColumnProvider> columnProviderList) {
	    // Label and icon are stored unchecked and may be null.
	    this.label = label;
	    this.icon = icon;
		this.columnProviderMap = new HashMap<String, ColumnProvider>();
		this.columnProviderList = new  ArrayList<ColumnProvider>();

		// Indices start at 1, not 0. For example, providers A, B and C get 1, 2 and 3.
		int columnProviderListCounter = 1;
		for (ColumnProvider part : columnProviderList) {
			((AbstractModuleSpecificationPart) part).setIndex(columnProviderListCounter);
			String partID = part.getID();
			// A later provider with the same ID replaces the earlier one in the map, while both
			// stay in the list.
			columnProviderMap.put(partID, part);
			this.columnProviderList.add(part);
			columnProviderListCounter++;
		}
	}

	
	
	/**
     * @return Returns the label of this view.
     */
    public String getLabel() {
        return label;
    }



    /**
     * @return Returns the icon of this view.
     */
    public String getIcon() {
        return icon;
    }



    /**
	 * Returns the list of column providers for this table tree data view.
	 * @return the list of column providers for this table tree data view.
	 */
	public List<ColumnProvider> getColumnProviderList() {
		return columnProviderList;
	}

	/**
	 * Returns the column provider with the given ID.
	 * @param id The ID of the column provider to be returned.
	 * @return the column provider with the given ID.
	 */
	public ColumnProvider getColumnProvider(String id) {
		// Returns null for an unknown ID.
		return columnProviderMap.get(id);
	}

	/**
	 * Returns the column provider at the given index in the list of the columnProviderList.
	 * @param index The index of the column provider to be returned.
	 * @return the column provider at the given index in the list of the columnProviderList.
	 */
	public ColumnProvider getColumnProvider(int index) {
		// Zero-based, so getColumnProvider(0) returns the provider with index 1. An out-of-range
		// index throws IndexOutOfBoundsException.
		return getColumnProviderList().get(index);
	}

	/**
	 * Returns a list of all column providers for the given column provider type.
	 * The list is sorted with sortSpecificationPartList.
	 * @param columnProviderType a column provider type
	 * @return a list of all column provider for the column provider type
	 */
	public <T extends ColumnProvider> List<T> getColumnProviderListOfType(Class<T> columnProviderType) {
		// Sized from the map, which holds one entry per distinct ID and can be smaller than the
		// provider list.
		final List<T> list = new ArrayList<T>(this.columnProviderMap.size());
		// HashMap iteration order is unspecified, so the sort below is needed for a stable result.
		// Providers hidden by a duplicate ID are never returned here.
		for (final ColumnProvider child : columnProviderMap.values()) {
			// isAssignableFrom also matches subclasses of the requested type.
			if (columnProviderType.isAssignableFrom(child.getClass())) {
				list.add(columnProviderType.cast(child));
			}
		}
		sortSpecificationPartList(list);
		return list;
	}
	
	
	//implement, IModuleSpecificationPart
	public List<IModuleSpecificationPart> getChildren() {
		List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
		// Children keep constructor order, duplicates included.
		children.addAll(getColumnProviderList());
		return children;
	}
	
	//implement, IModuleSpecificationPart
	static final String TYPE_ID = "TableTreeDataView";		
	public String getTypeID() {
		return TYPE_ID;
	}
}
