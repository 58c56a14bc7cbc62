/*
 * Defines the user attribute type, whose values are EOUser messages that serve directly as their
 * own XML encoding. The class also acts as an encodable-object factory, building an EOUser from an
 * XML context when the element type is "User". Users can be viewed as read-only text showing their
 * display name, but the type offers no editor and cannot turn text back into a user.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.shared.message.EOUser;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DataTypeEOUser extends AbstractDataType implements IEncodableObjectFactory {

	/**
	 * Created lazily on the first call to getSingleInstance, then reused.
	 */
	private static DataTypeEOUser singleInstance = null;
	
	public static DataTypeEOUser getSingleInstance() {
		if (singleInstance == null) {
			singleInstance = new DataTypeEOUser();
		}
		return singleInstance;
	}
	
	private DataTypeEOUser() {}

	public boolean supportsValue(Object value, IValueRange valueRange) {
		return value instanceof EOUser;
	}

	/**
	 * Returns a new EOUser built by EOUser's copy constructor, so the copy is a separate object
	 * from the original. Other values throw ExInvalidDataType.
	 */
	public Object getCopy(Object originalValue, IValueRange valueRange) {
		if (supportsValue(originalValue, valueRange)) {
			EOUser valueCopy = new EOUser((EOUser)originalValue);
			return valueCopy;
		} else {
			throw new ExInvalidDataType(originalValue.getClass().toString(), EOUser.class.toString());
		}
	}
	
	public String getDisplayName() {
		return getDisplayName(Locale.getDefault());
	}

	public String getDisplayName(final Locale locale) {
		return Messages.getString("DataTypeEOUser.user", locale); //$NON-NLS-1$
	}

	/**
	 * An EOUser is itself an EOEncodableObject, so it is returned as its own encoding without
	 * copying.
	 */
	public EOEncodableObject getValueAsEO(Object value, IValueRange baseValueRange) throws ExInvalidDataType {
		if (value instanceof EOUser) {
			return (EOUser)value;
		} else {
			throw new ExInvalidDataType(value.getClass().toString(), getDisplayName());
		}
	}

	@Override
	public Object getEOAsValue(EOEncodableObject eo) throws ExInvalidDataType {
		// Hands back the decoded object itself when it is an EOUser. Anything else is reported by
		// class name as ExInvalidDataType.
		if (eo instanceof EOUser) {
			return eo;
		} else {
			throw new ExInvalidDataType(eo.getClass().toString(), EOUser.class.toString());
		}
	}

	
	
	/**
	 * Builds only the "User" element type, from the given XMLContext. Any other type name gives
	 * null.
	 */
	public EncodableObjectBase createEncodableObject(String objectType, XMLContext context) throws EXDecoderException {
		if (objectType.equals("User")) { //$NON-NLS-1$
			return new EOUser(context);
		}
		return null;
	}

	public String getID() {
		return "eoUser"; //$NON-NLS-1$
	}

	@Override
	protected SWTControlForModification createSWTControlForModifying_internal(Composite parent, Object initialValue, IValueRange valueRange) {
		// User values cannot be edited through this type.
		throw new UnsupportedOperationException();
	}
	
	
	@Override
	public Control createSWTControlForViewing(Composite parent, Object value, IValueRange valueRange) throws ExInvalidDataType {
		// Uses an empty separator and the default locale, though getValueAsSingleLineString reads
		// neither.
		String attributeValue = getValueAsSingleLineString(value, valueRange, "", Locale.getDefault()); //$NON-NLS-1$
		StyledText st = new StyledText(parent, SWT.NONE);
		st.setText(attributeValue);
		st.setEditable(false);
		return st;
	}

	/**
	 * Shows the user's display name. Range, separator and locale are ignored, and values that are
	 * not EOUser throw ExInvalidDataType.
	 */
	public String getValueAsSingleLineString(Object value, IValueRange valueRange, String seperator, Locale locale) {
		if (value instanceof EOUser) {
			EOUser valueEOUser = (EOUser)value;
			return valueEOUser.getDisplayName();
		} else {
			throw new ExInvalidDataType(value.getClass().toString(), EOUser.class.toString());
		}
	}

	public Object getDefaultValue() {
		// The default comes from EOUser.getUnknownUser rather than being built here.
		return EOUser.getUnknownUser();
	}

	
	@Override
	public IValueRangeDefiner getValueRangeHelper() {
		return null;
	}

	@Override
	public int getSWTHeightHint() {
		return SWT.DEFAULT;
	}

	public Object getAttributeValueFromString(String text, IValueRange valueRange, String seperator) {
		// Text is never turned into a user: every call returns null.
		return null;
	}

}
