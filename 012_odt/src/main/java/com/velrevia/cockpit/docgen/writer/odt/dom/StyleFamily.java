/*
 * Holds interned style-family values keyed by their ODF family name, with five predefined
 * constants. getStyleFamily returns the registered instance, or builds and registers a new one, so
 * repeated lookups of a name yield the same object; equals compares names in any case.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import java.util.HashMap;

public final class StyleFamily {
	
	/**
	 * Declared before the constants so it exists when their constructors register in it; moving it
	 * below them would make static initialisation fail.
	 */
	private static final HashMap<String, StyleFamily> knownStyleFamilies = new HashMap<String, StyleFamily>();
	
	public static final StyleFamily  PARAGRAPH = new StyleFamily("paragraph");
	public static final StyleFamily  TABLE = new StyleFamily("table");
	public static final StyleFamily  TABLE_COLUMN = new StyleFamily("table-column");
	public static final StyleFamily  TABLE_ROW = new StyleFamily("table-row");
	public static final StyleFamily  TABLE_CELL = new StyleFamily("table-cell");

	final private String styleFamily;
	
	private StyleFamily(String styleFamily) {
		assert(styleFamily != null);
		assert(!knownStyleFamilies.containsKey(styleFamily));

		this.styleFamily = styleFamily;
		knownStyleFamilies.put(styleFamily, this);
	}
	
	public static StyleFamily getStyleFamily(String styleFamily) {
		StyleFamily result = knownStyleFamilies.get(styleFamily);
		
		if(result == null) {
			result = new StyleFamily(new String(styleFamily));
		}
		
		return result;
	}


	public String getOdfStyleFamilyName() {
		return styleFamily;
	}
	
	@Override
	public int hashCode() {
		return styleFamily.hashCode();
	}

	@Override
	public boolean equals( final Object obj)  {
		if( obj == null ) return false;
		if( getClass() != obj.getClass() ) return false;
		
		return styleFamily.equals(((StyleFamily)obj).styleFamily);
	}
}
