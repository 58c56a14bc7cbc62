/*
 * Specifies one table column: its ID, name, description, width, default visibility and ordered
 * content parts. The constructor copies the given contents into its own list and map, numbering
 * each from 1. Lookups by position use the list; lookups by ID or type use the map. getID()
 * returns the column ID, which is how a parent keys the column.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Column extends AbstractModuleSpecificationPart
                    implements ColumnProvider {
  private final String columnID;
  private final String columnName;
  private final String columnDescription;
  /**
   * Stored as given; zero or negative values are not rejected.
   */
  private final int columnWidth;
  private final boolean invisibleByDefault;
  /**
   * Keyed by content ID. For AttributeColumnContent that ID is the object type, so same-type
   * contents collide and only the later one stays.
   */
  private final Map<String, ColumnContent> columnContentMap;
  private final List<ColumnContent> columnContentList;
  
  public Column(String columnID, String columnName, String columnDescription, int columnWidth, boolean invisibleByDefault, List<ColumnContent> columnContentList) {
    super();
    this.columnID = columnID;
    this.columnName = columnName;
    this.columnDescription = columnDescription;
    this.columnWidth = columnWidth;
    this.invisibleByDefault = invisibleByDefault;
    // Both collections are built here rather than taken from the argument, so later changes to the
    // caller's list don't reach this column.
    this.columnContentMap = new HashMap<String, ColumnContent>();
    this.columnContentList = new ArrayList<ColumnContent>();
    {
      int columnContentListCounter = 1;
      // Each content is numbered from 1 in input order; with three contents the indexes are 1, 2,
      // 3. The cast throws ClassCastException if a content does not extend
      // AbstractModuleSpecificationPart.
      for (ColumnContent part : columnContentList) {
        ((AbstractModuleSpecificationPart)part).setIndex(columnContentListCounter);
        String partID = part.getID();
        this.columnContentMap.put(partID, part);
        // The list keeps every content, duplicates included, so it can be longer than the map.
        this.columnContentList.add(part);
        columnContentListCounter++;
      }
    }
  }
  
  public String getColumnID() {
    return this.columnID;
  }
  
  public String getColumnName() {
    return this.columnName;
  }
  
  public String getColumnDescription() {
    return this.columnDescription;
  }
  
  public int getColumnWidth() {
    return this.columnWidth;
  }
  
  public boolean isInvisibleByDefault() {
    return this.invisibleByDefault;
  }
  
  public List<ColumnContent> getColumnContentList() {
    // Returns the internal list, not a copy.
    return this.columnContentList;
  }

  public ColumnContent getColumnContent(String id) {
    return this.columnContentMap.get(id);
  }
  
  public ColumnContent getColumnContent(int index) {
    // Zero-based, so get(0) returns the content numbered 1. Out-of-range values throw
    // IndexOutOfBoundsException.
    return getColumnContentList().get(index);
  }
  
  public <T extends ColumnContent> List<T> getColumnContentListOfType(Class<T> type) {
    // Sized from the map, so contents dropped there as duplicates are neither counted nor
    // returned.
    List<T> list = new ArrayList<T>(this.columnContentMap.size());
    for (ColumnContent child : this.columnContentMap.values()) {
      // Subtypes of type also match, not only the exact class.
      if(type.isAssignableFrom(child.getClass())) {
        list.add(type.cast(child));
      }
    }
    // Map order is arbitrary, so the matches are passed through the inherited
    // sortSpecificationPartList.
    sortSpecificationPartList(list);
    return list;
  } 

  @Override
  public String getID() {
    // The column ID becomes the part ID.
    return this.columnID;
  }

  public List<IModuleSpecificationPart> getChildren() {
    List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
    // A fresh list holding the same content objects, which keeps the stored list unchanged by tree
    // walkers.
    children.addAll(getColumnContentList());
    return children;
  }

  public String getTypeID() {
    return "Column";
  }

}
