/*
 * Builds and maintains a group of form rows for a user defined attribute type: an ID field, a
 * display name field, a data type combo and, when requested, a value range editor supplied by the
 * chosen data type. Widget listeners copy each edit into fields and call valueChanged.
 * valueChanged validates the ID, then the display name, then the value range, and posts the first
 * error to the owning dialog. In create mode, picking another data type disposes the whole row
 * composite and runs createRowSet again, so the fields carry the typed text across the rebuild.
 * Callers read the results through the getters once the user is done.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.ISWTControlModifiedListener;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IAttributeTypesModifier;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Row set for a dialog showing the details of a user defined attribute or
 * defining a new user defined attribute. <br>
 */
public class AttributeTypesRowSetForDialog {
	private static final ILogger logger = Logger.getLogger(AttributeTypesRowSetForDialog.class);

	private final IFrameProjectAgent projectAgent;
	/**
	 * Null in create mode and non-null in edit mode; every create-versus-edit branch below tests
	 * this field.
	 */
	private IAttributeType attributeType;
	
	private final IPropertiesDialog dialog;
	/**
	 * Set by the first change event and never reset, so it stays true even if the user types the
	 * original values back.
	 */
	private boolean hasChanges = false;
	
	/**
	 * Result of the last valueChanged run; null before any edit and when all checks pass.
	 */
	private String errorMessage;
	
	/**
	 * Container for all rows; a new one is made on every rebuild, which is why the data type
	 * listener disposes the old one first.
	 */
	private Composite base; 
	
	private Text txtID;
	private Text txtDisplayName;

	/**
	 * These mirror the text fields; besides feeding the getters, they refill the new text fields
	 * after a rebuild in create mode.
	 */
	private String humanReadableID = ""; //$NON-NLS-1$
	private String displayName = ""; //$NON-NLS-1$

	/**
	 * Kept across rebuilds so the combo can reselect the user's pick; createRowSet rereads it from
	 * the combo each time.
	 */
	private IAttributeTypeDataType selectedDataType;

	/**
	 * Last range read from the value range control; stays null when the value range row is not
	 * shown or the data type has no helper.
	 */
	private IValueRange valueRange;
    private Control valueRangeControl; 	
    
    /**
     * The ID, display name and data type widgets, used by setEnabled; the value range control is
     * not included.
     */
    private final Collection<Control> controls = new ArrayList<Control>();
    
    private final IAttributeTypesModifier typesModifier;
    
	/**
	 * Context passed to ID and display name validation in create mode only.
	 */
	private final String cockpitDataType;

    /**
     * Constructor for a AttributeDialog to create a new attribute.
     * 
     * @param dialog dialog
     * @param parent SWT parent
     * @param projectAgent IFrameProjectAgent
     * @param cockpitDataType cockpitDataType
     * @param typesModifier typesModifier
     */    
	public AttributeTypesRowSetForDialog(IPropertiesDialog dialog, Composite parent, IFrameProjectAgent projectAgent, final String cockpitDataType, IAttributeTypesModifier typesModifier) {
		
		this.projectAgent = projectAgent;
        this.dialog = dialog;
        this.typesModifier = typesModifier;
		this.cockpitDataType = cockpitDataType;
		
		// New attributes always get an editable ID and the value range row.
		createRowSet(parent, true, true);
	}

	/**
     * Constructor for a AttributeDialog to edit an attribute.
     * 
     * @param dialog dialog
     * @param parent SWT parent
     * @param attributeType AttributeType
     * @param projectAgent IFrameProjectAgent
     * @param typesModifier
     * @param  editID boolean
     * @param  showValueRange boolean
     */
	public AttributeTypesRowSetForDialog(IPropertiesDialog dialog, Composite parent, IAttributeType attributeType, IFrameProjectAgent projectAgent, IAttributeTypesModifier typesModifier, boolean editID, boolean showValueRange) {
		this.attributeType = attributeType;
		this.projectAgent = projectAgent;
        this.dialog = dialog;
        this.typesModifier = typesModifier;
		// Requires a non-null attribute type; the cockpit data type ID is taken from it rather
		// than passed in.
		this.cockpitDataType = this.attributeType.getCockpitDataType().getCockpitDataTypeID();
		
		createRowSet(parent, editID, showValueRange);
    }
    
	private void createRowSet(final Composite parent, final boolean editID, final boolean showValueRange) {
		// Reset because this method also rebuilds the rows. The old widgets are gone, and a data
		// type without a value range helper must leave valueRangeControl null so that valueChanged
		// skips the range check.
		controls.clear();
		this.valueRange = null;
		this.valueRangeControl = null;
		base = new Composite(parent, SWT.NONE);
	    base.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    base.setLayout(new GridLayout(2, false));
	    
	    Label label = new Label(base, SWT.NONE);
	    label.setText(Messages.getString("AttributeTypesRowSetForDialog.ID")); //$NON-NLS-1$
	    
	    Composite compIDArea = new Composite(base, SWT.NONE);
	    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
	    compIDArea.setLayoutData(gridData);
	    GridLayout layout = new GridLayout();
	    layout.marginHeight = 0;
	    layout.marginWidth = 0;
	    layout.horizontalSpacing = 0;
	    layout.verticalSpacing = 0;
	    compIDArea.setLayout(layout);
	    
	    txtID =	new Text(compIDArea, SWT.BORDER);
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
	    txtID.setLayoutData(gridData);
	    
	    // Edit mode shows the ID without its prefix; create mode restores whatever was typed
	    // before a rebuild, which is empty on the first build.
	    if(this.attributeType != null) {
	    	txtID.setText(this.attributeType.getHumanReadableIDWithoutPrefix());
	    } else {
	    	txtID.setText(this.humanReadableID);
	    } 	    	    
        
	    // A read-only ID gets no listeners, so humanReadableID keeps the text set here.
	    txtID.setEditable(editID);
	    
	    if(editID) {
		    txtID.addVerifyListener(IDVerifyListener.getInstance());	    
		    txtID.addModifyListener(new ModifyListener() {
	            public void modifyText(ModifyEvent arg0) {
	            	humanReadableID = txtID.getText();
	            	AttributeTypesRowSetForDialog.this.valueChanged();
	            }
	        });
	    }
	    controls.add(txtID);
	    // setText ran before the modify listener existed, so the field is synced by hand here; the
	    // same holds for the display name below.
	    humanReadableID = txtID.getText();
	        
	    
	    label = new Label(base, SWT.NONE);
	    label.setText( Messages.getString("AttributeTypesRowSetForDialog.display_name_field")); //$NON-NLS-1$
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
	    txtDisplayName = new Text(base, SWT.BORDER);
	    txtDisplayName.setLayoutData(gridData);	    	    	    
	    if(this.attributeType != null) {
	    	txtDisplayName.setText(this.attributeType.getDisplayName());	    
	    } else {
	    	txtDisplayName.setText(this.displayName);	
	    }
	    	    
	    txtDisplayName.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
            	displayName = txtDisplayName.getText();
            	AttributeTypesRowSetForDialog.this.valueChanged();
            }
	    });
	    controls.add(txtDisplayName);
	    displayName = txtDisplayName.getText();
	    
	    // Data types
	    label = new Label(base, SWT.NONE);        
	    label.setText( Messages.getString("AttributeTypesRowSetForDialog.data_type_field") );    //$NON-NLS-1$
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
	    
	    Collection<IAttributeTypeDataType> dataTypes = this.projectAgent.getFrameUserDefinedAttributeTypesManager()
                                                            .getAvailableDataTypes();
	    Comparator<IAttributeTypeDataType> comparator = new Comparator<IAttributeTypeDataType>() {
			public int compare(IAttributeTypeDataType type1, IAttributeTypeDataType type2) {
					
				return type1.getDisplayName().compareTo(type2.getDisplayName());
			}
		};
		
		// The comparator orders by display name, so data types that share a display name collapse
		// to one entry; the combo data below is also keyed by display name.
		TreeSet<IAttributeTypeDataType> sortedSet = new TreeSet<IAttributeTypeDataType>(comparator);
		sortedSet.addAll(dataTypes);
		
        final Combo cmbDataTypes = new Combo(base, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
	    cmbDataTypes.setLayoutData( gridData );
	    
	    Iterator iterator = sortedSet.iterator();
	    int nr = 0;
	    while( iterator.hasNext() ) {
	        IAttributeTypeDataType dataType = (IAttributeTypeDataType) iterator.next();

	        // nr equals the current item count, so this appends in sorted order and nr stays the
	        // index of the item just added.
	        cmbDataTypes.add(dataType.getDisplayName(), nr);
	        // Lets the selection listener and the lookup after the loop map the shown name back to
	        // the data type object.
	        cmbDataTypes.setData(dataType.getDisplayName(), dataType);
	        
	        if(this.attributeType != null) {
	        	if(this.attributeType.getDataType().equals(dataType)) {
	        		cmbDataTypes.select(nr);
	        		this.selectedDataType = dataType;
	        	}	        	
	        } else {
	        	// On the first create build no type is selected yet, so the one with ID string
	        	// becomes the default; on rebuilds, the type picked before is reselected.
	        	if (this.selectedDataType == null && dataType.getID().equals("string")) { //$NON-NLS-1$
	        		this.selectedDataType = dataType;
	        	}
	        	
	        	if(this.selectedDataType != null && this.selectedDataType.equals(dataType)) {
	        		cmbDataTypes.select(nr);
	        	}
	        }
	        
	        nr++;
	    }	
	    
	    // The data type of an existing attribute cannot be changed here.
	    if(this.attributeType != null) {
	    	cmbDataTypes.setEnabled(false);
	    } else {
	    	cmbDataTypes.setEnabled(true);
	    	cmbDataTypes.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent arg0) {
					
					String selectedDisplayName = cmbDataTypes.getItem(cmbDataTypes.getSelectionIndex());					
					AttributeTypesRowSetForDialog.this.selectedDataType = (IAttributeTypeDataType) cmbDataTypes.getData(selectedDisplayName);
					
					
					// The value range row depends on the data type, so all rows are rebuilt from
					// scratch. The typed ID and display name come back from the fields, and
					// valueChanged then revalidates the new state.
					base.dispose();
					createRowSet(parent, editID, showValueRange);
					parent.layout();
					AttributeTypesRowSetForDialog.this.valueChanged();
				}

				public void widgetDefaultSelected(SelectionEvent arg0) {}
	    		
	    	});
	    }
	    
	    controls.add(cmbDataTypes);
	    
	    // Needs an item to be selected; otherwise getSelectionIndex returns -1 and getItem throws.
	    // In create mode, this means a data type with ID string, or a previously chosen one, must
	    // be in the list.
	    String selectedDisplayName = cmbDataTypes.getItem(cmbDataTypes.getSelectionIndex());
	    this.selectedDataType = (IAttributeTypeDataType)cmbDataTypes.getData(selectedDisplayName);
	    
	    if(showValueRange) {
	    	label = new Label(base, SWT.NONE);        
		    label.setText( Messages.getString("AttributeTypesRowSetForDialog.default_value_field") );             //$NON-NLS-1$
		    gridData = new GridData(SWT.LEFT, SWT.TOP, false, true);
		    label.setLayoutData(gridData);		    	
		    // Hidden unless the data type has a value range helper, in which case it is made
		    // visible below.
		    label.setVisible(false);
		    
		    final IValueRangeDefiner valueRangeHelper = this.selectedDataType.getValueRangeHelper();
		    if(valueRangeHelper != null) {

		    	label.setVisible(true);
		    	
		    	Composite defaultArea = new Composite(base, SWT.NONE);
			    layout = new GridLayout();
			    layout.marginHeight = 0;
			    layout.marginWidth = 0;
			    layout.horizontalSpacing = 0;
			    layout.verticalSpacing = 0;
			    defaultArea.setLayout(layout);
			    gridData = new GridData(GridData.FILL_BOTH);
			    gridData.heightHint = 220;
			    defaultArea.setLayoutData(gridData);
		    	
			    IValueRangeDefiner.IValueDeletionPolicy valueDeletionPolicy;
				// An existing attribute gets the helper's policy that allows removing only values
				// not in use for this attribute type, while a new one may always delete values.
				if(this.attributeType != null)
		    		valueDeletionPolicy = valueRangeHelper.getValueDeletionPolicyForOnlyIfNotInUse(AttributeTypesRowSetForDialog.this.projectAgent, this.attributeType);
				else
					valueDeletionPolicy = IValueRangeDefiner.VALUEDELETIONPOLICY_ALWAYSALLOWED;
		    	
			    valueRangeControl = valueRangeHelper.createSWTControl(defaultArea, -1, valueDeletionPolicy);
		    	
		    	// Edit mode loads the stored range into the control; create mode reads the
		    	// control's initial content so that getValueRange is set before any edit.
		    	if (this.attributeType != null) {
		    		this.valueRange = this.attributeType.getValueRange();
		    		
		    		valueRangeHelper.setContentForSWTControl(valueRangeControl, this.valueRange);
		    	} else {
		    		this.valueRange = valueRangeHelper.getValueRangeFromSWTControl(valueRangeControl);
		    	}
		    	
		    	valueRangeHelper.addSWTControlModifiedListener(
		    		valueRangeControl,
		    		new ISWTControlModifiedListener() {
				    	// On ExInvalidDataType the error is only logged, valueRange keeps its last
				    	// readable value and no validation runs.
				    	public void modified(Object newValue, Object additionalInfo) {
				    		try {
								AttributeTypesRowSetForDialog.this.valueRange = valueRangeHelper.getValueRangeFromSWTControl(AttributeTypesRowSetForDialog.this.valueRangeControl);
								AttributeTypesRowSetForDialog.this.valueChanged();
							} catch (ExInvalidDataType e) {
								logger.error("could not execute", e); //$NON-NLS-1$
							}
				    	}

						public void setModificationInProgress(boolean modificationInProgress) {
						}
				    });
		    	
		    } else {
		    	// Without a helper, an empty composite with the same height hint fills the value
		    	// cell next to the hidden label.
		    	Composite composite = new Composite(base, SWT.NONE);
		    	gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			    gridData.heightHint = 220;
			    composite.setLayoutData(gridData);
		    }
	    }

	    parent.layout();
	}
	
	/**
	 * Affects only the widgets collected in controls, so the value range editor is left as it is.
	 */
	public void setEnabled(boolean enabled) {
		for (Control ctr : controls) {
			ctr.setEnabled(enabled);
		}
	}
	
	public boolean hasChanges() {
		return hasChanges;
	}
	
	/**
	 * Checks run in the order ID, display name, value range, and each later check runs only if the
	 * earlier ones passed, so the dialog shows at most one error. The boolean argument is true for
	 * the ID and false for the display name. Edit mode passes the attribute type to the manager;
	 * create mode passes the cockpit data type ID.
	 */
	private void valueChanged() {
		
		hasChanges = true;
				
		if(this.attributeType != null) {

			this.errorMessage = this.projectAgent.getFrameUserDefinedAttributeTypesManager().
									isValidIdOrDisplayName(
										this.humanReadableID, 
										true, 
										this.typesModifier,								
										this.attributeType);
									
			if(this.errorMessage == null) {
				this.errorMessage = this.projectAgent.getFrameUserDefinedAttributeTypesManager().
										isValidIdOrDisplayName(
											this.displayName, 
											false, 
											this.typesModifier,								
											this.attributeType);
			}
			
		} else {
			this.errorMessage = this.projectAgent.getFrameUserDefinedAttributeTypesManager().
									isValidIdOrDisplayName(
										this.humanReadableID, 
										true, 
										this.typesModifier, 
										this.cockpitDataType);
			
			if(this.errorMessage == null) {
				this.errorMessage = this.projectAgent.getFrameUserDefinedAttributeTypesManager().
										isValidIdOrDisplayName(
											this.displayName, 
											false, 
											this.typesModifier, 
											this.cockpitDataType);
			}
		}					
							
		
		// A value range control that yields no range counts as a missing default value.
		if(this.errorMessage == null) {   
		    	    	
	        IValueRangeDefiner valueRangeHelper = this.selectedDataType.getValueRangeHelper();
		    if(valueRangeHelper != null && this.valueRangeControl != null) {
		    	IValueRange vr = valueRangeHelper.getValueRangeFromSWTControl(this.valueRangeControl);
		    	if(vr == null) {
					this.errorMessage = Messages.getString("AttributeTypesRowSetForDialog.enter_default_value"); //$NON-NLS-1$
				}            	
		    }
		}
		// Called on every change, with a null message when all checks pass.
		this.dialog.setMessage(this.errorMessage, IMessageProvider.ERROR, IPropertiesListEntry.DUMMY);		
	}
	
	/**
	 * @return String
	 */
	public String getHumanReadableID() {
		// Latest ID text; for a read-only ID, the text shown at build time.
		return this.humanReadableID;
	}

	/**
	 * @return String
	 */
	public String getDisplayName() {
		return this.displayName;
	}


	/**
	 * @return IAttributeTypeDataType
	 */
	public IAttributeTypeDataType getDataType() {
		return this.selectedDataType;
	}


	/**
	 * @return IValueRange
	 */
	public IValueRange getValueRange() {
		// Null when no range row exists; otherwise updated by the modified listener set up in
		// createRowSet.
		return this.valueRange;
	}
	
	/**
	 * Null until the first change triggers validation.
	 */
	public String getErrorMessage() {
		return this.errorMessage;
	}

	public Control getValueRangeControl() {
		return this.valueRangeControl;
	}
}
