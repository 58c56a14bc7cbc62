/*
 * Attribute type whose values are report output template type IDs held as Strings, bound to one
 * project's doc generator manager. getDataType keeps one instance per project agent in a static
 * map and drops it when that project closes. The editing combo lists the manager's types sorted by
 * display name, each stored as item data under its index as a string. setContentForSWTControl
 * preselects the current ID, and getAttributeValueFromSWTControl turns the selection back into an
 * ID for the modify listeners. Viewing and details look up the display name for the stored ID,
 * while the single-line string is the raw ID.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSingle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSingle;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplateType;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public class DataTypeReportOutputTemplateType extends AbstractDataType {

    /**
     * Instances per project agent, filled by getDataType and cleared per project by the close
     * listener that each new instance registers.
     */
    private static final Map<IFrameProjectAgent, DataTypeReportOutputTemplateType> types = new HashMap<IFrameProjectAgent, DataTypeReportOutputTemplateType>();
    
    public static DataTypeReportOutputTemplateType getDataType(IFrameProjectAgent projectAgent) {
        DataTypeReportOutputTemplateType dataType = types.get(projectAgent);
        if (dataType == null) {
            dataType = new DataTypeReportOutputTemplateType(projectAgent);
            types.put(projectAgent, dataType);
            
            // Registered only when an instance is created, so each project agent gets one
            // listener. Without the removal, the map would keep closed projects' agents and data
            // types reachable.
            projectAgent.addProjectCloseListener(new IProjectCloseListener() {
                public void closeProject(IFrameProjectAgent closedProjectAgent) {
                    types.remove(closedProjectAgent);
                }
            });
        }
        
        return dataType;
    }
    
    /** The unknown displayName */
    private final static String DISPLAY_NAME_UNKNOWN = Messages.getString("DataTypeReportType.unknown_report_type");
    private final static String DESCRIPTION_UNKNOWN  = Messages.getString("DataTypeReportType.report_type_not_installed");

    /**
     * Shared comparator for attribute values. Since values are IDs, it orders IDs
     * case-insensitively, and it treats any pair that is not two Strings as equal.
     */
    private final static Comparator comparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            try {
                String s1 = (String) o1;
                String s2 = (String) o2;
                // using string compare case insensitive for sorting the types by their
                // names
                return s1.compareToIgnoreCase(s2);
            } catch (ClassCastException e) {
                return 0;
            }
        }
    };

    
    /**
     * Project whose doc generator manager supplies the known types for the combo, for display-name
     * lookup and for parsing.
     */
    private final IFrameProjectAgent projectAgent;

    private DataTypeReportOutputTemplateType(IFrameProjectAgent projectAgent) {
        this.projectAgent = projectAgent;
    }

    public String getID() {
        return "reporttype";
    }

    public boolean supportsValue(Object value, IValueRange valueRange) {
        return value instanceof String;
    }

    /**
     * @see com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType#getDisplayName()
     */
    public String getDisplayName() {
        return getDisplayName(Locale.getDefault());
    }

    public String getDisplayName(Locale locale) {
        return Messages.getString("DataTypeReportType.reporttype", locale);
    }

    /**
     * Returns the stored ID itself, not the display name that the viewing control and details
     * element show.
     */
    public String getValueAsSingleLineString(Object value, IValueRange valueRange, String separator, Locale locale) {
        return (String) value;
    }

    public EOEncodableObject getValueAsEO(Object value, IValueRange baseValueRange) {
        // The ID string is encoded as it is, and getEOAsValue reads it back unchanged.
        return new EOString((String) value);
    }

    /**
     * @see com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType#getEOAsValue(EOEncodableObject)
     */
    public Object getEOAsValue(EOEncodableObject eo) {
        EOString eoString = (EOString) eo;
        return eoString.getString();
    }

    protected SWTControlForModification createSWTControlForModifying_internal(Composite parent, Object initialValue, IValueRange valueRange) {
        final Combo combo = new Combo(parent, SWT.READ_ONLY);
        
        Collection<IReportOutputTemplateType> reportOutputTemplateTypes = projectAgent.getDocGeneratorManager().getAllReportOutputTemplateTypes();
        List<IReportOutputTemplateType> reportOutputTemplateTypeList = new ArrayList<IReportOutputTemplateType>(reportOutputTemplateTypes);
        // Sorted case-insensitively by display name, so the combo order does not depend on the
        // manager's collection order.
        Collections.sort(reportOutputTemplateTypeList, new Comparator<IReportOutputTemplateType>() {

            public int compare(IReportOutputTemplateType arg0, IReportOutputTemplateType arg1) {
                return arg0.getDisplayName().compareToIgnoreCase(arg1.getDisplayName());
            }});
        
        for(Iterator iterator=reportOutputTemplateTypeList.iterator(); iterator.hasNext(); ) {
            IReportOutputTemplateType reportOutputTemplateType=(IReportOutputTemplateType)iterator.next();
            combo.add(reportOutputTemplateType.getDisplayName());
            int index = combo.getItemCount() - 1;
            // Data is keyed by the index the item has just received, so key "0" holds the first
            // type in sorted order. setContentForSWTControl and getAttributeValueFromSWTControl
            // both rely on this.
            combo.setData(String.valueOf(index), reportOutputTemplateType);
        }

        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Preselection runs before the selection listener is attached, so the initial value is not
        // reported as a change.
        setContentForSWTControl(combo, initialValue);

        final AbstractDataType.SWTControlForModification wrapper = new AbstractDataType.SWTControlForModification(combo, null);
        combo.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                informSWTModifyListeners(wrapper, getAttributeValueFromSWTControl(combo), null);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        return wrapper;
    }

    /**
     * An empty ID leaves nothing selected. An ID matching no item adds and selects an item with the
     * unknown text, which has no data, so the value read back is "".
     */
    private void setContentForSWTControl(final Combo combo, Object value) {
        // Expects a non-null String. For a known ID, the first item whose type has that ID is
        // selected.
        String currentReportOutputTemplateTypeID = (String) value;
        if (currentReportOutputTemplateTypeID.length() > 0) {
            int nrOfItems = combo.getItemCount();
            for (int i = 0; i < nrOfItems; i++) {
                IReportOutputTemplateType reportOutputTemplateType = (IReportOutputTemplateType) combo.getData(String.valueOf(i));
                if (reportOutputTemplateType.getID().equals(currentReportOutputTemplateTypeID)) {
                    combo.select(i);
                    break;
                }
            }
            if (combo.getSelectionIndex() == -1) {
                combo.add(DISPLAY_NAME_UNKNOWN);
                combo.select(combo.getItemCount() - 1);
                combo.setData("-1", null);
            }
        }
    }

    /**
     * Reads the data stored at the selected index. With no selection the key is "-1", which holds
     * no type, so the result is "", the same as the default value.
     */
    private Object getAttributeValueFromSWTControl(final Combo combo) {
        IReportOutputTemplateType reportOutputTemplateType  = (IReportOutputTemplateType) combo.getData(String.valueOf(combo.getSelectionIndex()));

        if (reportOutputTemplateType != null) {
            return reportOutputTemplateType .getID();
        }

        return "";
    }

    public Object getDefaultValue() {
        return "";
    }

    /**
     * Values are Strings, which are immutable, so sharing the original is enough.
     */
    public Object getCopy(Object originalValue, IValueRange valueRange) {
        return originalValue;
    }

    public int getSWTHeightHint() {
        return -1;
    }

    public Control createSWTControlForViewing(Composite parent, Object value, IValueRange valueRange) {
        // Shows the display name for the stored ID; an ID that no registered type has appears as
        // empty text.
        StyledText text = new StyledText(parent, SWT.MULTI | SWT.WRAP);
        text.setText(getReportOutputTemplateTypeName((String) value));
        text.setEditable(false);
        return text;
    }

    public DetailsElement getDetailsElement(IAttributeType attributeType, Object attributeValue, Locale locale, Shell shell, IWorkbenchPage workbenchPage) {

        // The element ID joins the attribute type's cockpit data type ID and human-readable ID
        // with "-", so "a" and "b" give "a-b". The shown value is the display name, which is empty
        // when the type is not registered.
        return new DetailsElementSingle(attributeType.getCockpitDataTypeID() + "-"
                + attributeType.getHumanReadableID(), attributeType.getDisplayName(), new DetailsValueSingle(getReportOutputTemplateTypeName((String)attributeValue)));
    }
    

    public IValueRangeDefiner getValueRangeHelper() {
        return null;
    }

    /**
     * Returns the display name of the report output template type with the given ID.
     * 
     * @param typeID
     *            ID of the report output template type
     * @return the display name, or an empty string if no such type is registered
     */

    private String getReportOutputTemplateTypeName(String typeID) {
        IReportOutputTemplateType reportOutputTemplateType = projectAgent.getDocGeneratorManager().getReportOutputTemplateType(typeID);

        return reportOutputTemplateType != null ? reportOutputTemplateType.getDisplayName() : "";
    }

    /**
     * Compares the text with each type's ID and display name, in the manager's collection order,
     * and returns the ID of the first match. No match gives null. The comparison is exact and
     * case-sensitive.
     */
    public Object getAttributeValueFromString(String valueAsString, IValueRange valueRange, String separator) {
        for(Iterator iterator = projectAgent.getDocGeneratorManager().getAllReportOutputTemplateTypes().iterator(); iterator.hasNext(); ) {
            IReportOutputTemplateType reportOutputTemplateType = (IReportOutputTemplateType)iterator.next();
            if(reportOutputTemplateType.getID().equals(valueAsString) || reportOutputTemplateType.getDisplayName().equals(valueAsString)) {
                return reportOutputTemplateType.getID();
            }
        }
        return null;
    }

    public Comparator getComparator(IValueRange valueRange) {
        return comparator;
    }

}
