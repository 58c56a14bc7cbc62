package com.velrevia.planagent.planeditor.pagebooks.palette;

import com.velrevia.lib.eclipse.plugins.EclipseUIPlugin;
import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOPlan;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * An entry of a palette: a new plan element of a plan element type, or the plan elements of a
 * template file of a plug-in.
 */
public class PaletteItem {

	private static final ILogger logger = Logger.getLogger(PaletteItem.class);

	private final String title;
	private final String description;
	private final String planTypeID;
	private final String planElementTypeID;
	private final EclipseUIPlugin plugin;
	private final String file;

	PaletteItem(String planTypeID, String planElementTypeID, String title, String description) {
		this.title = title;
		this.description = description;
		this.planTypeID = planTypeID;
		this.planElementTypeID = planElementTypeID;
		this.plugin = null;
		this.file = null;
	}

	PaletteItem(EclipseUIPlugin plugin, String file, String title, String description) {
		this.title = title;
		this.description = description;
		this.planTypeID = null;
		this.planElementTypeID = null;
		this.plugin = plugin;
		this.file = file;
	}

	public String getTitle() {
		return this.title;
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * The title, else the description, else the plan element type or file.
	 */
	public String getLabel() {
		if (this.title != null && this.title.length() > 0) {
			return this.title;
		}
		if (this.description != null && this.description.length() > 0) {
			return this.description;
		}
		return isFileItem() ? this.file : this.planElementTypeID;
	}

	public boolean isFileItem() {
		return this.file != null;
	}

	/**
	 * Null for file items.
	 */
	public String getPlanElementTypeID() {
		return this.planElementTypeID;
	}

	/**
	 * Whether the plan element is drawn as a line from where the mouse is pressed to where it is
	 * released.
	 */
	public boolean isLineShape() {
		return !isFileItem() && PlanFragments.isLineShapeType(this.planElementTypeID);
	}

	/**
	 * The plan fragment the item adds to plans of the plan type, placed at the outline: the area
	 * or line of a new plan element, the upper left corner of a template. Null if it cannot be
	 * made.
	 */
	public EOPlan createFragment(String planTypeID, Points outline) {
		if (!isFileItem()) {
			return PlanFragments.createDefaultFragment(planTypeID != null ? planTypeID : this.planTypeID, this.planElementTypeID, outline, null);
		}
		EOPlan template = readTemplate();
		if (template == null) {
			return null;
		}
		PlanModelMgr planModelMgr = new PlanModelMgr();
		List<PMPlanElement> planElements = PlanFragments.instantiate(planModelMgr, template, null);
		Rectangle bounds = PlanFragments.getBounds(planElements);
		if (bounds != null && !outline.isEmpty()) {
			Point target = outline.getBounds().upperLeft;
			GeoVector translation = new GeoVector(target.x - bounds.x(), target.y - bounds.y());
			for (PMPlanElement planElement : planElements) {
				for (com.velrevia.planagent.planmodel.implementation.PMFigure figure : planElement.getFigures()) {
					figure.translate(translation);
				}
			}
		}
		EOPlan fragment = new EOPlan();
		fragment.addAttribute(EOPlan.ATTR_TYPE, template.getAttribute(EOPlan.ATTR_TYPE));
		for (PMPlanElement planElement : planElements) {
			fragment.addChild(planElement.createEO());
		}
		return fragment;
	}

	private EOPlan readTemplate() {
		URL url = null;
		if (this.plugin.getBundle() != null) {
			url = this.plugin.getBundle().getEntry(this.file);
		}
		if (url == null) {
			url = this.plugin.getClass().getClassLoader().getResource(this.file);
		}
		if (url == null) {
			logger.error("palette template " + this.file + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		try (InputStream in = url.openStream()) {
			return PlanFragments.read(in);
		} catch (Exception e) {
			logger.error("palette template " + this.file + " could not be read", e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	public String toString() {
		return getLabel();
	}
}
