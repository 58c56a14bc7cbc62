/*
 * Turns a label specification into display text by wrapping it in a new LabelProvider on each
 * call, using the default locale unless one is given.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification;

import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;

import java.util.Locale;

public class SpecificationLabelHelper {

	public static String getLabel(String labelSpecification){
		return new LabelProvider(labelSpecification).getLabel(Locale.getDefault());
	}
	public static String getLabel(String labelSpecification, Locale locale){
		return new LabelProvider(labelSpecification).getLabel(locale);
	}
	
}
