/*
 * Mutable per-column state for a tree data view, either seeded from an IColumnDescription or
 * created from just an id. Width, visibility and sorting direction start from the description's
 * defaults and can be changed later. Position and sorting rank start at UNKNOWN_POSITION until
 * set. Default position and default rank have no setters and keep the description's values.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

public class ColumnState {
    
    /**
     * Marks a position or sorting rank that has not been assigned yet.
     */
    public final static int UNKNOWN_POSITION = -1;
    
    private final String id;
    
    private String name; // may be null
    private String description; // may be null
    
    private int width;
    private int defaultPosition;
    private int position; 
    private boolean isShown;

    private int sortingDirection;
    private int defaultSortingOrderRank;
    private int sortingOrderRank;
    
    private IDataViewColumnComparator comparator;

    /**
     * Only the id is set here, so the other fields keep Java defaults. Name, description and
     * comparator are null, the numbers are 0, and the column is hidden. Position and sorting rank
     * are therefore 0 rather than UNKNOWN_POSITION.
     */
    public ColumnState(String id) {
        this.id = id;
    }
    
	public ColumnState(IColumnDescription columnDescription) {
		this.id = columnDescription.getId();
		this.name = columnDescription.getName();
        this.description = columnDescription.getDescription();
        this.width = columnDescription.getDefaultWidth();
        this.defaultPosition = columnDescription.getDefaultPosition();
        this.position = UNKNOWN_POSITION;
        this.isShown = columnDescription.isToBeShownByDefault();
        this.sortingDirection = columnDescription.getDefaultSortingDirection();
        this.defaultSortingOrderRank = columnDescription.getDefaultSortingOrderRank();
        this.sortingOrderRank = UNKNOWN_POSITION;
        this.comparator = columnDescription.getComparator();
    }
	
    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getDefaultPosition() {
        return this.defaultPosition;
    }
    
    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
 
    public boolean isShown() {
        return this.isShown;
    }

    public void setShown(boolean isShown) {
        this.isShown = isShown;
    }
    
    public int getSortingDirection() {
        return this.sortingDirection;
    }

    public void setSortingDirection(int sortingDirection) {
        this.sortingDirection = sortingDirection;
    }

    /**
     * Returns the rank copied from the description, which setSortingOrderRank does not change.
     */
    public int getDeafultSortingOrderRank() {
        return this.defaultSortingOrderRank;
    }

    public int getSortingOrderRank() {
        return this.sortingOrderRank;
    }

    public void setSortingOrderRank(int sortingOrderRank) {
        this.sortingOrderRank = sortingOrderRank;
    }

    public String getId() {
        return this.id;
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getDescription() {
        return this.description;
    }
    

    public IDataViewColumnComparator getComparator() {
        return this.comparator;
    }
}
