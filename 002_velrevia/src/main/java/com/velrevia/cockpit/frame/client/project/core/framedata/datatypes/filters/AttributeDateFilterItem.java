/*
 * Filters a date attribute by before, after or between, using a combo for the method and two date
 * text fields, each with a button that opens a date picker. `value` holds the decoded
 * `EODateFilterValue`. Edits in the widgets pass through `updateFilter`, which parses the texts
 * into `value`, and the filter is written either at once or later by `doConfirmSelection`. The
 * combo item order, `METHODS` and `METHOD_NAMES` all share one order, so a combo index, a method
 * code and a name index are the same number. `createContent` must run before `refresh`,
 * `getFilterInfo`, `updateFilter` or the two "values set" checks, since they read the widgets.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.AbstractFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.Messages;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.eclipse.gui.widgets.DatePickerDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AttributeDateFilterItem extends AbstractFilterItem {

    private final AbstractFilter filter;
    /**
     * Null when the filter's XML could not be decoded; `doConfirmSelection` then writes the
     * standard filter value instead.
     */
    private EODateFilterValue value;

    private Combo filterMethodCombo;
    private Text firstDateText;
    private Text secondDateText;
    private Button firstDateButton;                         
    private Button secondDateButton;
    
    private static final ILogger logger = Logger.getLogger(AttributeDateFilterItem.class);
    private static final ClientMessageDataFactory factory = ClientMessageDataFactory.getInstance();
    private static final XMLDecoder decoder = new XMLDecoder();
     

	private static final int METHOD_BEFORE = 0;                             
	private static final int METHOD_AFTER = 1;                             
	private static final int METHOD_BETWEEN = 2;                             

	/**
	 * Kept in ascending order with each code equal to its position, which `Arrays.binarySearch` in
	 * `refresh` relies on; for example, code 2 is found at index 2, the combo's "between" item.
	 */
	private static final int[] METHODS = {METHOD_BEFORE, METHOD_AFTER, METHOD_BETWEEN};                             
	private static final String METHOD_NAME_BEFORE = Messages.getString("DateFilterItem.1");                                 //$NON-NLS-1$
	private static final String METHOD_NAME_AFTER = Messages.getString("DateFilterItem.2");                                 //$NON-NLS-1$
	private static final String METHOD_NAME_BETWEEN = Messages.getString("DateFilterItem.5");                                //$NON-NLS-1$
	
	private static final String[] METHOD_NAMES = {METHOD_NAME_BEFORE, METHOD_NAME_AFTER, METHOD_NAME_BETWEEN};
	
    public AttributeDateFilterItem(String name, AbstractFilter filter) {
        super(name, filter);
        this.filter = filter;
        // Decodes the current filter value once at construction; widgets are built later in
        // `createContent`.
        value = convertFromXMLString(filter.getFilterValue());
    }
   
    public void doConfirmSelection() {
        try {
            String xmlString = null;
            // With no decoded value there is nothing to encode, so the standard filter value is
            // stored.
            if (value == null) {
                xmlString = EODateFilterValue.STANDARD_FILTER_VALUE.toXMLString(false);

                filter.setFilterValue(xmlString);
            } else {
                xmlString = convertToXMLString(value);

                filter.setFilterValue(xmlString);
            }
        } catch (ExInvalidDataType e) {
            logger.error(e);
        } catch (EXEncoderException e) {
		    logger.error("Could not set filter Value", e);
		}        
    }

    public void resetFilterValueToFilterState() {
        value = convertFromXMLString(filter.getFilterValue());
    }

    public void refresh() {
    	DateFormat dateFormat = DateFormat.getDateInstance();
    	
        // The second date is hidden first, and `enableDateFields` at the end shows it again only
        // if the combo now reads "between".
        showSecondDate(false);
    	
        filterMethodCombo.select(Arrays.binarySearch(METHODS, value.getFilterMethod()));
        // `getDateInstance()` formats without the time of day, so text that `updateFilter` parses
        // back gives the start of that day.
        firstDateText.setText(dateFormat.format(value.getDate1()));
        // When there is no second date, the second field keeps whatever text it already had.
        if (value.getDate2() != null) {
	        secondDateText.setText(dateFormat.format(value.getDate2()));
        }
        enableDateFields();
    }

    public void filterHasChanged() {
        String valueString = filter.getFilterValue();
        value = convertFromXMLString(valueString);
    }

    public String getFilterInfo() {
    	if (isNoFilterValuesSet()) {
    		// An empty first date field yields no summary.
    		return null;
    	}
    	
        // The summary is built from the field texts, not from the dates in `value`, so it matches
        // exactly what the user sees; the method code indexes `METHOD_NAMES`, for example code 1
        // yields the "after" name followed by the first date text.
        String filterInfo = METHOD_NAMES[value.getFilterMethod()] + " " + firstDateText.getText();
		if (value.getFilterMethod() == METHOD_BETWEEN) {
			filterInfo += " " + secondDateText.getText();
		}

		return filterInfo;
    }

    public Control createContent(final Composite parent) {
    	final Group group = new Group(parent, SWT.NONE);
        GridLayout groupLayout = new GridLayout(3, false);
        groupLayout.verticalSpacing = 2;
        groupLayout.horizontalSpacing = 2;
        group.setLayout(groupLayout);
        GridData groupGD = new GridData(GridData.FILL_BOTH);
        groupGD.widthHint = 200;
        group.setLayoutData(groupGD);
        group.setText(getName());
        
        filterMethodCombo = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData filterMethodComboGD = new GridData();
        filterMethodComboGD.widthHint = 50;
        filterMethodCombo.setLayoutData(filterMethodComboGD);
        for (String element:METHOD_NAMES) {
        	filterMethodCombo.add(element);
        }
        // This is only an initial choice; the `refresh` call at the end selects the method stored
        // in `value`.
        filterMethodCombo.select(METHOD_BETWEEN);
        filterMethodCombo.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent se) {
        		// Visibility is updated before the value is rebuilt, so switching to "between"
        		// shows the second field that `updateFilter` reads.
        		enableDateFields();
				updateFilter();                
				fireValueChanged();
        	}
        });
        		
        firstDateText = new Text(group, SWT.BORDER | SWT.SINGLE);
        GridData firstDateTextGD = new GridData();
        firstDateTextGD.widthHint = 75;
        firstDateText.setLayoutData(firstDateTextGD);
        firstDateText.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                firstDateText.selectAll();
            }

            // Typed text is committed only when focus leaves the field; text that does not parse
            // leaves the earlier date in `value`.
            public void focusLost(FocusEvent e) {
                updateFilter();                
                fireValueChanged();
            }
            
        });
        
        firstDateButton = new Button(group, SWT.PUSH);
        firstDateButton.setText(Messages.getString("DateFilterItem.3")); //$NON-NLS-1$
        firstDateButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent se) {  
        		// The picker starts on the date parsed from the field, if any; a cancelled picker
        		// returns null and nothing changes.
        		Date newDate = openDatePicker(parent.getShell(), firstDateText.getText());
        		
        		if (newDate != null) {
            		updateFirstDateField(newDate);
                    updateFilter();                
                    fireValueChanged();
        		}
        	}
        });
                                
        secondDateText = new Text(group, SWT.BORDER | SWT.SINGLE);
        GridData secondDateTextGD = new GridData();
        secondDateTextGD.widthHint = 75;
        // Spanning two columns and aligned to the end puts the second field under the first one in
        // the three-column grid, with its button in the third column.
        secondDateTextGD.horizontalSpan = 2;
        secondDateTextGD.horizontalAlignment = GridData.END;
        secondDateText.setLayoutData(secondDateTextGD);
        secondDateText.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                secondDateText.selectAll();
            }

            public void focusLost(FocusEvent e) {
                updateFilter();                
                fireValueChanged();
            }
            
        });
        
        secondDateButton = new Button(group, SWT.PUSH);
        secondDateButton.setText(Messages.getString("DateFilterItem.3")); //$NON-NLS-1$
        secondDateButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent se) {  
        		Date newDate = openDatePicker(parent.getShell(), secondDateText.getText());
        		
        		if (newDate != null) {
            		updateSecondDateField(newDate);
                    updateFilter();                
                    fireValueChanged();
        		}
        	}
        });
        
        // Fills the freshly created widgets from `value`, overriding the initial "between"
        // selection.
        refresh();
        
        return group;
    }

	/**
	 * Keeps the range ordered: if the second date lies before the new first date, the second date
	 * is moved to match it; for example, setting the first date to day 10 while the second is day
	 * 5 moves the second to day 10.
	 */
	private void updateFirstDateField(Date newDate) {
		try {
			DateFormat dateFormat = DateFormat.getDateInstance();
			firstDateText.setText(dateFormat.format(newDate));

			String secondDateString = secondDateText.getText();
			Date secondDate = dateFormat.parse(secondDateString);

			if (secondDate.getTime() < newDate.getTime()) {
				secondDateText.setText(dateFormat.format(newDate));
			}
		} catch (ParseException e) {
			// The second date cannot be parsed and stays as it is
		}

	}

	/**
	 * Mirrors `updateFirstDateField`: a first date later than the new second date is pulled back
	 * to it; if the first text does not parse, only the second field changes.
	 */
	private void updateSecondDateField(Date newDate) {
		try {
			DateFormat dateFormat = DateFormat.getDateInstance();
			secondDateText.setText(dateFormat.format(newDate));

			String firstDateString = firstDateText.getText();
			Date firstDate = dateFormat.parse(firstDateString);
			
			if (firstDate.getTime() > newDate.getTime()) {
				firstDateText.setText(dateFormat.format(newDate));
			}
		} catch (ParseException e) {
			// The first date cannot be parsed and stays as it is
		}
		
	}

	private Date openDatePicker(Shell shell, String initialDate) {
		// Stays null when the field text does not parse.
		Date date = null;
		
		try {
			DateFormat dateFormat = DateFormat.getDateInstance();
			date = dateFormat.parse(initialDate);
		} catch (ParseException e) {
			// The dialog opens without an initial date
		}
		
		DatePickerDialog datePickerDialog = new DatePickerDialog(shell, date);

		// 0: the dialog was confirmed
		if (datePickerDialog.open() == 0) {
			return datePickerDialog.getDate();
		} else {
			return null;
		}
	}

	private void enableDateFields() {
		// Compares the combo's visible text with the localized "between" name to choose which
		// fields to show.
		if (filterMethodCombo.getText().equals(METHOD_NAME_BETWEEN)) {
			showFirstDate(true);
			showSecondDate(true);
		} else {
			showFirstDate(true);
			showSecondDate(false);
		}
	}

	private void showFirstDate(boolean visible) {
		firstDateText.setVisible(visible);
		firstDateButton.setVisible(visible);
	}
	
	private void showSecondDate(boolean visible) {
		secondDateText.setVisible(visible);
		secondDateButton.setVisible(visible);
	}
    
    private void updateFilter() {
    	// The item counts as selected whenever the first date field has any text, even if that
    	// text does not parse.
    	setSelected(firstDateText.getText().length() > 0);

        DateFormat dateFormat = DateFormat.getDateInstance();

        String dateString = firstDateText.getText();
        try {
            // `DateFormat.parse(String)` fails only when the start of the text cannot be parsed,
            // so trailing extra characters are accepted; on failure `date1` keeps its previous
            // value.
            Date firstDate = dateFormat.parse(dateString);
            value.setDate1(firstDate);
        } catch (ParseException e) {
            // No filter date set
        }

        String secondDateString = secondDateText.getText();
        try {
            Date secondDate = dateFormat.parse(secondDateString);
            value.setDate2(secondDate);
        } catch (ParseException e) {
            // No filter date set
        }
        
		// The combo index maps straight to a method code, because `METHODS` holds the codes in
		// combo order.
		int shownFilterMethod = METHODS[filterMethodCombo.getSelectionIndex()];        
        value.setFilterMethod(shownFilterMethod);
        
        if(!isUserConfirmationNecessary()) {
            confirmSelection();
        }
    }

	public boolean isNoFilterValuesSet() {
		// Only the first date text decides this check and `isAllFilterValuesSet`, so exactly one
		// of the two returns true.
		if (firstDateText.getText().length() == 0) {
			return true;
		}
    	
		return false;
	}
	
	public boolean isAllFilterValuesSet() {
		if (firstDateText.getText().length() > 0) {
			return true;
		}
    	
		return false;
	}

    private String convertToXMLString(EODateFilterValue filterValue) throws EXEncoderException {
    	String xmlString = filterValue.toXMLString(false);
        return xmlString;
    }
    
    private EODateFilterValue convertFromXMLString(String xmlString) {           
        try {
            // Logs and returns null on a decode error; a decoded object of another type throws
            // `ClassCastException` at the cast.
            return (EODateFilterValue) decoder.decodeXML(xmlString, factory, true);
        } catch (EXDecoderException e) {
            logger.error(e);
        }
        
        return null;
    }

}
