package com.velrevia.planagent.planeditor.pagebooks.palette;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A group of entries of a palette.
 */
public class PaletteSection {

	private final String name;
	private final List<PaletteItem> items = new ArrayList<PaletteItem>();

	public PaletteSection(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public List<PaletteItem> getItems() {
		return Collections.unmodifiableList(this.items);
	}

	/**
	 * A new plan element of the type as plans of the plan type have it.
	 */
	public void addDefaultItem(String planTypeID, String planElementTypeID, String title, String description) {
		this.items.add(new PaletteItem(planTypeID, planElementTypeID, title, description));
	}

	/**
	 * A new plan element of the type, made for the plan it is added to.
	 */
	public void addDefaultItem(String planElementTypeID, String title, String description) {
		this.items.add(new PaletteItem((String) null, planElementTypeID, title, description));
	}

	/**
	 * The plan elements of a template, a plan file in the plug-in.
	 */
	public void addFileItem(EclipseUIPlugin plugin, String file, String title, String description) {
		this.items.add(new PaletteItem(plugin, file, title, description));
	}
}
