/*
 * Holds data for document generation as a map from string keys to ordered value lists, where each
 * key is marked either as a single-valued property or as a repeatable child. A record can be
 * filled from cockpit data, from typed data through the encode methods, or from an XML parser
 * through the element-builder callbacks; the same key map serves all three. The getters turn
 * stored values into text, dates, parsed timestamps or decoded file content, and decodeNonNullData
 * rebuilds typed data by walking the keys in key-set order. Identity for equals, hashCode and the
 * no-key sort order comes from the unique identifier keys, with a lazily generated id when those
 * are missing.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.ICockpitData;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.codec.data.EXDataAssemblingFailed;
import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXUnknownFlagOrPropertyOrChildRoleForStructuredData;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IElementaryDataFactory;
import com.velrevia.lib.codec.data.IElementaryDataType;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.IStructuredDataFactory;
import com.velrevia.lib.codec.data.IStructuredDataType;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.SubDataType;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.IXMLRootElementFactoryWO;
import com.velrevia.lib.codec.xml.IXMLRootElementRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLAttributeName;
import com.velrevia.lib.codec.xml.XMLAttributeValue;
import com.velrevia.lib.codec.xml.XMLCharacters;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.codec.xml.XMLProcessingInstructionItem;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

import de.welreren.lib.localisation.DateFormatHelper;
import de.welreren.lib.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Record implements IRecord, IXMLRootElementFactoryWO, IXMLElementWO, IXMLRootElementRO {

	/**
	 * Passed unchanged to every nested Record created by createAndSet, createAndAdd,
	 * createChildElement and structured encoding, and used when writing file properties out.
	 */
	private final IGraphicsAndFilesHelper graphicsAndFilesHelper;
	/**
	 * Locale for formatting date properties; like the helper above, it is handed down to every
	 * nested Record this one creates.
	 */
	private final Locale locale;

	/**
	 * Joins one value or a group of values into a single string, or gives null. Arrays and
	 * collections are iterated, and anything else is treated as a one-element group. An empty
	 * group, or a single null element, yields null. With two or more elements, a null element is
	 * written as one space, so ["a", null, "b"] with separator ", " gives "a,  , b".
	 */
	public static String toString(final Object value, final String separator) {
		final String string;
		if (value != null) {
			final Collection<?> objects;
			if (value instanceof Object[]) {
				final Object[] typedValue = (Object[]) value;
				objects = Arrays.asList(typedValue);
			} else if (value instanceof String[]) {
				final String[] typedValue = (String[]) value;
				objects = Arrays.asList(typedValue);
			} else if (value instanceof Collection<?>) {
				final Collection<?> typedValue = (Collection<?>) value;
				objects = typedValue;
			} else {
				objects = Collections.singletonList(value);
			}
			if (objects.isEmpty()) {
				string = null;
			} else {
				if (objects.size() != 1) {
					final StringBuilder stringConcatenation = new StringBuilder();
					for (final Object object : objects) {
						if (stringConcatenation.length() > 0) {
							stringConcatenation.append(separator);
						}
						// Null elements become a blank rather than "null" so the separators still
						// line up.
						stringConcatenation.append(object == null ? " " : object.toString()); //$NON-NLS-1$
					}
					string = stringConcatenation.toString();
				} else {
					final Object object = objects.iterator().next();
					if (object == null) {
						string = null;
					} else {
						string = object.toString();
					}
				}
			}
		} else {
			string = null;
		}
		return string;
	}

	/**
	 * Converts each element separately through toString, so an element that is itself a collection
	 * is flattened into one string with the separator. A null value yields a null list, and a null
	 * element yields a null entry. An empty collection yields an empty list.
	 */
	private static List<String> toStringList(final Object value, final String separator) {
		final List<String> stringList;
		if (value != null) {
			final Collection<?> objects;
			if (value instanceof Object[]) {
				final Object[] typedValue = (Object[]) value;
				objects = Arrays.asList(typedValue);
			} else if (value instanceof String[]) {
				final String[] typedValue = (String[]) value;
				objects = Arrays.asList(typedValue);
			} else if (value instanceof Collection<?>) {
				final Collection<?> typedValue = (Collection<?>) value;
				objects = typedValue;
			} else {
				objects = Collections.singletonList(value);
			}
			stringList = new ArrayList<>(objects.size());
			for (final Object object : objects) {
				stringList.add(toString(object, separator));
			}
		} else {
			stringList = null;
		}
		return stringList;
	}

	/**
	 * <p>
	 * Ordered list of keys that have been set.
	 * </p>
	 * 
	 */
	private final List<String> allKeysInAdditionOrder;

	/**
	 * <p>
	 * Contains a list of objects, that represent the properties or children associated to a key.
	 * </p>
	 * 
	 */
	private final Map<String, List<Object>> key2propertiesAndChildren;

	/**
	 * <p>
	 * Keys that were first created by adding children (see {@link #add(String, Object)}, {@link #addAll(String, Collection)} and/or {@link #createAndAdd(String)}).
	 * </p>
	 */
	private final Set<String> keysOfChildren;
	/**
	 * Either "projectUniqueIdentifier-uniqueIdentifier", the unique identifier alone, or null. It
	 * is rebuilt by updateUIDCache whenever either key changes, and equals, hashCode and
	 * getCompareString read it.
	 */
	private String uidCache;
	/**
	 * Generated once on first need and then kept, so a record without identifiers compares and
	 * hashes consistently with itself over its lifetime.
	 */
	private String fallBackUID;

	/**
	 * Key of the value used when encoding elementary data into a record.
	 */
	public static final String KEY_ELEMENTARY_DATA = "value";
	/**
	 * Flag value accepted as a String when decoding. Encoding writes Boolean.TRUE instead, through
	 * set(String).
	 */
	public static final String VALUE_FLAG_TRUE = "true";

	/**
	 * Empty record with no keys and no identifier; its identity falls back to a generated id until
	 * uniqueIdentifier is set.
	 */
	public Record(final IGraphicsAndFilesHelper graphicsAndFilesHelper, final Locale locale) {
		this.graphicsAndFilesHelper = graphicsAndFilesHelper;
		this.locale = locale;
		this.allKeysInAdditionOrder = new ArrayList<>();
		this.key2propertiesAndChildren = new HashMap<>();
		this.keysOfChildren = new HashSet<>();
		this.uidCache = null;
		this.fallBackUID = null;
	}

	/**
	 * Copies the standard fields of the cockpit object into keys. A null white list means copy
	 * every field. wrappedObject is stored regardless of the list, and it is stored first, so it
	 * heads the key set.
	 */
	public Record(final IGraphicsAndFilesHelper graphicsAndFilesHelper, final Locale locale, final ICockpitData cockpitData, final Set<String> keyWhiteList) {
		this.graphicsAndFilesHelper = graphicsAndFilesHelper;
		this.locale = locale;
		this.allKeysInAdditionOrder = new ArrayList<>();
		this.key2propertiesAndChildren = new HashMap<>();
		this.keysOfChildren = new HashSet<>();
		this.uidCache = null;
		this.fallBackUID = null;

		{
			this.set("wrappedObject", cockpitData);
			if (keyWhiteList == null || keyWhiteList.contains("uniqueIdentifier")) {
				// Setting this key, and projectUniqueIdentifier below, triggers updateCaches, so
				// the record's identity is known as soon as the constructor returns.
				this.set("uniqueIdentifier", cockpitData.getUniqueIdentifier());
			}
			if (keyWhiteList == null || keyWhiteList.contains("projectUniqueIdentifier")) {
				this.set("projectUniqueIdentifier", cockpitData.getProjectUniqueIdentifier());
			}
			if (keyWhiteList == null || keyWhiteList.contains("displayName")) {
				this.set("displayName", cockpitData.getDisplayName());
			}
			if (keyWhiteList == null || keyWhiteList.contains("typeName")) {
				this.set("typeName", cockpitData.getTypeName());
			}
			if (keyWhiteList == null || keyWhiteList.contains("typeID")) {
				this.set("typeID", cockpitData.getTypeID());
			}
			if (keyWhiteList == null || keyWhiteList.contains("commitVersion")) {
				this.set("commitVersion", cockpitData.getCommitVersion());
			}
			if (keyWhiteList == null || keyWhiteList.contains("dateOfLastModification")) {
				// Timestamps are stored as decimal strings, and only when present.
				// getDateTimeProperty_MilliSecondsSince_01_01_1970 parses them back. The other
				// fields are set even when their getter returns null, so isSet reports them.
				final Long dateOfLastModification = cockpitData.getDateOfLastModification_MilliSecondsSince_01_01_1970();
				if (dateOfLastModification != null) {
					this.set("dateOfLastModification", dateOfLastModification.toString());
				}
			}
			if (keyWhiteList == null || keyWhiteList.contains("lastModifier")) {
				this.set("lastModifier", cockpitData.getLastModifier());
			}
			if (keyWhiteList == null || keyWhiteList.contains("creationDate")) {
				final Long creationDate = cockpitData.getCreationDate_MilliSecondsSince_01_01_1970();
				if (creationDate != null) {
					this.set("creationDate", creationDate.toString());
				}
			}
			if (keyWhiteList == null || keyWhiteList.contains("creator")) {
				this.set("creator", cockpitData.getCreator());
			}
			if (keyWhiteList == null || keyWhiteList.contains("modificationCount")) {
				this.set("modificationCount", cockpitData.getModificationCount());
			}
		}
	}

	/**
	 * Orders two records by the concatenated string of their sort keys, compared
	 * lexicographically. Numbers stored as strings therefore sort as text, so "10" comes before
	 * "9".
	 */
	public static int compare(final IRecord record1, final IRecord record2, final List<String> keysForSorting) {
		return getCompareString((Record) record1, keysForSorting).compareTo(getCompareString((Record) record2, keysForSorting));
	}

	/**
	 * For keys [name, id] with name "A" and id absent, the result is "A- -". With no sort keys,
	 * the record's identity string is used instead, which gives a stable but arbitrary order.
	 */
	private static String getCompareString(final Record record, final List<String> keysForSorting) {
		final String compareString;
		if (!keysForSorting.isEmpty()) {
			final StringBuilder compareStringBuilder = new StringBuilder();
			for (final String key : keysForSorting) {
				final String compareStringForKey = Record.getCompareStringForKey(record, key);
				compareStringBuilder.append(compareStringForKey);
				compareStringBuilder.append('-');
			}

			compareString = compareStringBuilder.toString();
		} else {
			compareString = record.getForcedUniqueIdentifier();
		}
		return compareString;
	}

	private static String getCompareStringForKey(final IRecord record, final String key) {
		// Uses only the last value of the key, because get returns the last entry of the list.
		String propertyString = toString(record.get(key), " "); //$NON-NLS-1$
		if (propertyString == null) {
			propertyString = " "; //$NON-NLS-1$
		}
		return propertyString;
	}

	/**
	 * Prefers the identifier built from the stored keys. Otherwise it uses the per-instance
	 * generated id, so two distinct records without identifiers are never equal.
	 */
	private String getForcedUniqueIdentifier() {
		final String forcedUid;
		if (this.uidCache != null) {
			forcedUid = this.uidCache;
		} else {
			forcedUid = this.getFallbackUID();
		}
		return forcedUid;
	}

	private String getFallbackUID() {
		if (this.fallBackUID == null) {
			this.fallBackUID = UUIDGenerator.getUniqueID();
		}
		return this.fallBackUID;
	}

	/**
	 * The hash follows uidCache, so it changes whenever uniqueIdentifier or
	 * projectUniqueIdentifier is set, added or reset. Records held in hash-based collections must
	 * not have those keys changed while they are stored.
	 */
	@Override
	public int hashCode() {
		return this.getForcedUniqueIdentifier().hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		final boolean equals;
		if (obj == null) {
			equals = false;
		} else if (obj instanceof Record) {
			final Record otherRecord = (Record) obj;
			// Same instance short-circuits to true. Otherwise equality is equality of forced
			// identifiers, so two different records that carry the same project and unique
			// identifier are equal.
			if (otherRecord == this) {
				equals = true;
			} else {
				equals = this.getForcedUniqueIdentifier().equals(otherRecord.getForcedUniqueIdentifier());
			}
		} else {
			equals = false;
		}
		return equals;
	}

	/**
	 * Only the two identifier keys affect cached state. Every mutator calls this after changing a
	 * key so that uidCache stays in step with the stored values.
	 */
	private void updateCaches(final String modifiedKey) {
		if ("uniqueIdentifier".equals(modifiedKey) || "projectUniqueIdentifier".equals(modifiedKey)) {
			this.updateUIDCache();
		}
	}

	/**
	 * For project id "P1" and unique id "42" the cache becomes "P1-42". A missing or empty project
	 * id leaves just "42". A missing or empty unique id clears the cache, so identity reverts to
	 * the fallback id even when a project id is present.
	 */
	private void updateUIDCache() {
		final String uid = this.getUniqueIdentifier();
		if (uid != null && !uid.isEmpty()) {
			final String puid = this.getProjectUniqueIdentifier();
			if (puid != null && !puid.isEmpty()) {
				this.uidCache = new StringBuilder(puid).append('-').append(uid).toString();
			} else {
				this.uidCache = uid;
			}
		} else {
			this.uidCache = null;
		}
	}

	/*
	 * @param key the key for which the children are requested
	 * @param asChild whether the key in question is set through a child or a property
	 */
	private List<Object> getOrCreateChildren(final String key, final boolean asChild) {
		// The property-or-child marking is decided only when the key is first created. Later calls
		// with the other kind do not change keysOfChildren.
		List<Object> children = this.key2propertiesAndChildren.get(key);
		if (children == null) {
			children = new ArrayList<>();
			// The key is appended to the ordered key list only on first creation, so re-setting an
			// existing key keeps its original position.
			this.allKeysInAdditionOrder.add(key);
			if (asChild) {
				this.keysOfChildren.add(key);
			}
			this.key2propertiesAndChildren.put(key, children);
		}
		return children;
	}

	@Override
	public void set(final String key) {
		this.set(key, Boolean.TRUE);
	}

	@Override
	public void set(final String key, final Object value) {
		final List<Object> children = this.getOrCreateChildren(key, false);
		children.clear();
		children.add(value);
		this.updateCaches(key);
	}

	@Override
	public void add(final String key, final Object value) {
		if (value != null) {
			final List<Object> children = this.getOrCreateChildren(key, true);
			children.add(value);
			this.updateCaches(key);
		}
	}

	@Override
	public void addAll(final String key, final Collection<? extends Object> values) {
		// A null or empty collection creates no key. Null elements inside a non-empty collection
		// are stored as they are, unlike with add.
		if (values != null && !values.isEmpty()) {
			final List<Object> children = this.getOrCreateChildren(key, true);
			for (final Object value : values) {
				children.add(value);
			}
			this.updateCaches(key);
		}
	}

	@Override
	public IRecord createAndSet(final String key) {
		// The new child inherits this record's helper and locale, and it replaces any existing
		// values of the key.
		final Record newChild = new Record(this.graphicsAndFilesHelper, this.locale);
		this.set(key, newChild);
		return newChild;
	}

	@Override
	public IRecord createAndAdd(final String key) {
		final Record newChild = new Record(this.graphicsAndFilesHelper, this.locale);
		this.add(key, newChild);
		return newChild;
	}

	@Override
	public boolean isSet(final String key) {
		final boolean isSet;
		isSet = this.key2propertiesAndChildren.containsKey(key);
		return isSet;
	}

	@Override
	public boolean isTrue(final String key) {
		// True only for a property key, never one first created as a child, holding exactly one
		// value equal to Boolean.TRUE. The String "true" does not count here.
		final List<Object> children = this.key2propertiesAndChildren.get(key);
		if (children != null && children.size() == 1) {
			final Object child = children.get(0);
			if (Boolean.TRUE.equals(child) && !this.keysOfChildren.contains(key)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isProperty(final String key) {
		// Requires exactly one value and a key that was first created as a property. A property
		// key holding two values, for example after add, is not a property.
		final List<Object> children = this.key2propertiesAndChildren.get(key);
		if (children != null && children.size() == 1) {
			if (!this.keysOfChildren.contains(key)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object get(final String key) {
		final Object child;
		final List<Object> children = this.key2propertiesAndChildren.get(key);
		if (children != null) {
			final int nrOfChildren = children.size();
			if (nrOfChildren > 0) {
				child = children.get(nrOfChildren - 1);
			} else {
				child = null;
			}
		} else {
			child = null;
		}
		return child;
	}

	@Override
	public List<Object> getAll(final String key) {
		// Returns the live internal list when the key exists, so changes to it alter the record
		// without going through updateCaches. An immutable empty list is returned otherwise.
		List<Object> children = this.key2propertiesAndChildren.get(key);
		if (children == null) {
			children = Collections.emptyList();
		}
		return children;
	}

	@Override
	public int getNrOfEntries(final String key) {
		return this.getAll(key).size();
	}

	/**
	 * Out-of-range indexes, including negative ones, give null instead of throwing.
	 */
	@Override
	public Object get(final String key, final int index) {
		final List<Object> all = this.getAll(key);
		if (index >= 0 && index < all.size()) {
			return all.get(index);
		} else {
			return null;
		}

	}

	@Override
	public void insertAt(final String key, final int index, final Object value) {
		if (value != null) {
			final List<Object> children = this.getOrCreateChildren(key, true);
			// The index is clamped into the valid insertion range. With 3 entries, index 10
			// becomes 3, an append, and index -2 becomes 0, a prepend.
			final int indexForArray = Math.max(0, Math.min(children.size(), index));
			children.add(indexForArray, value);
			this.updateCaches(key);
		}
	}

	@Override
	public void replace(final String key, final int index, final Object value) {
		if (value != null) {
			final int nrOfEntries = this.getNrOfEntries(key);
			if (index >= 0 && index < nrOfEntries) {
				final List<Object> children = this.getOrCreateChildren(key, true);
				children.set(index, value);
				this.updateCaches(key);
			}
		}
	}

	@Override
	public void reset(final String key) {
		this.allKeysInAdditionOrder.remove(key);
		this.key2propertiesAndChildren.remove(key);
		this.keysOfChildren.remove(key);
		// Resetting an identifier key recomputes uidCache, which may change the record's hashCode
		// and equality.
		this.updateCaches(key);
	}

	@Override
	public List<String> getKeySet() {
		// Returns the internal ordered list itself, which decodeNonNullStructuredData and
		// getAttributes iterate.
		return this.allKeysInAdditionOrder;
	}

	@Override
	public void sortKeySet() {
		// Replaces the addition order with alphabetical order for good. This changes the order in
		// which keys are decoded and attributes are returned.
		Collections.sort(this.allKeysInAdditionOrder);
	}

	@Override
	public String getID() {
		return toString(this.get("id"), " "); //$NON-NLS-1$
	}

	@Override
	public String getTitle() {
		return toString(this.get("title"), " "); //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return toString(this.get("name"), " "); //$NON-NLS-1$
	}

	@Override
	public List<String> getDescription() {
		// getAll never returns null, so a record without a description yields an empty list rather
		// than null.
		return Record.toStringList(this.getAll("description"), " "); //$NON-NLS-1$
	}

	@Override
	public Object getWrappedObject() {
		return this.get("wrappedObject");
	}

	@Override
	public String getUniqueIdentifier() {
		return toString(this.get("uniqueIdentifier"), " ");
	}

	@Override
	public String getProjectUniqueIdentifier() {
		return toString(this.get("projectUniqueIdentifier"), " ");
	}

	@Override
	public String getDisplayName() {
		return toString(this.get("displayName"), " "); //$NON-NLS-1$
	}

	@Override
	public String getTypeName() {
		return toString(this.get("typeName"), " "); //$NON-NLS-1$
	}

	@Override
	public String getTypeID() {
		return toString(this.get("typeID"), " "); //$NON-NLS-1$
	}

	@Override
	public String getCommitVersion() {
		return toString(this.get("commitVersion"), " "); //$NON-NLS-1$
	}

	@Override
	public String getDateOfLastModification() {
		// Gives the locale-formatted date. The raw millisecond value is available from the
		// matching _MilliSecondsSince_01_01_1970 getter.
		return this.getDatePropertyAsHTMLString("dateOfLastModification");
	}

	@Override
	public Long getDateOfLastModification_MilliSecondsSince_01_01_1970() {
		return this.getDateTimeProperty_MilliSecondsSince_01_01_1970("dateOfLastModification");
	}

	@Override
	public String getLastModifier() {
		return toString(this.get("lastModifier"), " "); //$NON-NLS-1$
	}

	@Override
	public String getCreationDate() {
		return this.getDatePropertyAsHTMLString("creationDate");
	}

	@Override
	public Long getCreationDate_MilliSecondsSince_01_01_1970() {
		return this.getDateTimeProperty_MilliSecondsSince_01_01_1970("creationDate");
	}

	@Override
	public String getCreator() {
		return toString(this.get("creator"), " "); //$NON-NLS-1$
	}

	@Override
	public String getModificationCount() {
		return toString(this.get("modificationCount"), " ");
	}

	@Override
	public boolean hasCustomPropertyValues() {
		// Any key with the "custom." prefix counts, whatever its value, including null.
		boolean hasCustomPropertyValues = false;
		for (final String key : this.getKeySet()) {
			if (key.startsWith("custom.")) {
				hasCustomPropertyValues = true;
				break;
			}
		}
		return hasCustomPropertyValues;
	}

	@Override
	public boolean hasPropertyValue(final String propertyID) {
		// A key whose last value is null counts as having no value, although isSet is true for it.
		if (this.get(propertyID) != null) {
			return true;
		}
		return false;
	}

	@Override
	public String getPropertyAsString(final String propertyID) {
		final String propertyAsString;
		// The values under the "_dateProperty" key act as a list of property IDs to render as
		// dates. The values under "_commaSeparatedProperty" list properties whose multiple
		// elements are joined with ", " instead of a space.
		if (this.getAll("_dateProperty").contains(propertyID)) {
			propertyAsString = this.getDatePropertyAsHTMLString(propertyID);
		} else if (this.getAll("_commaSeparatedProperty").contains(propertyID)) {
			propertyAsString = toString(this.get(propertyID), ", "); //$NON-NLS-1$
		} else {
			propertyAsString = toString(this.get(propertyID), " "); //$NON-NLS-1$
		}
		return propertyAsString;
	}

	/**
	 * The stored value is read as a millisecond timestamp string. A missing or non-numeric value
	 * gives null instead of a formatted date.
	 */
	private String getDatePropertyAsHTMLString(final String key) {
		final Long longDate = this.getDateTimeProperty_MilliSecondsSince_01_01_1970(key);
		final String htmlDate;
		if (longDate != null) {
			final Date date = new Date(longDate.longValue());
			htmlDate = DateFormatHelper.getDefault().getDateFormat(this.locale).format(date);
		} else {
			htmlDate = null;
		}
		return htmlDate;
	}

	@Override
	public List<String> getPropertyAsStringList(final String propertyID) {
		final List<String> propertyAsStringList;
		if (this.getAll("_dateProperty").contains(propertyID)) {
			propertyAsStringList = Collections.singletonList(this.getDatePropertyAsHTMLString(propertyID));
		} else {
			propertyAsStringList = Record.toStringList(this.getAll(propertyID), " "); //$NON-NLS-1$
		}
		return propertyAsStringList;
	}

	@Override
	public List<String> getPropertyAsStringArray(final String propertyID) {
		return this.getPropertyAsStringList(propertyID);
	}

	@Override
	public String getFileProperty(final String propertyID) {
		return this.getFileProperty(propertyID, 0.0, 0.0);
	}

	@Override
	public String getFileProperty(final String propertyID, final double width_mm, final double height_mm) {
		// The property holds the Base64 content, and the sibling key propertyID +
		// "._originalfileName" holds the original file name used for the written file.
		final byte[] fileContent = this.getFileContent(propertyID);
		final String originalFileName = this.getPropertyAsString(propertyID + "._originalfileName"); //$NON-NLS-1$
		final String snippet = ReportFileHelper.writeFileIntoPostProcessingFile(this.graphicsAndFilesHelper, originalFileName, fileContent, width_mm,
				height_mm);
		return snippet;
	}

	@Override
	public String getFilePropertyAsFileName(final String propertyID) {
		return this.getFilePropertyAsFileName(propertyID, ""); //$NON-NLS-1$
	}

	@Override
	public String getFilePropertyAsFileName(final String propertyID, final String fileNamePrefix) {

		final byte[] fileContent = this.getFileContent(propertyID);
		final String originalFileName = this.getPropertyAsString(propertyID + "._originalfileName"); //$NON-NLS-1$
		// For "report.pdf" the base name comes from FileHelper and the extension is ".pdf", dot
		// included. A name without a dot gets an empty extension.
		final String prefix = fileNamePrefix + FileHelper.getFileNameWithoutExtension(originalFileName);
		final int lastDotIndex = originalFileName.lastIndexOf('.');
		final String extension = lastDotIndex != -1 ? originalFileName.substring(lastDotIndex) : ""; //$NON-NLS-1$
		final File file = ReportFileHelper.writeFileIntoPreProcessingFile(fileContent, prefix, extension);

		final String fileName;
		{
			fileName = AbstractAttributeOwnerDocGenProxy.getFileName(file);
		}

		return fileName;
	}

	@Override
	public List<String> getFilePropertyAsStringList(final String propertyID, final String characterEncoding) {
		// Reads the file as raw text lines in the given encoding first, then passes them through
		// the HTML-encoding and normalising step.
		final List<String> fileContentAsStringListNONHTML = this.getFilePropertyAsRawStringList(propertyID, characterEncoding);
		return AbstractAttributeOwnerDocGenProxy.convertFileContentIntoHTMLEncodedNormalisedMultilineTextOutput(fileContentAsStringListNONHTML);
	}

	@Override
	public List<String> getFilePropertyAsRawStringList(final String propertyID, final String characterEncoding) {
		final byte[] fileContent = this.getFileContent(propertyID);
		return AbstractAttributeOwnerDocGenProxy.convertFileContentIntoRawStringList(characterEncoding, fileContent);
	}

	@Override
	public List<String> getFilePropertyAsBase64StringList(final String propertyID, final boolean breakLines) {
		final byte[] fileContent = this.getFileContent(propertyID);
		return AbstractAttributeOwnerDocGenProxy.getBase64StringList(breakLines, fileContent);
	}

	/**
	 * The Base64 text may be spread over several values of the property. They are concatenated
	 * into one string before decoding.
	 */
	private byte[] getFileContent(final String propertyID) {
		final List<String> base64FileContent = this.getPropertyAsStringList(propertyID);
		final String fileContentBase64Encoded = ReportFileHelper.concatenate(base64FileContent, false, false);
		final byte[] fileContent = ReportFileHelper.decodeBase64File(fileContentBase64Encoded);
		return fileContent;
	}

	@Override
	public Long getDateTimeProperty_MilliSecondsSince_01_01_1970(final String propertyID) {
		// Accepts a decimal string with surrounding whitespace, so " 1234 " gives 1234. Any other
		// text gives null instead of an exception.
		final String valueAsString = toString(this.get(propertyID), " "); //$NON-NLS-1$
		if (valueAsString == null) {
			return null;
		}
		try {
			return Long.valueOf(valueAsString.trim());
		} catch (final NumberFormatException exception) {
			return null;
		}
	}

	@Override
	public String getCategoryID() {
		return toString(this.get("categoryID"), " ");
	}

	@Override
	public String getCategoryLabel() {
		return toString(this.get("categoryLabel"), " ");
	}

	@Override
	public boolean hasDefaultCategory() {
		if (this.get("categoryID") == null) {
			return true;
		}
		return false;
	}

	/**
	 * A Record is already an IRecord, so it returns itself without copying.
	 */
	public IRecord toRecord() {
		return this;
	}

	public IRecord toRecord(final Set<String> keyWhiteList) {
		return this;
	}

	@Override
	public String getObjectType() {
		return toString(this.get("objectType"), " "); //$NON-NLS-1$
	}

	@Override
	public Object getAttribute(final String attributeID) {
		return this.get(attributeID);
	}

	@Override
	public String getAttribute_asSingleLine(final String attributeID) {
		return this.getPropertyAsString(attributeID);
	}

	@Override
	public List<String> getAttribute_asParagraphList(final String attributeID) {
		return this.getPropertyAsStringList(attributeID);
	}

	@Override
	public Long getAttribute_asTimestamp_MilliSecondsSince_01_01_1970(final String attributeID) {
		return this.getDateTimeProperty_MilliSecondsSince_01_01_1970(attributeID);
	}

	/**
	 * Writes typed data into this record. An elementary type becomes a single "value" entry. A
	 * structured type spreads its roles over this record's keys. The data must not be null;
	 * callers check that with the type first.
	 */
	public void encodeNonNullData(final IDataType dataType, final Object data) {
		final Class<? extends IDataType> type = dataType.getStructureType();
		final IDataType concreteDataType = dataType.getConcreteDataType();
		// The branch is chosen by the structure type, but the cast is applied to the concrete data
		// type, which must match that structure.
		if (IElementaryDataType.class.isAssignableFrom(type)) {
			final IElementaryDataType elementaryDataType = (IElementaryDataType) concreteDataType;
			this.encodeNonNullElementaryData(data, elementaryDataType);
		} else if (IStructuredDataType.class.isAssignableFrom(type)) {
			final IStructuredDataType structuredDataType = (IStructuredDataType) concreteDataType;
			this.encodeNonNullStructuredData(data, structuredDataType);
		} else {
			throw new IllegalArgumentException();
		}

	}

	private void encodeNonNullElementaryData(final Object data, final IElementaryDataType elementaryDataType) {
		final String valueAsString = elementaryDataType.getValueAsString(data);
		// Stored as a String, which is the form decodeNonNullElementaryData requires.
		this.set(Record.KEY_ELEMENTARY_DATA, valueAsString);
	}

	private void encodeNonNullStructuredData(final Object data, final IStructuredDataType structuredDataType) {
		for (final IKey role : structuredDataType.getFlagAndPropertyAndChildRoles(data)) {
			final String key = role.toCanonicalString();
			final SubDataType subDataType = structuredDataType.getSubDataType(role);
			// Every role is visited in the order the structured type lists them. Flags map to set
			// or reset, a property maps to a single value, and children map to appended values.
			if (subDataType.isFlag()) {
				if (structuredDataType.isSet(data, role)) {
					// An unset flag is removed rather than stored as false, so stale flags left
					// from earlier encoding are cleared.
					this.set(key);
				} else {
					this.reset(key);
				}
			} else if (subDataType.isProperty()) {
				final IDataType dataTypeOfPropertyOrChildren = structuredDataType.getDataTypeOfPropertyOrChildren(data, role);
				final Object property = structuredDataType.getProperty(data, role);
				final Object encodedProperty = encodePropertyOrChild(dataTypeOfPropertyOrChildren, property);
				// A null property is stored as a null value, so the key exists and decoding sees
				// it.
				this.set(key, encodedProperty);
			} else if (subDataType.isChild()) {
				final IDataType dataTypeOfPropertyOrChildren = structuredDataType.getDataTypeOfPropertyOrChildren(data, role);
				for (final Object child : structuredDataType.getChildren(data, role)) {
					final Object encodedChild = encodePropertyOrChild(dataTypeOfPropertyOrChildren, child);
					// add drops null values, so children that encode to null are not kept.
					this.add(key, encodedChild);
				}
			} else {
				throw new IllegalArgumentException();
			}

		}
	}

	/**
	 * Produces the stored form of one property or child: null for null data, a String for
	 * elementary data, or a new nested Record for structured data.
	 */
	public Object encodePropertyOrChild(final IDataType dataType, final Object data) {
		final Object encodedObject;
		if (dataType.isNull(data)) {
			encodedObject = null;
		} else {
			final Class<? extends IDataType> type = dataType.getStructureType();
			final IDataType concreteDataType = dataType.getConcreteDataType();
			if (IElementaryDataType.class.isAssignableFrom(type)) {
				final IElementaryDataType elementaryDataType = (IElementaryDataType) concreteDataType;
				encodedObject = encodeNonNullElementaryDataAsString(elementaryDataType, data);
			} else if (IStructuredDataType.class.isAssignableFrom(type)) {
				final IStructuredDataType structuredDataType = (IStructuredDataType) concreteDataType;
				encodedObject = this.encodeNonNullStructuredData(structuredDataType, data);
			} else {
				throw new IllegalArgumentException("Data type is neither elementary nor structured");
			}
		}
		return encodedObject;
	}

	private static String encodeNonNullElementaryDataAsString(final IElementaryDataType dataType, final Object data) {
		return dataType.getValueAsString(data);
	}

	/**
	 * Encodes into a fresh record that shares this record's helper and locale, so nested data
	 * becomes a tree of Records.
	 */
	private Record encodeNonNullStructuredData(final IStructuredDataType dataType, final Object data) {
		final Record newChild = new Record(this.graphicsAndFilesHelper, this.locale);
		newChild.encodeNonNullStructuredData(dataType, data);
		return newChild;
	}

	/**
	 * Reverse of encodeNonNullData, reading from this record's keys. For a structured type, keys
	 * are decoded in key-set order, so sortKeySet changes the order in which roles reach the
	 * factory.
	 */
	public Object decodeNonNullData(final IDataType dataType) throws EXDataCreationFailed {
		final Object data;
		final Class<? extends IDataType> type = dataType.getStructureType();
		final IDataType concreteDataType = dataType.getConcreteDataType();
		if (IElementaryDataType.class.isAssignableFrom(type)) {
			final IElementaryDataType elementaryDataType = (IElementaryDataType) concreteDataType;
			data = this.decodeNonNullElementaryData(elementaryDataType);
		} else if (IStructuredDataType.class.isAssignableFrom(type)) {
			final IStructuredDataType structuredDataType = (IStructuredDataType) concreteDataType;
			data = this.decodeNonNullStructuredData(structuredDataType);
		} else {
			throw new IllegalArgumentException("Data type is neither elementary nor structured");
		}
		return data;
	}

	private Object decodeNonNullElementaryData(final IElementaryDataType dataType) throws EXDataCreationFailed {
		final Object value = this.get(Record.KEY_ELEMENTARY_DATA);
		// Only a String under "value" is accepted. A missing key, a null value or any other type
		// fails decoding.
		if (value == null || !(value instanceof String)) {
			throw new EXDataCreationFailed(new IllegalArgumentException("value contains no string"));
		} else {
			final String valueAsString = (String) value;
			final IElementaryDataFactory dataFactory = dataType.createDataFactory();
			dataFactory.setCharacters(valueAsString);
			final Object data = dataFactory.createDataElement();
			return data;
		}
	}

	private Object decodeNonNullStructuredData(final IStructuredDataType dataType) throws EXDataCreationFailed {
		final IStructuredDataFactory dataFactory = dataType.createDataFactory();
		// Each key is mapped to a role. Whether an unknown or faulty key aborts decoding or is
		// skipped is decided by the factory in decodeFlagOrPropertyOrChild.
		for (final String key : this.getKeySet()) {
			this.decodeFlagOrPropertyOrChild(dataType, dataFactory, key);
		}
		final Object data = dataFactory.createDataElement();
		return data;
	}

	private void decodeFlagOrPropertyOrChild(final IStructuredDataType dataType, final IStructuredDataFactory dataFactory, final String key)
			throws EXDataCreationFailed {
		// The key string is turned back into the role whose toCanonicalString produced it when
		// encoding.
		final IKey role = Key.getCanonicalKeyInstance(key);
		try {
			final SubDataType roleType = dataType.getSubDataType(role);
			if (roleType != null) {
				if (roleType.isFlag()) {
					final List<Object> values = this.getAll(key);
					// Zero values leave the flag unset. One value must be Boolean.TRUE,
					// Boolean.FALSE or the String "true", and more than one value is an error.
					if (values.size() == 1) {
						final Object value = values.get(0);
						if (value instanceof String) {
							final String valueAsString = (String) value;
							if (VALUE_FLAG_TRUE.equals(valueAsString)) {
								dataFactory.setFlag(role);
							} else {
								throw new EXDataCreationFailed(new IllegalArgumentException(key + " does not contain " + VALUE_FLAG_TRUE));
							}

						} else if (value instanceof Boolean) {
							final Boolean valueAsBoolean = (Boolean) value;
							// Boolean.FALSE is accepted silently and leaves the flag unset,
							// whereas any String other than "true" fails.
							if (valueAsBoolean) {
								dataFactory.setFlag(role);
							}
						} else {
							throw new EXDataCreationFailed(new IllegalArgumentException(key + " contains no Boolean and not String \"" + VALUE_FLAG_TRUE + "\""));
						}
					} else if (values.size() > 1) {
						throw new EXDataCreationFailed(new IllegalArgumentException("Flag " + key + " contains more than one values."));
					}
				} else if (roleType.isProperty() || roleType.isChild()) {
					final List<Object> values = this.getAll(key);
					// A property may hold at most one value. Children may hold any number, and
					// each value is handed to the factory in stored order.
					if (roleType.isProperty() && values.size() > 1) {
						throw new EXDataCreationFailed(new IllegalArgumentException("Property " + key + " contains more than one values."));
					}
					for (final Object value : values) {
						if (value == null) {
							// A null entry is added as a null element created by the data type.
							final Object propertyOrChild = dataType.createNullDataElement();
							dataFactory.addPropertyOrChild(role, propertyOrChild);
						} else if (value instanceof String) {
							final String valueAsString = (String) value;

							final IDataType dataTypeOfPropertyOrChildren = dataFactory.getDataTypeOfPropertyOrChildren(role);
							// A String is only valid for an elementary sub-type. A structured
							// sub-type must be stored as a nested Record.
							if (IElementaryDataType.class.isAssignableFrom(dataTypeOfPropertyOrChildren.getStructureType())) {
								final IDataType concreteDataTypeOfDataTypeOfPropertyOrChildren = dataTypeOfPropertyOrChildren.getConcreteDataType();
								final IElementaryDataType elementaryDataTypeOfPropertyOrChildren = (IElementaryDataType) concreteDataTypeOfDataTypeOfPropertyOrChildren;
								final Object propertyOrChild = decodeNonNullElementaryData(
										valueAsString,
										elementaryDataTypeOfPropertyOrChildren);
								dataFactory.addPropertyOrChild(role, propertyOrChild);
							} else {
								throw new EXDataCreationFailed(
										new IllegalArgumentException("Value of structured data type is of type String instead of Record"));
							}
						} else if (value instanceof IRecord) {
							// The nested Record decodes itself recursively against the sub-type
							// the factory reports for this role.
							final Record valueAsRecord = (Record) value;
							final IDataType dataTypeOfPropertyOrChildren = dataFactory.getDataTypeOfPropertyOrChildren(role);
							final Object propertyOrChild = valueAsRecord.decodeNonNullData(dataTypeOfPropertyOrChildren);
							dataFactory.addPropertyOrChild(role, propertyOrChild);
						} else {
							throw new EXDataCreationFailed(new IllegalArgumentException("Value is neither String nor Record"));
						}
					}
				} else {
					throw new EXUnknownFlagOrPropertyOrChildRoleForStructuredData(role);
				}
			} else {
				throw new EXUnknownFlagOrPropertyOrChildRoleForStructuredData(role);
			}
		} catch (final EXUnknownFlagOrPropertyOrChildRoleForStructuredData exception) {
			// The factory decides per role whether an error is skipped. An unknown role is wrapped
			// in EXDataCreationFailed when it is not skipped.
			final boolean erroneousFlagOrPropertyOrChildToIgnore = dataFactory.isErroneousFlagOrPropertyOrChildToIgnore(role, exception);
			if (!erroneousFlagOrPropertyOrChildToIgnore) {
				throw new EXDataCreationFailed(exception);
			}
		} catch (final EXDataCreationFailed exception) {
			// A creation failure that is not skipped is rethrown unchanged rather than wrapped.
			final boolean erroneousFlagOrPropertyOrChildToIgnore = dataFactory.isErroneousFlagOrPropertyOrChildToIgnore(role, exception);
			if (!erroneousFlagOrPropertyOrChildToIgnore) {
				throw exception;
			}
		} catch (final EXDataAssemblingFailed exception) {
			final boolean erroneousFlagOrPropertyOrChildToIgnore = dataFactory.isErroneousFlagOrPropertyOrChildToIgnore(role, exception);
			if (!erroneousFlagOrPropertyOrChildToIgnore) {
				throw new EXDataCreationFailed(exception);
			}
		}

	}

	/**
	 * Same steps as the instance version, but it works on an already extracted string, so a nested
	 * elementary value needs no record of its own.
	 */
	private static Object decodeNonNullElementaryData(final String value, final IElementaryDataType dataType) throws EXDataCreationFailed {
		final IElementaryDataFactory dataFactory = dataType.createDataFactory();
		dataFactory.setCharacters(value);
		final Object data = dataFactory.createDataElement();
		return data;
	}

	/**
	 * Entry point for the XML builder: this record becomes the root element. The document-level
	 * processing instructions are stored under their own key, apart from the element content.
	 */
	@Override
	public IXMLElementWO createRootElement(final IList_<XMLProcessingInstruction> rootProcessingInstructions, final XMLElementName elementName,
			final IList_<XMLAttribute> attributes) {
		this.addAll(Record.ROOT_PROCESSING_INSTRUCTION_KEY, rootProcessingInstructions.asJavaList());
		final IRecord parent = null;
		this.init(elementName, attributes, parent);
		return this;
	}

	/**
	 * Stores the element name, the namespace and each attribute as keys of this record. The
	 * namespace is stored only when it is not null and does not match the value the parent gives
	 * for it; otherwise the namespace key is removed.
	 */
	private void init(final XMLElementName xmlElementName, final IList_<XMLAttribute> attributes, final IRecord parentElement) {
		final String elementName = xmlElementName.getElementName();
		this.set(Record.ELEMENT_NAME_KEY, elementName);
		final String nameSpace = xmlElementName.getNameSpace();
		final String parentNameSpace;
		if (parentElement != null) {
			final Object nameSpaceObject = parentElement.get(nameSpace);
			if (nameSpaceObject != null && nameSpaceObject instanceof String) {
				parentNameSpace = (String) nameSpaceObject;
			} else {
				parentNameSpace = null;
			}
		} else {
			parentNameSpace = null;
		}
		if (nameSpace != null && (parentNameSpace == null || !parentNameSpace.equals(nameSpace))) {
			this.set(Record.NAMESPACE_KEY, nameSpace);
		} else {
			this.reset(Record.NAMESPACE_KEY);
		}
		for (final XMLAttribute attribute : attributes) {
			final XMLAttributeName xmlAttributeName = attribute.getAttributeName();
			final XMLAttributeValue xmlAttributeValue = attribute.getAttributeValue();
			// Each attribute is stored through set under the prefixed key, so a repeated attribute
			// name keeps only its last value.
			this.setXMLAttribute(xmlAttributeName, xmlAttributeValue);
		}
	}

	private void setXMLAttribute(final XMLAttributeName xmlAttributeName, final XMLAttributeValue xmlAttributeValue) {
		final String attributeName = xmlAttributeName.getAttributeName();
		final String attributeValue = xmlAttributeValue.getRawStringValue();
		// Attribute values are kept as raw strings, and getAttributes reads them back as such.
		this.set(Record.ATTRIBUTE_KEY_PREFIX + attributeName, attributeValue);
	}

	@Override
	public IXMLElementWO createChildElement(final XMLElementName elementName, final IList_<XMLAttribute> attributes) throws EXXMLDecodingFailed {
		final Record record = new Record(this.graphicsAndFilesHelper, this.locale);
		record.init(elementName, attributes, this);
		this.add(Record.CONTENT_KEY, record);
		return record;
	}

	@Override
	public void characters(final String characters) throws EXXMLDecodingFailed {
		// Each call adds a separate entry, so adjacent character runs are not merged. A null
		// string is dropped by add.
		this.add(Record.CONTENT_KEY, characters);
	}

	@Override
	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		this.add(Record.CONTENT_KEY, processingInstruction);
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// nothing to do
	}

	@Override
	public IList_<XMLProcessingInstruction> getRootProcessingInstructions() {
		// Casts each stored entry, so the key must hold only processing instructions, as
		// createRootElement stores them.
		final List<Object> rootProcessingInstructionsAsJavaList = this.getAll(Record.ROOT_PROCESSING_INSTRUCTION_KEY);
		final IListRW_<XMLProcessingInstruction> list = new ArrayList_<>(rootProcessingInstructionsAsJavaList.size());
		for (final Object rootProcessingInstructionObject : rootProcessingInstructionsAsJavaList) {
			final XMLProcessingInstruction rootProcessingInstruction = (XMLProcessingInstruction) rootProcessingInstructionObject;
			list.add(rootProcessingInstruction);
		}
		return list;
	}

	@Override
	public XMLElementName getElementName() {
		// A record that was never initialised as an element gives a null local name here.
		final String elementName = (String) this.get(Record.ELEMENT_NAME_KEY);
		final String namespace = (String) this.get(Record.NAMESPACE_KEY);
		final XMLElementName xmlElementName = new XMLElementName(namespace, elementName);
		return xmlElementName;
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		final IListRW_<XMLAttribute> list = new ArrayList_<>();
		// Attributes are returned in key-set order, with the prefix stripped from each key to give
		// the attribute name.
		for (final String key : this.getKeySet()) {
			if (key.startsWith(Record.ATTRIBUTE_KEY_PREFIX)) {
				final XMLAttributeName attributeName = new XMLAttributeName(key.substring(Record.ATTRIBUTE_KEY_PREFIX.length()));
				final XMLAttributeValue attributeValue = new XMLAttributeValue((String) this.get(key));
				final XMLAttribute attribute = new XMLAttribute(attributeName, attributeValue);
				list.add(attribute);
			}
		}
		return list;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		final IListRW_<IXMLItemRO> list = new ArrayList_<>();
		for (final Object content : this.getAll(Record.CONTENT_KEY)) {
			// Strings become character items and Records are returned as element items directly.
			// Entries of any other type are skipped.
			if (content instanceof String) {
				final String characters = (String) content;
				list.add(new XMLCharacters(characters));
			} else if (content instanceof Record) {
				final Record child = (Record) content;
				list.add(child);
			} else if (content instanceof XMLProcessingInstruction) {
				final XMLProcessingInstruction processingInstruction = (XMLProcessingInstruction) content;
				list.add(new XMLProcessingInstructionItem(processingInstruction));
			}
		}
		return list;
	}

}
