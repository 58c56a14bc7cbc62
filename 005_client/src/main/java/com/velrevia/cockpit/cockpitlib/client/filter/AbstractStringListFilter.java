/*
 * Filters items by a comma-separated list of allowed values. setFilterValue splits the string into
 * a set of trimmed, lowercased entries. doesItemPassFilter splits the subclass-supplied attribute
 * on commas as well, and passes the item when any attribute word contains any allowed value
 * according to StringUtil.containsSubstring. getFilterValue joins the set back with commas.
 */
package com.velrevia.cockpit.cockpitlib.client.filter;

import com.velrevia.lib.stringtools.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.viewers.Viewer;

public abstract class AbstractStringListFilter extends AbstractFilter {
	
	private HashSet<String> passValues; // allowed values
	
	public boolean doesItemPassFilter(Viewer viewer, Object parentElement, Object element) {
		// Before any value is set the filter passes every item, and an item without the attribute
		// also passes.
		if (passValues == null) {
			return true;
		}else {
			String keywords = getStringAttribute(element);
			if (keywords == null) {
				return true;
			}else {
				// The first word and allowed-value pair that matches returns true; if nothing
				// matches, including when the attribute yields no words, the item is rejected at
				// the end.
				ArrayList<String> words = StringUtil.split(keywords, ','); // all words from keywords
				Iterator iterator = words.iterator();
				String word;
				while(iterator.hasNext()) {
					word = (String)iterator.next();
			    	Iterator passIterator = this.passValues.iterator();
			    	String passValue;
			    	while(passIterator.hasNext()) {
			    		passValue = (String) passIterator.next();
			    		if (StringUtil.containsSubstring(word,passValue)) {
							return true;
						}
			    	}
				}
			}
		}
		return false;
	}
		
	protected abstract String getStringAttribute(Object element);
	
	public String getFilterValue(){
		if (this.passValues == null) {
			return "";
		}else {
			StringBuilder filterValue = new StringBuilder();
			Iterator iterator = this.passValues.iterator();
			String value;
			while (iterator.hasNext()) {
				value = (String)iterator.next();
				filterValue.append(value);
				filterValue.append(",");
			}
			// An empty set leaves the builder empty, and trimming the trailing comma would then
			// use index -1, so "" is returned instead. Example: {a, b} builds "a,b," and returns
			// "a,b", in HashSet iteration order.
			if (filterValue.length() == 0) {
				return "";
			}
			return filterValue.substring(0,filterValue.length()-1);
		}
	}
	/**
	 * a single String subdivided by ','
	 */
	public void setFilterValue(String value){
		
		ArrayList<String> values = StringUtil.split(value, ',');
		this.passValues = new HashSet<String>(values.size()*2);
		Iterator iterator = values.iterator();
		String valuesElement;
		while(iterator.hasNext()) {
			valuesElement = (String)iterator.next();
			// Entries are stored trimmed and lowercased, so " Foo " becomes "foo"; attribute words
			// are compared as the subclass returns them.
			this.passValues.add(valuesElement.trim().toLowerCase());
		}
		super.setFilterValue(value);
	}
	
	public void setPassValues(Collection<String> passValues) {
		// Copies the entries exactly as given, without trimming or lowercasing, and does not call
		// super.setFilterValue.
		this.passValues = new HashSet<String>(passValues);
	}
	
	public Collection<String> getPassValues() {
		// Returns the internal set itself, so changes made by the caller change the filter; it is
		// null before any value is set.
		return this.passValues; 
	}
		
	public void resetValue(){
		setFilterValue("");
	}
}
