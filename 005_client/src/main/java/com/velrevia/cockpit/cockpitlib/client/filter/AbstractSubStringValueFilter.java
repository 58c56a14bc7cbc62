/*
 * Passes items whose subclass-supplied string attribute contains a configured substring, tested
 * with StringUtil.containsSubstring. init, setSubstring and setFilterValue all write the same
 * field.
 */
package com.velrevia.cockpit.cockpitlib.client.filter;

import com.velrevia.lib.stringtools.StringUtil;

import org.eclipse.jface.viewers.Viewer;

public abstract class AbstractSubStringValueFilter extends AbstractFilter {

	private String substring;
	
	public boolean doesItemPassFilter(Viewer viewer, Object parentElement, Object element) {
		return doesItemPassFilter(element);
	}
	
	public boolean doesItemPassFilter(Object element) {
		String value = getStringAttribute(element);
		// A missing attribute rejects the item even when no substring is set; with a null
		// substring every item that has the attribute passes.
		if (value != null){
			if (this.substring != null){
				return StringUtil.containsSubstring(value, this.substring);
			}else{
				return true;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * initializes the Filter with the substring to search for
	 */
	public void init(String valueString) {
		this.substring = valueString;
	}
	
	public String getValue(){
		return this.substring;
	}
	
	public void setSubstring(String substring){
		this.substring = substring;
	}
	
	protected abstract String getStringAttribute(Object element);
	
	public String getFilterValue() {
		return this.substring;
	}
	
	/**
	 * the substring to search for
	 */
	public void setFilterValue(String value){
		setSubstring(value);
		// The substring is kept only in this class; the superclass is always given "" from here.
		super.setFilterValue("");
	}

	public void resetValue(){
		setFilterValue("");
	}
}
