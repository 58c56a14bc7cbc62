/*
 * Passes items whose subclass-supplied attribute is exactly one of a set of allowed values, with
 * an invert flag that flips matches. The configuration round-trips through a semicolon string. An
 * optional leading TRUE or FALSE token sets invert, and the token EMPTY stands for the empty
 * string, which also matches items whose attribute is null. setFilterValue parses that string and
 * getFilterValue rebuilds it.
 */
package com.velrevia.cockpit.cockpitlib.client.filter;

import com.velrevia.lib.stringtools.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

public abstract class AbstractTextValuesFilter extends AbstractFilter {

	/**
	 * Protected so that subclasses read it directly; it is built with load factor 0.5.
	 */
	protected HashSet<String> passValues;
	private static final char SEMICOLON = ';';

    private static final String EMPTY = "EMPTY";
    private static final String TRUE = "TRUE";
    private static final String FALSE = "FALSE";

	private boolean invert = false;
	/**
	 * The result for handled items when passValues is empty; invert does not apply in that case.
	 */
	private final boolean acceptItemsOnEmptyPassValuesList;


	public AbstractTextValuesFilter(boolean acceptItemsOnEmptyPassValuesList) {
		this.passValues = new HashSet<String>(16, 0.5f);
		this.acceptItemsOnEmptyPassValuesList = acceptItemsOnEmptyPassValuesList;
	}

	public boolean doesItemPassFilter(Viewer viewer, Object parentElement, Object element) {
		return doesItemPassFilter(element);
	}

	public boolean doesItemPassFilter(Object element) {
		// Inactive filters, and objects this filter does not handle, let the item through
		// unchanged.
		if (!isActive()){
			return true;
		}else{
			if (isValidObjectType(element)){
				if (passValues != null && ! passValues.isEmpty()){
					String value = getStringAttribute(element);
					if (value != null){
						if (passValues.contains(value)){
							return invert ? false : true;
						}
					}else{
						// A null attribute is treated as the empty string, so it matches only if
						// EMPTY was configured.
						if (passValues.contains("")){
							return invert ? false : true;
						}
					}
					// No match rejects the item, or passes it when inverted.
					return invert ? true : false;
				}else{
					return acceptItemsOnEmptyPassValuesList;
				}
			}else{
				return true;
			}
		}
	}

	/**
	 * initializes the Filter by a single String subdivided by ';'
	 */
	public void initWithSemicolonSeparatedString(String valueString) {
		if (valueString != null) {
			List<String> values = StringUtil.split(valueString, SEMICOLON);
			passValues.clear();

			for (int i = 0; i < values.size(); i++) {
				String value_i = values.get(i);
				// Zero-length tokens are skipped, so an empty-string value can only be added
				// through the EMPTY token.
				if (value_i.length() > 0) {
					// Only the first token can set invert, and a later TRUE or FALSE is stored as
					// an ordinary value. Example: "TRUE;EMPTY;a" sets invert and stores {"", "a"},
					// while "a;TRUE" stores {"a", "TRUE"}. If the first token is neither, invert
					// keeps its previous value.
					if (i == 0) {
						if (value_i.equals(TRUE)) {
							invert = true;
							continue;
						}
						if (value_i.equals(FALSE)) {
							invert = false;
							continue;
						}
					}

					if (value_i.equals(EMPTY)) {
						passValues.add("");
					} else {
						passValues.add(value_i);
					}
				}
			}
		} else {
			passValues.clear();
		}
	}

	/**
	 * a single String subdivided by ';'
	 */
	public String getValuesAsSemicolonSeparatedString() {
		StringBuilder valueString = new StringBuilder();
		// The invert flag is always written first, so the output is never empty. Example: invert
		// false with {"", "a"} gives "FALSE;EMPTY;a", in HashSet order.
		if (invert) {
			valueString.append(TRUE);
		} else {
			valueString.append(FALSE);
		}
		valueString.append(SEMICOLON);
		Iterator<String> valuesIterator = passValues.iterator();
		while (valuesIterator.hasNext()) {
			String value = valuesIterator.next();
			if (value.length() == 0) {
				value = EMPTY;
			}
			valueString.append(value);

			if (valuesIterator.hasNext()) {
				valueString.append(SEMICOLON);
			}
		}
		return valueString.toString();
	}

	/**
	 * Set all allowed values
	 */
	public void setPassValues(List<String> values){
		// Adds the given values as they are; null leaves the set empty.
		passValues.clear();
		if(values != null){
			passValues.addAll(values);
		}
	}

	/**
	 * Get all allowed values
	 */
	public List<String> getPassValues(){
		// Returns a copy, so callers cannot change the filter through it.
		return new ArrayList<String>(passValues);
	}

	protected abstract String getStringAttribute(Object element);

	public String getFilterValue() {
		return getValuesAsSemicolonSeparatedString();
	}

	/**
	 * a single String subdivided by ';'
	 */
	public void setFilterValue(String value){
		initWithSemicolonSeparatedString(value);
		super.setFilterValue(value);
	}

	public void resetValue(){
		// Replaces the set with a fresh one, then re-parses an empty configuration through
		// setFilterValue, which also passes it to the superclass.
		passValues = new HashSet<String>(16, 0.5f);
		setFilterValue("");
	}

	public boolean isInvert() {
		return invert;
	}

	public void setInvert(boolean invert) {
		this.invert = invert;
	}
}
