/*
 * Reads and writes named report-template parameters as child items of the configuration root taken
 * from the context in setup. setup must run before any other call, or the root is still null.
 * Store methods create the child when it is missing and overwrite its value. Request methods
 * return the caller's default when the child is absent. Integer lists are kept as a single
 * semicolon-joined string.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IParameterStore;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationItem;

import java.util.ArrayList;
import java.util.List;

public class ParameterStore implements IReportTemplateRelatedReportProvider, IParameterStore {

	private DocGenConfigurationItem configurationRoot;


	@Override
	public void setup(IReportTemplateRelatedReportContext reportContext) {
		
		this.configurationRoot = reportContext.getConfiguration(); 
		
	}

	@Override
	public void storeStringParameter(String parameterKey, String value) {
		
		// Look up first and create only if absent, so a second store for the same key reuses the
		// child that getChild finds.
		DocGenConfigurationItem item = this.configurationRoot.getChild(parameterKey);
		if ( item == null ) {
			item = new DocGenConfigurationItem(parameterKey);
			this.configurationRoot.addChild(item);
		}
		
		item.setValue(value);
	}

	@Override
	public String requestStringParameter(String parameterKey, String defaultValue) {

		String value;
		
		DocGenConfigurationItem item = this.configurationRoot.getChild(parameterKey);
		if ( item == null ) {
			value = defaultValue;
		} else {
			value = item.getStringValue();
		}
		return value;
	}
	
	@Override
	public void storeIntParameter(String parameterKey, int value) {

		DocGenConfigurationItem item = this.configurationRoot.getChild(parameterKey);
		if ( item == null ) {
			item = new DocGenConfigurationItem(parameterKey);
			this.configurationRoot.addChild(item);
		}
		
		item.setValue(value);
	}

	@Override
	public int requestIntParameter(String parameterKey, int defaultValue) {
		
		int value;
		DocGenConfigurationItem item = this.configurationRoot.getChild(parameterKey);
		if ( item == null ) {
			value = defaultValue;
		} else {
			// Any exception while reading the value as an int, such as non-numeric text, falls
			// back to the default instead of propagating.
			try{
				value = item.getIntValue();
			} catch (Exception e) {
				value = defaultValue;
			}
		}
		
		return value;
	}
	
	
	/**
	 * Also passed to String.split as a regex; this works because a semicolon has no special
	 * meaning in a regex.
	 */
	private static final String INT_ARRAY_SEPERATOR = ";"; 
	

	@Override
	public void storeIntegerListParameter(String parameterKey, List<Integer> valueList) {
		
		DocGenConfigurationItem item = this.configurationRoot.getChild(parameterKey);
		if ( item == null ) {
			item = new DocGenConfigurationItem(parameterKey);
			this.configurationRoot.addChild(item);
		}
		
		StringBuffer stringValue = new StringBuffer();
		boolean first = true;
		// The separator goes before every element except the first, so [3, 10, 7] becomes "3;10;7"
		// and an empty list stores an empty string.
		for (Integer value : valueList) {
			if ( first ) {
				first = false;
			} else {
				stringValue.append(INT_ARRAY_SEPERATOR);
			}
			stringValue.append(value.intValue());
		}
		
		
		item.setValue(stringValue.toString());
	}

	@Override
	public List<Integer> requestIntegerListParameter(String parameterKey, List<Integer> defaultValueList) {
		
		List<Integer> valueList;
		
		DocGenConfigurationItem item = this.configurationRoot.getChild(parameterKey);
		if ( item == null ) {
			valueList = defaultValueList;
			
		} else {
			String valuesString = item.getStringValue();
			// Reverses the stored format, so "3;x;7" yields [3, 7] because non-integer parts are
			// dropped. An empty stored string splits into one empty part that fails to parse, so
			// the result is an empty new list rather than the default.
			String[] stringArray = valuesString.split(INT_ARRAY_SEPERATOR);
			valueList = new ArrayList<Integer>();
			
			for (String stringValue : stringArray) {
				try{
					Integer value = new Integer(Integer.parseInt(stringValue));
					valueList.add(value);
				} catch ( NumberFormatException e) {
					// entries that are no integers are skipped
				}
			}
		}
		
		return valueList;
	}

	
}
