/*
 * Forms the common base for enumeration data types whose value is a List of EnumerationEntry drawn
 * from a list-shaped value range, in either single or multiple selection mode. The mode is fixed
 * in the constructor and changes the ID, the display name, the comparator and how mapValue treats
 * lists with several elements. Work on individual entry values, such as copying, encoding,
 * rendering and viewing, is delegated to the base data type. Range membership, encoding and
 * best-match lookup go through the ValueRangeDefinerEnumeration built from the base range. Methods
 * that render or compare a selection order it by the value range, not by the order of the value
 * list.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.ValueRangeEnumeration;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.AttributeEnumerationFilterItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.EnumerationAttributeFilter;
import com.velrevia.cockpit.frame.shared.message.EOContainer;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.java.tuples.Tuple;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class DataTypeEnumerationNEW extends AbstractDataType {

	private final IAttributeTypeDataType baseDataType;
	private final ValueRangeDefinerEnumeration valueRangeHelper;

	private final boolean multipleSelection;

	private String id;

	/**
	 * Builds the ID from the base type's ID plus the mode; a base ID of "text" in multiple mode
	 * gives "enumeration_text_multiple".
	 */
	public DataTypeEnumerationNEW(final IAttributeTypeDataType baseDataType, final IValueRange baseValueRange, final boolean multipleSelection, final boolean tolerantConcerningValueRange) {
		// A tolerant value range is only allowed together with multiple selection.
		assert !tolerantConcerningValueRange || multipleSelection;

		this.baseDataType = baseDataType;
		this.multipleSelection = multipleSelection;
		this.valueRangeHelper = new ValueRangeDefinerEnumeration(baseDataType, baseValueRange, tolerantConcerningValueRange);

		this.id = "enumeration_" + baseDataType.getID();
		if (multipleSelection) {
			this.id = this.id + "_multiple";
		} else {
			this.id = this.id + "_single";
		}
	}
	
	
	/**
	 * @param value 
	 * @return the value represented as a 'collection' of {@link EnumerationEntry}s
	 */
	public List<EnumerationEntry> getEnumerationEntries(final Object value) {
		// An unchecked cast of the same list, so changes to the returned list change the value
		// itself.
		return (List<EnumerationEntry>) value;
	}
	
	/**
	 * The ID marks whether the data type is a multiple or a single enumeration.
	 */
	public String getID() {
		return this.id;
	}

	public boolean supportsValue(final Object value, final IValueRange valueRange) {
		// Anything that is not a List is rejected outright; for lists, range membership is decided
		// by the helper.
		if (value instanceof List) {
			return getValueRangeHelper().isInValueRange(value, valueRange);
		} else {
			return false;
		}
	}

	/**
	 * Produces a new ArrayList in which each entry is rebuilt with the same ID and a base-type
	 * copy of its value. An unsupported value or a non-entry element throws ExInvalidDataType.
	 */
	public Object getCopy(final Object originalValue, final IValueRange valueRange) {
		if (supportsValue(originalValue, valueRange)) {
			final List originalCollection = (List) originalValue;
			final List copyCollection = new ArrayList();
			final Iterator i = originalCollection.iterator();
			while (i.hasNext()) {
				final Object o = i.next();
				if (o instanceof EnumerationEntry) {
					final EnumerationEntry originalEntry = (EnumerationEntry) o;
					// The base value is copied with a null value range, because the range here
					// belongs to the enumeration, not to the base type.
					final Object copyValue = getBaseDataType().getCopy(originalEntry.getValue(), null);
					final EnumerationEntry copyEntry = new EnumerationEntry(originalEntry.getID(), copyValue);
					copyCollection.add(copyEntry);
				} else {
					throw new ExInvalidDataType(o.getClass().toString(), EnumerationEntry.class.toString());
				}
			}
			return copyCollection;
		} else {
			throw new ExInvalidDataType(originalValue.getClass().toString(), "Collection" + " with entries in value range");
		}
	}

	public String getDisplayName() {
		return getDisplayName(Locale.getDefault());
	}

	public String getDisplayName(final Locale locale) {
		if (this.multipleSelection) {
			// The localized prefix is concatenated directly in front of the base type's display
			// name.
			return Messages.getString("DataTypeMultipleEnumeration.multiple_selection_of", locale) + getBaseDataType().getDisplayName(locale);
		} else {
			return Messages.getString("DataTypeEnumeration.enumeration_of", locale) + getBaseDataType().getDisplayName(locale);
		}
	}

	public EOEncodableObject getValueAsEO(final Object value, final IValueRange baseValueRange) {
		if (value instanceof List) {
			final List<EnumerationEntry> entries = (List<EnumerationEntry>) value;
			// Wraps the selected entries as a ValueRangeEnumeration so that the helper can encode
			// them in the same way as a value range.
			final IValueRange valueRange = new ValueRangeEnumeration(entries);
			final EOEncodableObject eoList = this.valueRangeHelper.getValueAsEO(valueRange, baseValueRange);
			return eoList;
		} else {
			throw new ExInvalidDataType(value.getClass().toString(), java.util.List.class.toString());
		}
	}

	/**
	 * Expects each EOList item to be an EOContainer whose role becomes the entry ID and whose
	 * content is decoded by the base type; any other EO type throws.
	 */
	public Object getEOAsValue(final EOEncodableObject eo) {
		if (eo instanceof EOList) {
			final List entries = new ArrayList();
			final EOList eoList = (EOList) eo;
			final Iterator i = eoList.iterator();
			while (i.hasNext()) {
				final EOContainer eoContainer = (EOContainer) i.next();
				final Object value = getBaseDataType().getEOAsValue(eoContainer.getContent());
				final EnumerationEntry entry = new EnumerationEntry(eoContainer.getRole(), value);
				entries.add(entry);
			}
			return entries;
		} else {
			throw new ExInvalidDataType(eo.getClass().toString(), EOList.class.toString());
		}
	}

	public Object getDefaultValue() {
		// Returns the shared immutable empty list from Collections, so callers must copy it before
		// adding entries.
		return Collections.EMPTY_LIST;
	}

	public int getSWTHeightHint() {
		return -1;
	}

	/**
	 * Shows one base-type viewing control per selected entry, in value-range order, inside a
	 * margin-free composite that takes the parent's background. A non-list value or range throws
	 * ExInvalidDataType.
	 */
	public Control createSWTControlForViewing(final Composite parent, final Object value, final IValueRange valueRange) {
		if (value instanceof List) {
			final Object vr = valueRange.getValueRange();
			if (vr instanceof List) {
				final List allowedValues = (List) vr;
				final List selectedElements = (List) value;

				final CompositeForViewing compositeForViewing = new CompositeForViewing(parent, 0);
				compositeForViewing.setBackground(parent.getBackground());
				final GridLayout gridLayout = new GridLayout();
				gridLayout.marginBottom = 0;
				gridLayout.marginHeight = 0;
				gridLayout.marginLeft = 0;
				gridLayout.marginRight = 0;
				gridLayout.marginTop = 0;
				gridLayout.marginWidth = 0;
				compositeForViewing.setLayout(gridLayout);

				// Iterating the allowed values rather than the selection is what gives range
				// order; selected elements that are not in the range are not shown.
				final Iterator i = allowedValues.iterator();
				while (i.hasNext()) {
					final EnumerationEntry entry = (EnumerationEntry) i.next();
					if (selectedElements.contains(entry)) {
						final Control control = this.baseDataType.createSWTControlForViewing(compositeForViewing, entry.getValue(), null);
						// Registering the child lets a later setFont on the composite reach it.
						compositeForViewing.addChildControl(control);
					}
				}

				return compositeForViewing;
			} else {
				throw new ExInvalidDataType(vr.getClass().toString(), List.class.toString());
			}
		} else {
			throw new ExInvalidDataType(value.getClass().toString(), List.class.toString());
		}
	}

    public ValueRangeDefinerEnumeration getValueRangeHelper() {
		return this.valueRangeHelper;
	}

	/**
	 * Needs a ValueRangeEnumeration whose ordinal map gives each range entry's position; a
	 * non-list value throws ExInvalidDataType.
	 */
	public String getValueAsSingleLineString(final Object value, final IValueRange valueRange, final String separator, final Locale locale) {
		assert valueRange instanceof ValueRangeEnumeration;
    	String valueAsSingleLineString;

    	if (value instanceof List) {
    		final List selectedElements = (List) value;
    		// An empty selection renders as the empty string.
    		if (selectedElements.isEmpty()) {
    			valueAsSingleLineString = "";
    		} else if (selectedElements.size() == 1) {
    			final Object selectedElement = selectedElements.get(0); 
    			// For a single element, the map returns the range's own entry, and that entry's
    			// value is rendered.
    			final LinkedHashMap<EnumerationEntry, Tuple<Integer, EnumerationEntry>> valueRangeMap = ((ValueRangeEnumeration)(valueRange)).getValueRange_opt();
    			@SuppressWarnings("unchecked")
				final
    			Tuple<Integer, EnumerationEntry> ordinalAndEnumerationEntry = valueRangeMap.get(selectedElement);
    			if (ordinalAndEnumerationEntry != null) {
        			valueAsSingleLineString = getBaseDataType().getValueAsSingleLineString(ordinalAndEnumerationEntry.getT2().getValue(), null, separator, locale);
    			} else {
    				assert false;
    				valueAsSingleLineString = "";
    			}
    		} else {
    			final LinkedHashMap<EnumerationEntry, Tuple<Integer, EnumerationEntry>> valueRangeMap = ((ValueRangeEnumeration)(valueRange)).getValueRange_opt();
    			
    			// Uses a slot per range position so that output follows range order. With range
    			// [Red(0), Green(1), Blue(2)] and selection [Blue, Red], the slots become [Red,
    			// null, Blue] and the result with separator ", " is "Red, Blue".
    			final EnumerationEntry[] validSelectedElementsInCorrectOrder = new EnumerationEntry[valueRangeMap.size()];
    			for (final Object element: selectedElements) {
    				@SuppressWarnings("unchecked")
					final
    				Tuple<Integer, EnumerationEntry> ordinalAndEnumerationEntry = valueRangeMap.get(element);
    				if (ordinalAndEnumerationEntry != null) {
    					final Integer ordinal = ordinalAndEnumerationEntry.getT1();
        				// Each range position should be filled at most once, so a duplicated
        				// element in the selection trips this assertion.
        				assert validSelectedElementsInCorrectOrder[ordinal] == null;
    					validSelectedElementsInCorrectOrder[ordinal] = ordinalAndEnumerationEntry.getT2();
    				} else {
    					// An element with no match in the range is left out of the text when
    					// assertions are off.
    					assert false;
    				}
    			}
    			final StringBuilder valueAsSingleLineBuilder = new StringBuilder();
    			boolean isFirst = true;
    			// Empty slots are skipped, and the separator is only placed between rendered
    			// entries.
    			for (final EnumerationEntry selectedElement: validSelectedElementsInCorrectOrder) {
    				if (selectedElement != null) {
    					if (isFirst) {
    						isFirst = false;
    					} else {
    						valueAsSingleLineBuilder.append(separator);
    					}
        				valueAsSingleLineBuilder.append(getBaseDataType().getValueAsSingleLineString(selectedElement.getValue(), null, separator, locale));
    				}
    			}
    			valueAsSingleLineString = valueAsSingleLineBuilder.toString();
			}
    	} else {
			throw new ExInvalidDataType(value.getClass().toString(), java.util.List.class.toString());
		}
		return valueAsSingleLineString;
	}

	public List<String> getValueAsStrings(final Object value, final IValueRange valueRange, final Locale locale) {
		// Casts both the range and the value to lists of entries without checking them.
		final List<EnumerationEntry> allElements = (List<EnumerationEntry>) valueRange.getValueRange();

		final List<EnumerationEntry> selectedElements = (List<EnumerationEntry>) value;

		final List<String> strings = new ArrayList<String>();
		// Walks the range so the strings come out in range order. Each selected entry can add
		// several strings from the base type.
		for (final EnumerationEntry entry : allElements) {
			if (selectedElements.contains(entry)) {
				strings.addAll(this.baseDataType.getValueAsStrings(entry.getValue(), null, locale));
			}
		}

		return strings;
	}

	public IAttributeTypeDataType getBaseDataType() {
		return this.baseDataType;
	}

	/**
	 * Remembers the controls added to it so that a font change also reaches them.
	 */
	private class CompositeForViewing extends Composite {

		private final Collection childControls = new ArrayList();

		public CompositeForViewing(final Composite parent, final int style) {
			super(parent, style);
		}

		public void addChildControl(final Control control) {
			this.childControls.add(control);
		}

		@Override
		public void setFont(final Font font) {
			// Applies the font to the composite itself before passing it to each registered child.
			super.setFont(font);
			final Iterator i = this.childControls.iterator();
			while (i.hasNext()) {
				final Control control = (Control) i.next();
				control.setFont(font);
			}
		}
	}

	@Override
	public IFilterItem createFilterItem(final String filterName, final AbstractFilter filter, final IValueRange vaueRange) {
		return new AttributeEnumerationFilterItem(filterName, filter, this, this.baseDataType, vaueRange);
	}

	@Override
	public IAttributeFilter getFilter() {
		return EnumerationAttributeFilter.getDefault();
	}

	@Override
	public Comparator getComparator(final IValueRange valueRange) {
		// Captures the range in a final local so the anonymous comparators can read it on each
		// compare.
		final IValueRange _vr = valueRange; // for usage in anonymous classes

		// In single mode only the first element of each collection counts; it is compared by its
		// index in the range list.
		if (!this.multipleSelection) {
			return new Comparator() {

				public int compare(final Object o1, final Object o2) {
					final Iterator i1 = ((Collection) o1).iterator();
					final Iterator i2 = ((Collection) o2).iterator();
					if (i1.hasNext()) {
						if (i2.hasNext()) {
							final EnumerationEntry e1 = (EnumerationEntry) i1.next();
							final EnumerationEntry e2 = (EnumerationEntry) i2.next();
							final List valueRangeList = (List) _vr.getValueRange();
							// With range [Red, Green, Blue], comparing [Blue] with [Red] gives 2 -
							// 0 = 2, so the first sorts after the second.
							return valueRangeList.indexOf(e1) - valueRangeList.indexOf(e2);
						} else {
							return 1;
						}
					} else {
						// An empty collection sorts before a non-empty one, and two empty
						// collections are equal.
						return i2.hasNext() ? -1 : 0;
					}
				}

			};
		} else {
			// In multiple mode each collection becomes its sorted list of range indexes, and the
			// two lists are compared element by element.
			return new Comparator() {

				public int compare(final Object o1, final Object o2) {
					final Collection c1 = (Collection) o1;
					final Collection c2 = (Collection) o2;
					final int[] values1 = new int[c1.size()];
					final int[] values2 = new int[c2.size()];

					final List valueRangeList = (List) _vr.getValueRange();
					Iterator i = c1.iterator();
					int counter = 0;
					while (i.hasNext()) {
						final EnumerationEntry entry = (EnumerationEntry) i.next();
						// An entry that is not in the range gets index -1 from indexOf, so it
						// sorts ahead of every entry that is in the range.
						values1[counter] = valueRangeList.indexOf(entry);
						counter++;
					}
					i = c2.iterator();
					counter = 0;
					while (i.hasNext()) {
						final EnumerationEntry entry = (EnumerationEntry) i.next();
						values2[counter] = valueRangeList.indexOf(entry);
						counter++;
					}
					Arrays.sort(values1);
					Arrays.sort(values2);

					// {Red, Blue} becomes [0, 2] and {Green} becomes [1]; the first difference is
					// 0 - 1 = -1, so the first collection sorts first.
					for (counter = 0; counter < Math.min(values1.length, values2.length); counter++) {
						final int compare = values1[counter] - values2[counter];
						if (compare != 0) {
							return compare;
						}
					}

					// When one index list is a prefix of the other, the shorter one sorts first.
					return values1.length - values2.length;
				}

			};
		}
	}

	public boolean isMultipleSelection() {
		return this.multipleSelection;
	}

	/**
	 * Maps each entry of a value onto its best match in the given range and drops entries without
	 * a match. Returns null when the value is not a list, when single mode gets more than one
	 * element, or when nothing matches; an empty input list also gives null.
	 */
	public Object mapValue(final Object value, final IValueRange valueRange) {
		if (valueRange.getValueRange() instanceof List) {
			if (value instanceof List<?>) {
				// Single mode accepts at most one element; multiple mode accepts any count.
				if (this.multipleSelection || ((List<?>) value).size() <= 1){ 
					final List<EnumerationEntry> newValue = new LinkedList<EnumerationEntry>();
					for (final Object enumValueAsObject: (List<?>) value) {
						// Elements that are not EnumerationEntry are skipped silently rather than
						// rejected.
						if (enumValueAsObject instanceof EnumerationEntry) {
							final EnumerationEntry enumValue = (EnumerationEntry) enumValueAsObject;
							final EnumerationEntry bestMatch = getValueRangeHelper().getBestMatch(enumValue, valueRange);
							
							if (bestMatch != null) {
								newValue.add(bestMatch);
							}
						}
					}
		            if (!newValue.isEmpty()) {
		            	return newValue;
		            } else {
		            	return null;
		            }
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			// A value range that is not list-shaped throws instead of returning null.
			throw new ExInvalidDataType(valueRange.getClass().toString(), List.class.toString());
		}
	}

}
