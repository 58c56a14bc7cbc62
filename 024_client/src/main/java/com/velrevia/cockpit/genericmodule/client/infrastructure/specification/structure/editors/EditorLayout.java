/*
 * Wraps a page list of any element type, stored as given at construction and possibly null.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.editors;

import java.util.List;

public class EditorLayout {
	
	private final List<?>	pages;

	public EditorLayout(List<?> pages) {
		this.pages = pages;
	}
	
	public List<?> getPages(){
		return this.pages;
	}
	
}
