/*
 * Shows a single check box for a boolean attribute filter and keeps its checked state in `value`,
 * mirrored with the filter's XML-encoded value. The constructor, `filterHasChanged` and
 * `resetFilterValueToFilterState` decode the filter value into `value`. `refresh` and `update`
 * copy `value` into the check box. A click copies the box state back, marks the item selected and
 * confirms unless user confirmation is needed, and `doConfirmSelection` encodes `value` through
 * the attribute data type into the filter. `createContent` must run before `refresh`, because
 * `checkBoolean` stays null until then.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.AbstractFilterItem;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.lib.xml.primitiveTypes.EOBoolean;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class AttributeBooleanFilterItem extends AbstractFilterItem {

    private final AbstractFilter filter;
    private boolean value;
    private final String name;
    private final IAttributeTypeDataType dataType;
    private Button checkBoolean;
    
    /**
     * One decoder is shared by every instance; only the constructor's decode is wrapped in a lock
     * on the class.
     */
    private static final XMLDecoder decoder = new XMLDecoder();
	private static final ClientMessageDataFactory factory = ClientMessageDataFactory.getInstance();
	private static final ILogger logger = Logger.getLogger(AttributeBooleanFilterItem.class);    
    
	
    public AttributeBooleanFilterItem(String name, AbstractFilter filter, IAttributeTypeDataType dataType) {
        super(name, filter);
        this.name = name;
        this.filter = filter;
        this.dataType = dataType;
        
        
		// `getBytes()` uses the platform default charset. If decoding fails, the error is logged
		// and `value` keeps its default of false; a decoded object that is not an `EOBoolean`
		// throws `ClassCastException` at the cast.
		ByteArrayInputStream stream = new ByteArrayInputStream(filter.getFilterValue().getBytes()) ; 
		synchronized (AttributeBooleanFilterItem.class) {
			try {
				value = ((EOBoolean)decoder.decodeXML(stream, MessageDataFactory.getInstance(), true)).getBoolean();
			} catch (EXDecoderException e) {
				logger.error("Could not decode XML string", e);
			}
		}

    }

    public void doConfirmSelection() {
        try {
            // The boolean is boxed, turned into an encoded object by the attribute data type with
            // a null second argument, and serialized; on either exception only a log entry is
            // written and the filter keeps its old value.
            filter.setFilterValue(dataType.getValueAsEO(Boolean.valueOf(this.value),null).toXMLString(false));
        } catch (ExInvalidDataType e) {
            logger.error(e);
        } catch (EXEncoderException e) {
            logger.error("Could not set filter Value", e);
        }        
    }

    public void refresh() {
        // Throws a `NullPointerException` if called before `createContent` has built the check
        // box.
        this.checkBoolean.setSelection(value);
    }

	public void filterHasChanged() {
		try {
			// On a decode failure the previous `value` is kept, so the box may show a state the
			// filter no longer holds.
			this.value = ((EOBoolean)decoder.decodeXML(filter.getFilterValue(), factory, true)).getBoolean();
		} catch (EXDecoderException e) {
			logger.error(e);
		}	
	}
    
    public String getFilterInfo() {
        // Gives the summary text: checked yields "On" and unchecked yields "Off".
        return value ? "On" : "Off";
    }

    public Control createContent(Composite parent) {
    	final Group group = new Group(parent, SWT.NONE);
        GridLayout groupLayout = new GridLayout(2, false);
        groupLayout.verticalSpacing = 2;
        groupLayout.horizontalSpacing = 2;
        group.setLayout(groupLayout);
        GridData groupGD = new GridData(GridData.FILL_BOTH);
        group.setLayoutData(groupGD);
        group.setText(getName());
        
        checkBoolean = new Button(group, SWT.CHECK);     
        checkBoolean.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        checkBoolean.setText(name);
        checkBoolean.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent se) {
                // `updateFilter` runs first so that listeners notified by `fireValueChanged`
                // already see the new `value`, and the possibly confirmed filter value.
                updateFilter();
                fireValueChanged();
            }
        });        
        update();

        return group;
    }
    
    private void update() {
        checkBoolean.setSelection(value);
    }

    private void updateFilter() {        
        value = checkBoolean.getSelection();
        // The item is marked selected on every click, including when the box is cleared.
        super.setSelected(true);
        if(!isUserConfirmationNecessary()) {
            confirmSelection();
        }
    }
    
    public void resetFilterValueToFilterState() {
		try {
			this.value = ((EOBoolean)decoder.decodeXML(filter.getFilterValue(), factory, true)).getBoolean();
		} catch (EXDecoderException e) {
			logger.error(e);
		}			
    }

	public boolean isNoFilterValuesSet() {
		// Unchecked counts as no value set and checked as all values set, so exactly one of the
		// two methods returns true.
		return !value;
	}
	
	public boolean isAllFilterValuesSet() {
		return value;
	}
}
