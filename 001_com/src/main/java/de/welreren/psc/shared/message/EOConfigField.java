/*
 * Describes one typed configuration field as a Field XML element with no children: a numeric type
 * code, an ID, a display name, a not-null flag and a string value, all encoded as attributes.
 * While parsing, any attribute outside those five goes into a lazily created map of additional
 * attributes. On encoding, that map's entries are written after the fixed attributes, so unknown
 * attributes round-trip. The value is held as a string, and getBooleanValue interprets it only for
 * boolean-typed fields.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A configurable component field.
 * 
 */
public class EOConfigField extends EOEncodableObject
{

	/**
	 * Type codes stored in type and written as the integer type attribute; a field built by the
	 * no-argument or XML constructor keeps 0, TYPE_STRING, until a type attribute is parsed.
	 */
	public static final int TYPE_STRING		= 0;
	public static final int TYPE_INT		= 1;
	public static final int TYPE_LONG		= 2;
	public static final int TYPE_DOUBLE		= 3;
	public static final int TYPE_BOOLEAN	= 4;
	public static final int TYPE_ENUMERATION = 5;
	public static final int TYPE_PASSWORD = 6;

	public static final String ADD_ATTR_ENUM_PRFIX = "enum";
	
	public static final String XML_NAME			 = "Field";
	private static final String ATTR_TAG_TYPE		 = "type";
	private static final String ATTR_TAG_ID			 = "fieldid";
	private static final String ATTR_TAG_DISPLAY_NAME = "displayname";
	private static final String ATTR_TAG_NOT_NULL	= "notnull";
	private static final String ATTR_TAG_VALUE	= "value";

	private String displayName;
	private String id;
	private String value;
	private int type;

	/**
	 * Raw map from extra attribute names to string values, null until the first extra attribute is
	 * parsed or added.
	 */
	HashMap additionalAttributes;
	
	private boolean notNull;

	public EOConfigField()
	{
		super(XML_NAME);
	}


	public EOConfigField(XMLContext xmlContext)
	{
		super(XML_NAME, xmlContext);
	}


	public EOConfigField(int type, String id, String displayName, boolean notNull)
	{
		super(XML_NAME);
		this.type = type;
		this.id = id;
		this.displayName = displayName;
		this.notNull = notNull;
	}


	public EOConfigField(int type, String id, String displayName, boolean notNull, String value)
	{
		super(XML_NAME);
		this.type = type;
		this.id = id;
		this.displayName = displayName;
		this.notNull = notNull;
		this.value = value;
	}


	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException
	{
		writeAttributes(writeContext);
	}

	/**
	 * Writes the five fixed attributes first, then each additional attribute in the HashMap's
	 * iteration order, which is unspecified; the suppression covers the raw map types.
	 */
	@SuppressWarnings("unchecked")
    protected void writeAttributes(WriteContext writeContext) throws EXEncoderException
    {
        appendAttrToXML(writeContext, ATTR_TAG_TYPE, type);
        appendAttrToXML(writeContext, ATTR_TAG_ID, id);
        appendAttrToXML(writeContext, ATTR_TAG_DISPLAY_NAME, displayName);
        appendAttrToXML(writeContext, ATTR_TAG_NOT_NULL, notNull);
        appendAttrToXML(writeContext, ATTR_TAG_VALUE, value);
        
        if( additionalAttributes != null)
        {
            Iterator attributeSet = additionalAttributes.entrySet().iterator();
    
            while (attributeSet.hasNext())
            {
                Map.Entry e = (Map.Entry) attributeSet.next();
                appendAttrToXML(writeContext, e.getKey().toString(), e.getValue().toString());
            }        
        }
    }

	@Override
	protected boolean setAttributeFromXML(String name, String value)
	{
		if(name.equals(ATTR_TAG_TYPE))
		{
			type = toInt(value);
		}
		else
		if(name.equals(ATTR_TAG_ID))
		{
			id = value;
		}
		else
		if(name.equals(ATTR_TAG_DISPLAY_NAME))
		{
			displayName = value;
		}
		else
		if(name.equals(ATTR_TAG_NOT_NULL))
		{
			notNull = toBoolean(value);
		}
		else
		if(name.equals(ATTR_TAG_VALUE))
		{
			this.value = value;
		}
		else
		{
		    // Every unrecognised name lands here, so this method returns true for any attribute
		    // name; for example, color="red" is stored as the pair color to red.
		    if( additionalAttributes==null) additionalAttributes = new HashMap();
			additionalAttributes.put(name, value);
		}

		return true;
	}
	

	@Override
	protected boolean hasChildren()
	{
		return false;
	}


	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException
	{

	}


	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild)
	{
		return false;
	}


	public String getDisplayName()
	{
		return displayName;
	}


	public String getID()
	{
		return id;
	}


	public String getValue()
	{
		return value;
	}

	
	public boolean getBooleanValue()
	{
		if(type == TYPE_BOOLEAN)
			return new Boolean(value).booleanValue();
		else
			return false;
	}


	public int getType()
	{
		return type;
	}


	public boolean isNotNull()
	{
		return notNull;
	}

	public String getAdditionalAttribute( String name)
	{
	    if( additionalAttributes.containsKey( name))
	    {
	        return (String)additionalAttributes.get(name);
	    }
	    else
	    {
	        return null;
	    }
	}
	
	public int getAdditionalAttributeSize()
	{
      return additionalAttributes.size();
	}
	
	public Set getAdditionalAttributeKeys()
	{
	    return additionalAttributes.keySet();
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public void addAdditionalAttribute( String name, String value)
	{
	    // Creates the map on first use, as parsing does, and replaces any earlier value stored
	    // under the same name.
	    if( additionalAttributes == null) additionalAttributes = new HashMap();
	    additionalAttributes.put(name, value);
	}
	
}
