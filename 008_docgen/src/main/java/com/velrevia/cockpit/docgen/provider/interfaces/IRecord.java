package com.velrevia.cockpit.docgen.provider.interfaces;

import com.velrevia.lib.codec.xml.DTXMLElement;
import com.velrevia.lib.codec.xml.DTXMLProcessingInstruction;
import com.velrevia.lib.codec.xml.DTXMLRootElement;

import java.util.Collection;
import java.util.List;

/**
 * A IRecord contains data which are result of queries. It is basically an
 * extended hashmap with some additional convenience methods. One slight change
 * is that getting an element which is not set automatically sets an empty value
 * of the proper type on this field (for collections this results in an empty
 * collection). This way will generate empty paragraphs instead of logging an
 * error.
 */
public interface IRecord {
	
    /**
     * Standard field keys, used as the key argument of set, get and the other key-based methods of
     * a record.
     */
    public static final String			ID_KEY							= "id";
    public static final String			TITLE_KEY						= "title";
    public static final String			NAME_KEY						= "name";
    public static final String			DESCRIPTION_KEY					= "description";
    public static final String			WRAPPED_OBJECT_KEY				= "wrappedObject";
    public static final String			UNIQUE_IDENTIFIER_KEY			= "uniqueIdentifier";
    public static final String			PROJECT_UNIQUE_IDENTIFIER_KEY	= "projectUniqueIdentifier";
    public static final String			DISPLAY_NAME_KEY				= "displayName";
    public static final String			TYPE_NAME_KEY					= "typeName";
    public static final String			TYPE_ID_KEY						= "typeID";
    public static final String			COMMIT_VERSION_KEY				= "commitVersion";
    public static final String			DATE_OF_LAST_MODIFICATON_KEY	= "dateOfLastModification";
    public static final String			LAST_MODIFIER_KEY				= "lastModifier";
    public static final String			CREATION_DATE_KEY				= "creationDate";
    public static final String			CREATOR_KEY						= "creator";
    public static final String			MODIFICATION_COUNT_KEY			= "modificationCount";
    
    /**
     * The trailing dot belongs to the prefix, so a key built from it is the prefix followed
     * directly by the custom name.
     */
    public static final String			CUSTOM_KEY_PREFIX				= "custom.";
    
    
    /**
     * These three are text fragments, not complete field names. The first begins with a dot and
     * the other two begin with an underscore.
     */
    public static final String			FILE_NAME_POSTFIX					= "._originalfileName";
    public static final String			DATE_PROPERTY_KEY					= "_dateProperty";
    public static final String			COMMA_SEPARATED_PROPERTY_KEY		= "_commaSeparatedProperty";
    
    public static final String			CATEGORY_ID_KEY					= "categoryID";
    public static final String			CATEGORY_LABEL_KEY				= "categoryLabel";
    
    public static final String			OBJECT_TYPE_KEY					= "objectType";
    
    /**
     * The XML keys come from the codec's role constants at interface initialization, so they
     * always match the canonical names that library uses instead of repeating them as literals.
     */
    public static final String			ROOT_PROCESSING_INSTRUCTION_KEY		= DTXMLRootElement.ROLE_ROOT_PROCESSING_INSTRUCTION
																					.toCanonicalString();
    public static final String			PROCESSING_INSTRUCTION_TARGET_KEY	= DTXMLProcessingInstruction.ROLE_TARGET
																					.toCanonicalString();
    public static final String			PROCESSING_INSTRUCTION_DATA_KEY		= DTXMLProcessingInstruction.ROLE_DATA
																					.toCanonicalString();
    public static final String			ELEMENT_NAME_KEY					= DTXMLElement.ROLE_ELEMENT_NAME
																					.toCanonicalString();
    public static final String			NAMESPACE_KEY						= DTXMLElement.ROLE_NAMESPACE
																					.toCanonicalString();
    /**
     * Assigned directly rather than through toCanonicalString, since the library constant is
     * already a String.
     */
    public static final String			ATTRIBUTE_KEY_PREFIX				= DTXMLElement.ATTRIBUTE_KEY_PREFIX;
    public static final String			CONTENT_KEY							= DTXMLElement.ROLE_CONTENT
																					.toCanonicalString();

    /**
     * Sets a value to null. Null values are useful if one wants e.g. for multi
     * selection to see if all or only some objects have this value.
     * 
     * @param key
     *            Key.
     */
    public void set(String key);
    
    /**
     * Sets a value. Only values of the following types can be set:
     * <ul>
     * <li>Boolean</li>
     * <li>String</li>
     * <li>Integer</li>
     * <li>Double</li>
     * <li>List<String> (Strings are added)</li> *
     * <li>List<IRecord> (Records are added)</li>
     * <li>IRecord</li>
     * 
     * </ul>
     * 
     * @param key
     *            Key.
     * @param value
     *            Value.
     */
    public void set(String key, Object value);
    
    /**
     * Adds a value into a list. If the list is not yet created a new one is
     * created.
     * 
     * @param key
     *            Key.
     * @param value
     *            Value.
     * @throws InvalidParameterException
     *             If the value is not an instance of Double, String or IRecord,
     *             or the list is not a list of Double, String or IRecord (or
     *             empty).
     */
    public void add(String key, Object value);
    
    /**
     * Adds a collection of values into a list. If the list is not yet created a
     * new one is created.
     * 
     * @param key
     *            Key.
     * @param values
     *            Values.
     * @throws InvalidParameterException
     *             If the value is not an instance of Double, String or IRecord,
     *             or the list is not a list of Double, String or IRecord (or
     *             empty).
     */
    public void addAll(String key, Collection<? extends Object> values);
    
    /**
     * Single-record counterpart of createAndAdd. Returns the newly created IRecord so callers can
     * fill in its fields.
     */
    public IRecord createAndSet(String key);
    
    /**
     * Creates a new IRecord and adds it to a list. If the list is not yet
     * created a new one is created.
     * 
     * @param key
     *            Key.
     * @return The newly created IRecord.
     */
    public IRecord createAndAdd(String key);
    
    /**
     * True if the field is set.
     * 
     * @param key
     *            Key.
     * @return If is set.
     */
    public boolean isSet(String key);
    
    /**
     * TRUE if the field is set to TRUE. False if it is set to FALSE or not set.
     * 
     * @param key
     *            Key.
     * @return If so.
     */
    public boolean isTrue(String key);
    
    /**
     * Checks if the key represents a property and not a single item. (Multi
     * entry field)
     * 
     * @param key
     *            Key.
     * @return If so.
     */
    public boolean isProperty(String key);
    
    /**
     * Returns the value of the property named by key. If the property was not
     * yet set, this method automatically sets null on the field. If the value of
     * the property is null, null is returned.
     * 
     * If a filed is referenced, the referenced field is evaluated.
     * 
     * @param key
     *            Key.
     * @return Collection with one Double, String or IRecord entry.
     */
    public Object get(String key);
    
    /**
     * Return all available entries. Only Double, String or IRecord TableElements
     * can be part of such a list. All lists must be of homogenous types. If the
     * value was not yet set, null is set on the field.
     * 
     * @param key
     *            Key.
     * @return All available entries.
     */
    public List<Object> getAll(String key);
    
    /**
     * Returns the number of entries of the list. Only lists of Double, String
     * or IRecord TableElements can be part of such a list. All lists must be of
     * homogenous types.
     * 
     * @param key
     *            Key.
     * @return Number of entries.
     */
    public int getNrOfEntries(String key);
    
    /**
     * Get the value at the specified index.
     * 
     * @param key
     *            Key.
     * @param index
     *            Index.
     * @return Collection with the Double, String or IRecord entry.
     */
    public Object get(String key, int index);
    
    /**
     * Inserts a value at the specified index.
     * 
     * @param key
     *            Key.
     * @param index
     *            Index.
     * @param value
     *            Value to set.
     * @throws InvalidParameterException
     *             If the value is not an instance of Double, String or IRecord,
     *             or the list is not a list of Double, String or IRecord (or
     *             empty).
     */
    public void insertAt(String key, int index, Object value);
    
    
    /**
     * Replaces a value at the specified index.
     * 
     * @param key
     *            Key.
     * @param index
     *            Index.
     * @param value
     *            Value to set.
     * @throws InvalidParameterException
     *             If the value is not an instance of Double, String or IRecord,
     *             or the list is not a list of Double, String or IRecord (or
     *             empty).
     */
    public void replace(String key, int index, Object value);
    
    public void reset(String key);
    
    /**
     * Returns a List, so the key order is significant; sortKeySet changes that order.
     */
    public List<String> getKeySet();
    
    public void sortKeySet();
    
    
    // Convenience methods
    
    public String getID();
    
    public String getTitle();
    
    public String getName();
    
    /**
     * 
     * @return lines of comment (each line should be put in a paragraph (or wrapped if styles do not provide a preformatted text style))
     */
    public List<String> getDescription();
    
    /**
     * For internal use only. This is a transient property - not persistent!
     * 
     * @return the object (whatever it is)
     */
    public Object getWrappedObject();
    
    public String getUniqueIdentifier();
    
    public String getProjectUniqueIdentifier();
    
    public String getDisplayName();
    
    public String getTypeName();
    
    public String getTypeID();
    
    public String getCommitVersion();
    
    public String getDateOfLastModification();
    
    /**
     * Boxed Long rather than long, so callers must handle a null result. The same applies to the
     * other _MilliSecondsSince_01_01_1970 getters.
     */
    public Long getDateOfLastModification_MilliSecondsSince_01_01_1970();
    
    public String getLastModifier();
    
    public String getCreationDate();
    
    public Long getCreationDate_MilliSecondsSince_01_01_1970();
    
    public String getCreator();
    
    public String getModificationCount();
    
    /**
     * Answers for the record as a whole; hasPropertyValue below checks a single named property.
     */
    public boolean hasCustomPropertyValues();

    public boolean hasPropertyValue(String propertyName);

    /**
     * Single-string view of a property. For multi-valued content, use getPropertyAsStringList.
     */
    public String getPropertyAsString(String propertyName);

    public List<String> getPropertyAsStringList(String propertyName);

    /**
     * Kept only as a deprecated alias. getPropertyAsStringList has the same parameter and return
     * types despite this method's name.
     */
    @Deprecated
    public List<String> getPropertyAsStringArray(String propertyName);

    /**
     * Takes a pseudo-property name, not a plain property name, like the other file and date-time
     * accessors below.
     */
    public String getFileProperty(String pseudoPropertyName);
    
    /**
     * Overload with sizing arguments. Both are primitives, so they can never be null; the height
     * limit is in millimetres.
     */
    public String getFileProperty(String pseudoPropertyName, double reqRatio, double maxHeight_inMM);
    
    public String getFilePropertyAsFileName(String pseudoPropertyName);
    
    /**
     * Variant with an explicit fallback name, for when no file name is available under the
     * pseudo-property.
     */
    public String getFilePropertyAsFileName(String pseudoPropertyName, String defaultFileName);
    
    /**
     * Unlike the Base64 variant below, these two list forms take a file name as their second
     * argument.
     */
    public List<String> getFilePropertyAsStringList(String pseudoPropertyName, String filename);
    
    public List<String> getFilePropertyAsRawStringList(String pseudoPropertyName, String filename);
    
    public List<String> getFilePropertyAsBase64StringList(String pseudoPropertyName, boolean lineBreakes);
    
    public Long getDateTimeProperty_MilliSecondsSince_01_01_1970(String pseudoPropertyName);
    
    public String getCategoryID();
    
    public String getCategoryLabel();
    
    public boolean hasDefaultCategory();
    
    
    public String getObjectType();
    
    /**
     * Untyped access; the _asSingleLine and _asParagraphList variants below return String views of
     * the same attribute name.
     */
    public Object getAttribute(String attributeName);
    
    public String getAttribute_asSingleLine(String attributeName);
    
    public List<String> getAttribute_asParagraphList(String attributeName);
    
    public Long getAttribute_asTimestamp_MilliSecondsSince_01_01_1970(String pseudoPropertyName);
    
}
