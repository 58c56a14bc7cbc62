/*
 * Builds the fixed column descriptions for a module's table-tree data view from its specification,
 * and gives each column a comparator used for sorting. getColumnDescriptions walks the view's
 * column providers in order and turns each Column into a ColumnDescription whose position number
 * comes from a running index over that list. The inner comparator orders rows of different object
 * types by where those types sit in the module data specification. For rows of the same type it
 * compares by the column's content, either attribute values through a data-type comparator or
 * model element links by whether they exist or how many there are. Link lookups go through the
 * model controller of the project the first row belongs to.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dataview;

import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.AbstractDataViewColumnComparator;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ColumnDescription;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IColumnDescription;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.gui.AttributeUIHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationLabelHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AttributeColumnContent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CalculatedAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Column;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ColumnContent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ColumnProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CustomPropertyColumns;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.IDAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MELinkColumnContent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.SimpleAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.TableTreeDataView;
import com.velrevia.cockpit.genericmodule.client.messages.AttributeHelper;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.IFixColumnDescriptionProvider;
import com.velrevia.frontend.definition.lib.interFace.label.IExpiringFrontendLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class GMFixColumnSpecificationProvider implements IFixColumnDescriptionProvider { 
	
	/**
	 * Module ID used to reach the project manager and the link type helper.
	 */
	private final String moduleID;
	/**
	 * Column providers in view order; their positions drive the column index.
	 */
	private final List<ColumnProvider> columnSpecs;
	/**
	 * Holds the object type list whose order decides how rows of different types sort.
	 */
	private final ModuleDataSpecification moduleDataSpecification;
	/**
	 * Resolves link type IDs for linked module data attributes during sorting.
	 */
	private final GMLinkTypeHelper_Shared linkTypeHelper;

	public GMFixColumnSpecificationProvider(final String moduleID, final ModuleSpecification moduleSpecification, final TableTreeDataView dataViewSpecification) {
		this.moduleID = moduleID;
		columnSpecs = dataViewSpecification.getColumnProviderList();
		moduleDataSpecification = moduleSpecification.getModuleDataSpecification();
		linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);
	}

	/**
	 * Returns one description per Column entry, in provider order; other provider kinds produce no
	 * description but still use up an index.
	 */
	public Collection<IColumnDescription> getColumnDescriptions() {
		final Collection<IColumnDescription> columnDescriptions = new ArrayList<IColumnDescription>(columnSpecs.size());

		// Running position, passed both as the column index and as its order number.
		int index = 0;
		for (ColumnProvider columnProvider : columnSpecs) {
			// A custom property block moves the numbering to 2000, and after the increment below
			// the next column gets 2001. For example, providers Column, Column,
			// CustomPropertyColumns, Column get indexes 0, 1 and 2001.
			if (columnProvider instanceof CustomPropertyColumns) {
				index = 2000;
			} else if (columnProvider instanceof Column) {
				Column column = (Column) columnProvider;
				// Header and tooltip texts come from the specification's labels, and visibility is
				// the inverse of the invisible-by-default flag.
				final IColumnDescription columnDescription = new ColumnDescription(column.getColumnID(), //columnID,
						SpecificationLabelHelper.getLabel(column.getColumnName()), // Header Menu
						SpecificationLabelHelper.getLabel(column.getColumnDescription()), // Header Tooltip
						column.getColumnWidth(), // Width 
						index,
						!column.isInvisibleByDefault(), // Visible 
						1,
						index, // order number
						new DataViewColumnComparator(column) // comparator used for sorting the column
						);
				
				columnDescriptions.add(columnDescription);
			}
			// Incremented for every provider, including ones that add no description, so gaps can
			// appear in the numbering.
			index++;
		}
		
		return columnDescriptions;	
	}
	
	
    /**
     * Row comparator for one column; as an inner class it reads the enclosing provider's
     * specification, module ID and link helper.
     */
    private class DataViewColumnComparator extends AbstractDataViewColumnComparator {
        
    	private final Column column;    	

		public DataViewColumnComparator(final Column column) {
			this.column = column;
		}

		/**
		 * Both arguments are expected to be GenericModuleData; the assert checks this only when
		 * assertions are enabled, and otherwise the casts below throw on other types.
		 */
		public int compare(final Object o1, final Object o2) {
			assert o1 instanceof GenericModuleData && o2 instanceof GenericModuleData;
                    
            GenericModuleData gmd1 = (GenericModuleData) o1;
            GenericModuleData gmd2 = (GenericModuleData) o2;
            
            // Rows of different types are not compared by column value; they group by object type
            // order instead.
            if (! gmd1.getTypeID().equals(gmd2.getTypeID())) {
            	ObjectType objectType1 = moduleDataSpecification.getObjectType(ClientDataFactory_TypesHelper.getShortTypeID(gmd1.getTypeID()));
            	ObjectType objectType2 = moduleDataSpecification.getObjectType(ClientDataFactory_TypesHelper.getShortTypeID(gmd2.getTypeID()));

    			int index1 = moduleDataSpecification.getObjectTypeList().indexOf(objectType1);
    			int index2 = moduleDataSpecification.getObjectTypeList().indexOf(objectType2);
            	
    			// For example, a type at position 0 against one at position 2 gives -2, so the
    			// first row sorts earlier.
    			return index1 - index2;
            } else {
            	// Both rows share this type, so the column content defined for it applies to both.
            	ObjectType objectType = moduleDataSpecification.getObjectType(ClientDataFactory_TypesHelper.getShortTypeID(gmd1.getTypeID()));
            	ColumnContent columnContent = column.getColumnContent(objectType.getObjectTypeID());
            	
                if (columnContent instanceof AttributeColumnContent) {
                	AttributeColumnContent attributeColumnContent = (AttributeColumnContent) columnContent;
                	String attributeID = attributeColumnContent.getAttributeID();
                    
                    String attributeDataType = null;
                	Object attribute1 = null;
                    Object attribute2 = null;
                    
                    // The checks below are separate ifs, not else-ifs; each one sets the data type
                    // name that selects a comparator and the two values to compare.
                    Attribute attribute = objectType.getAttribute(attributeID);
                    
                    if (attribute instanceof IDAttribute) {
            			// ID attributes compare as single strings.
            			attributeDataType = "datatype_mda_string_single";
            			attribute1 = gmd1.getAttribute(attributeID);
            			attribute2 = gmd2.getAttribute(attributeID);
            		}
                    
                    if (attribute instanceof SimpleAttribute) {
                    	attributeDataType = ((SimpleAttribute) attribute).getAttributeDataType();
            			attribute1 = gmd1.getAttribute(attributeID);
            			attribute2 = gmd2.getAttribute(attributeID);
                    }
                    
                    if (attribute instanceof EnumerationAttribute) {
            			attributeDataType = "datatype_meta_enumeration";
            			attribute1 = gmd1.getAttribute(attributeID);
            			attribute2 = gmd2.getAttribute(attributeID);
                    }
                    
                    // The value compared is the linked object itself, found through the model
                    // controller rather than read from a stored attribute.
                    if (attribute instanceof LinkedModuleDataAttribute) {
            			attributeDataType = "datatype_meta_linkedmoduledata";
            			String linkTypeID = linkTypeHelper.getAttributeLinkTypeID_forShortTypeID(objectType.getObjectTypeID(), attributeID);
            			// The controller comes from the first row's project and serves both rows.
            			IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(gmd1.getProjectUID());
            			
            			Collection<? extends ICockpitProjectData> linkedAttribute1Collection = modelController.getLinkableObjects(gmd1, linkTypeID);
            			// Only a single link gives a value; with no link the value stays null and
            			// is passed to the comparator as null.
            			if (linkedAttribute1Collection.size() == 1) {
            				attribute1 = linkedAttribute1Collection.iterator().next();
            			} else {
            				assert linkedAttribute1Collection.isEmpty();
            			}
            			Collection<? extends ICockpitProjectData> linkedAttribute2Collection = modelController.getLinkableObjects(gmd2, linkTypeID);
            			if (linkedAttribute2Collection.size() == 1) {
            				attribute2 = linkedAttribute2Collection.iterator().next();
            			} else {
            				assert linkedAttribute2Collection.isEmpty();
            			}
            		}
                    
                    if (attribute instanceof LinkedFrameDataAttribute) {
                        attributeDataType = "datatype_virtual_linkedframedata";
                        
                        IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(gmd1.getProjectUID());
            			
                        // The linked frame data item is compared by its label text, and a missing
                        // label gives null.
                        IExpiringFrontendLabel label1 = modelController.getPlatformAccessAgent().getLabelOfLinkedFrameDataItem(gmd1, attributeID);
                        attribute1 = (label1 != null)? label1.getText() : null;
                        
            			IExpiringFrontendLabel label2 = modelController.getPlatformAccessAgent().getLabelOfLinkedFrameDataItem(gmd2, attributeID);
                        attribute2 = (label2 != null)? label2.getText() : null;
                    }
                    
                    if (attribute instanceof CalculatedAttribute) {
                    	// The data type depends on the calculation type, so calculated values sort
                    	// as their computed type.
                    	attributeDataType = AttributeHelper.getDataTypeOfCalculatedAttribute(((CalculatedAttribute) attribute).getCalculationTypeID());
            			attribute1 = gmd1.getAttribute(attributeID);
            			attribute2 = gmd2.getAttribute(attributeID);
                    }
                    
                    assert attributeDataType != null : "Unknown attribute id for data view column in data view sorter.";
                    
                    // The result is whatever the data-type comparator returns for the two values,
                    // either of which may be null.
                    Comparator<Object> comparator = AttributeUIHelper.getComparator(attributeDataType);
                    return comparator.compare(attribute1, attribute2 );
                    
                } else if (columnContent instanceof MELinkColumnContent) {
                	MELinkColumnContent meLinkColumnContent = (MELinkColumnContent) columnContent;

                    IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(gmd1.getProjectUID());

					// Each row's own type ID selects its model element link type.
					Collection<ICockpitProjectData> linkedItems1 = getLinkedModelElements(gmd1, gmd1.getTypeID(), modelController);
					Collection<ICockpitProjectData> linkedItems2 = getLinkedModelElements(gmd2, gmd2.getTypeID(), modelController);

					// Yes/no and icon presentations sort only by whether any link exists: rows
					// without links come first, and two linked or two unlinked rows compare equal.
					if (meLinkColumnContent.getMELinkPresentationType().equals("link-yesno")
							|| meLinkColumnContent.getMELinkPresentationType().equals("link-icon")) {

						if (linkedItems1.isEmpty() && (! linkedItems2.isEmpty())) {
							return -1;
						} else if ((! linkedItems1.isEmpty()) && linkedItems2.isEmpty()) {
							return 1;
						} else {
							return 0;
						}
						
                	} else if (meLinkColumnContent.getMELinkPresentationType().equals("link-number")) {
                		// Sorts by link count; for example, 1 link against 3 gives -2.
                		return linkedItems1.size() - linkedItems2.size();
                		
                	} else if (meLinkColumnContent.getMELinkPresentationType().equals("link-list")) {
                		// not sortable
                		return 0;
                		
                	} else {
                		// An unknown presentation type trips the assert when assertions are
                		// enabled and otherwise compares equal.
                		assert false;
                		return 0;
                	}
                } else {
                	// other column types than AttributeColumnContent and MELinkColumnContent are not sortable;
                	return 0;
                }
            }
		}
    
	}

	/**
	 * Looks up the model element link type for the type ID through the item's own generic module
	 * ID, then returns the objects linked to the item through that type.
	 */
	private static final Collection<ICockpitProjectData> getLinkedModelElements(final GenericModuleData item, final String cockpitTypeID, final IModelController modelController) {
		final String linkTypeID = GMLinkTypeHelper_Shared.getDefault(item.getGenericModuleID()).getModelElementLinkTypeID(cockpitTypeID);
		return modelController.getLinkableObjects(item, linkTypeID);
	}	
}
