package com.velrevia.planagent.planeditor.pagebooks.palette;

import com.velrevia.planagent.planeditor.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The entries offered for adding plan elements to the plans of one plan type, in four sections.
 */
public abstract class Palette {

	private final String id;
	private List<PaletteSection> sections;

	protected Palette(String id) {
		this.id = id;
	}

	public String getID() {
		return this.id;
	}

	public synchronized List<PaletteSection> getSections() {
		if (this.sections == null) {
			PaletteSection globalElements = new PaletteSection(Messages.getString("Palette.Elements")); //$NON-NLS-1$
			PaletteSection connectors = new PaletteSection(Messages.getString("Palette.Connectors")); //$NON-NLS-1$
			PaletteSection zoo = new PaletteSection(Messages.getString("Palette.Zoo")); //$NON-NLS-1$
			PaletteSection comments = new PaletteSection(Messages.getString("Palette.Comments")); //$NON-NLS-1$
			createItems(globalElements, connectors, zoo, comments);
			List<PaletteSection> all = new ArrayList<PaletteSection>();
			for (PaletteSection section : new PaletteSection[] { globalElements, connectors, zoo, comments }) {
				if (!section.getItems().isEmpty()) {
					all.add(section);
				}
			}
			this.sections = Collections.unmodifiableList(all);
		}
		return this.sections;
	}

	/**
	 * Fills the sections: the plan elements of the plan type, the lines connecting them, further
	 * templates and the comments.
	 */
	protected abstract void createItems(PaletteSection globalElements, PaletteSection connectors, PaletteSection zoo, PaletteSection comments);
}
