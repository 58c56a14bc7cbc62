/*
 * Specializes the string type for multi-line text, as its own singleton with a private
 * constructor. It replaces the editor with a scrolling, wrapping multi-line field that fills both
 * directions, sets a larger height hint and a fill hint, and shows details as a multi-line
 * element. Parsing normalizes line breaks through StringUtil; because the inherited edit listener
 * and getEOAsValue both call the parser, edited and decoded values are normalized the same way.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementMulti;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueMulti;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.stringtools.StringUtil;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;

/**
 * The type text is implemented as singleton.
 */
public class DataTypeText extends DataTypeString {

	private final static DataTypeText INSTANCE = new DataTypeText();
	
	public final static String SUB_DATA_TYPE_ID = "text";
	
	public static DataTypeText getInstanceText(){
		return INSTANCE;
	}
	
	private DataTypeText(){
		super();
	}

	
	public String getDisplayName(Locale locale) {
		return Messages.getString("DataTypeText.text", locale);
	}

	@Override
	protected Text createTextControlForModifying(Composite parent) {
		// Vertical scrolling and wrapping make long multi-line text editable; FILL_BOTH lets the
		// field grow vertically as well as horizontally.
		Text text = new Text(parent, SWT.V_SCROLL | SWT.BORDER | SWT.MULTI | SWT.WRAP );
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		return text;
	}

	@Override
	public Control createSWTControlForViewing(Composite parent, Object value, IValueRange valueRange) throws ExInvalidDataType {
		if (!(value instanceof String)) {
			throw new ExInvalidDataType(value.getClass().toString(),
					String.class.toString());
		}

		StyledText styledTextCtrl = new StyledText(parent, SWT.MULTI|SWT.WRAP);
		styledTextCtrl.setText(getValueAsString(value));
		styledTextCtrl.setEditable(false);
		return styledTextCtrl;
	}
	
	@Override
	public DetailsElement getDetailsElement(IAttributeType attributeType, Object attributeValue, Locale locale, Shell shell, IWorkbenchPage workbenchPage) {
		// The element id joins the data type id and the human-readable id with "-"; the final true
		// is passed to DetailsElementMulti unchanged.
		return new DetailsElementMulti(attributeType.getCockpitDataTypeID() + "-" + attributeType.getHumanReadableID(), attributeType.getDisplayName(), new DetailsValueMulti(getValueAsString(attributeValue)), true);
	}

	public int getSWTHeightHint() {
		// Fixed height hint gives the multi-line editor room, where the base type returns
		// SWT.DEFAULT.
		return 200;
	}
	
	public int getSWTVerticalFillHint() {
		return SWT.FILL;
	}
	
	public String getID() {
		return SUB_DATA_TYPE_ID;
	}
	
	public final String getValueAsMultiLineString(Object value){
		return getValueAsString(value);
	}
	
	@Override
	protected final String getValueAsString(Object value) {
		return (String)value;
	}

	@Override
	public Object getAttributeValueFromString(String valueAsString, IValueRange range, String separator) {
		// Called by the inherited edit listener and by getEOAsValue, so user input and decoded
		// values both come out with StringUtil's Windows line-break normalization.
		return StringUtil.replaceLineBreaksWithWindowsLineBreaks(valueAsString);
	}

}
