/*
 * Holds one figure of a plan element: its role, its point list, its line appearance and the
 * graphical supplements placed on it, and converts it to and from the stored EOFigure form.
 * createFigure picks the concrete subclass from the stored kind, refills the point list and the
 * supplements, then calls restore so the subclass can read its own data. createEO writes the
 * shared parts, and each subclass adds its kind and appearances. The geometry queries read a
 * Points list that the point list builds anew on each call, and all but the bounds hand it to
 * FigureGeometry.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.planmodel.access.readonly.IPMGraphicalSupplementRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPointListRO;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureRW;
import com.velrevia.planagent.planmodel.appearance.ILineAppearance;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;
import com.velrevia.planagent.planmodel.cm.implementation.PMGraphicalSupplementText;
import com.velrevia.planagent.planmodel.nesting.INestable;
import com.velrevia.planagent.planmodel.persistent.AppearanceCoDec;
import com.velrevia.planagent.planmodel.persistent.EOFigure;
import com.velrevia.planagent.planmodel.persistent.EOGraphicalSupplement;
import com.velrevia.planagent.planmodel.persistent.EOPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A figure of a plan element: its role in the plan element, its points and line appearance, and
 * the graphical supplements placed on it.
 */
public abstract class PMFigure implements IPMFigureRW, INestable {

	private final String role;
	/**
	 * Created in the constructor with this figure as owner; its closed flag is fixed for the life
	 * of the figure.
	 */
	private final PMPointList pointList;
	private LineAppearance lineAppearance;
	private final List<PMGraphicalSupplement> graphicalSupplements = new ArrayList<PMGraphicalSupplement>();
	/**
	 * Null until PMPlanElement.addFigure calls setPlanElement.
	 */
	private PMPlanElement planElement;

	protected PMFigure(String role, boolean closed, ILineAppearanceRO lineAppearance) {
		this.role = role;
		this.pointList = new PMPointList(this, closed);
		// A null appearance gives a default LineAppearance; otherwise a new LineAppearance is
		// built from the argument.
		this.lineAppearance = lineAppearance == null ? new LineAppearance() : new LineAppearance(lineAppearance);
	}

	/**
	 * Restores the figure stored in the plan file.
	 */
	public static PMFigure createFigure(EOFigure eo) {
		PMFigure figure;
		String role = eo.getAttribute(EOFigure.ATTR_ROLE);
		// Any other kind, including a missing kind attribute, is restored as a plane.
		if (EOFigure.KIND_LINE_SHAPE.equals(eo.getAttribute(EOFigure.ATTR_KIND))) {
			figure = new PMFigureLineShape(role, AppearanceCoDec.readLineAppearance(eo), AppearanceCoDec.readLineMarkerAppearance(eo, "start"),
					AppearanceCoDec.readLineMarkerAppearance(eo, "end"));
		} else {
			figure = new PMFigurePlane(role, AppearanceCoDec.readLineAppearance(eo), AppearanceCoDec.readFillAppearance(eo));
		}
		for (EOPoint eoPoint : eo.getPoints()) {
			String cornerRadius = eoPoint.getAttribute(EOPoint.ATTR_CORNER_RADIUS);
			// The text "inf" marks an infinite radius, which is stored as the number 0 plus the
			// infinity flag. A missing attribute also gives 0, and other text is parsed, so "2.5"
			// gives a finite radius of 2.5. Text that is not a number makes Double.parseDouble
			// throw NumberFormatException.
			boolean infinity = "inf".equals(cornerRadius);
			figure.pointList.addPoint(readPosition(eoPoint), readForce(eoPoint), cornerRadius == null || infinity ? 0 : Double.parseDouble(cornerRadius), infinity);
		}
		for (EOGraphicalSupplement eoSupplement : eo.getGraphicalSupplements()) {
			// Every stored supplement is restored as a PMGraphicalSupplementText, whatever its
			// role.
			figure.addGraphicalSupplement(new PMGraphicalSupplementText(eoSupplement));
		}
		// Runs after the points and supplements are in place.
		figure.restore(eo);
		return figure;
	}

	/**
	 * Restores what the kind of figure stores besides points and supplements.
	 */
	protected void restore(EOFigure eo) {
	}

	public EOFigure createEO() {
		EOFigure eo = new EOFigure();
		eo.addAttribute(EOFigure.ATTR_ROLE, this.role);
		AppearanceCoDec.writeLineAppearance(eo, this.lineAppearance);
		// Points are written in list order, so restoring rebuilds them in the same order.
		for (int i = 0; i < this.pointList.getPointCount(); i++) {
			PMPoint point = this.pointList.getPointRW(i);
			EOPoint eoPoint = writePosition(point.getPosition());
			eoPoint.addAttribute(EOPoint.ATTR_FORCE, Integer.toString(point.getForce()));
			// The radius is written only when it is infinite or nonzero, which matches the read
			// side, where a missing attribute means 0.
			if (point.getCornerRadiusInfinity()) {
				eoPoint.addAttribute(EOPoint.ATTR_CORNER_RADIUS, "inf");
			} else if (point.getCornerRadius() != 0) {
				eoPoint.addAttribute(EOPoint.ATTR_CORNER_RADIUS, Double.toString(point.getCornerRadius()));
			}
			eo.addChild(eoPoint);
		}
		for (PMGraphicalSupplement supplement : this.graphicalSupplements) {
			eo.addChild(supplement.createEO());
		}
		return eo;
	}

	static EOPoint writePosition(Point position) {
		EOPoint eoPoint = new EOPoint();
		// Double.toString keeps enough digits for Double.parseDouble in readPosition to read back
		// exactly the same value.
		eoPoint.addAttribute(EOPoint.ATTR_X, Double.toString(position.x));
		eoPoint.addAttribute(EOPoint.ATTR_Y, Double.toString(position.y));
		return eoPoint;
	}

	static Point readPosition(EOPoint eoPoint) {
		// A missing X or Y attribute makes Double.parseDouble throw.
		return new Point(Double.parseDouble(eoPoint.getAttribute(EOPoint.ATTR_X)), Double.parseDouble(eoPoint.getAttribute(EOPoint.ATTR_Y)));
	}

	private static int readForce(EOPoint eoPoint) {
		String force = eoPoint.getAttribute(EOPoint.ATTR_FORCE);
		// A missing force defaults to 1, the same default that PMPointList.setPoints uses.
		return force == null ? 1 : Integer.parseInt(force);
	}

	public String getRole() {
		return this.role;
	}

	public PMPlanElement getPlanElement() {
		return this.planElement;
	}

	void setPlanElement(PMPlanElement planElement) {
		this.planElement = planElement;
	}

	public IPMPlanElementRO getPlanElementRO() {
		return this.planElement;
	}

	public PMPlanElement getPlanElementRW() {
		return this.planElement;
	}

	public IPMPointListRO getPointListRO() {
		return this.pointList;
	}

	public PMPointList getPointListRW() {
		return this.pointList;
	}

	public ILineAppearanceRO getLineAppearanceRO() {
		return this.lineAppearance;
	}

	public ILineAppearance getLineAppearanceRW() {
		return this.lineAppearance;
	}

	public void setLineAppearance(ILineAppearanceRO lineAppearance) {
		// Replaces the object, so an appearance obtained earlier from getLineAppearanceRW no
		// longer affects this figure.
		this.lineAppearance = new LineAppearance(lineAppearance);
	}

	/**
	 * Builds a new list of the supplements whose role equals the given one, in the order they were
	 * added; changing that list does not touch the figure.
	 */
	@SuppressWarnings("rawtypes")
	public List getGraphicalSupplements(String role) {
		List<IPMGraphicalSupplementRO> supplements = new ArrayList<IPMGraphicalSupplementRO>();
		for (PMGraphicalSupplement supplement : this.graphicalSupplements) {
			if (supplement.getRole().equals(role)) {
				supplements.add(supplement);
			}
		}
		return supplements;
	}

	public List<PMGraphicalSupplement> getGraphicalSupplementsRO() {
		// A read-only view; changes go through addGraphicalSupplement and
		// removeGraphicalSupplement.
		return Collections.unmodifiableList(this.graphicalSupplements);
	}

	public List<PMGraphicalSupplement> getGraphicalSupplementsRW() {
		// Also read-only, despite the name.
		return Collections.unmodifiableList(this.graphicalSupplements);
	}

	public void addGraphicalSupplement(PMGraphicalSupplement supplement) {
		this.graphicalSupplements.add(supplement);
		// Sets the back reference that the supplement uses for getFigureRO and getPlanElementRO.
		supplement.setFigure(this);
	}

	public void removeGraphicalSupplement(PMGraphicalSupplement supplement) {
		// Leaves the supplement's figure reference as it was.
		this.graphicalSupplements.remove(supplement);
	}

	public boolean isClosed() {
		return this.pointList.isClosed();
	}

	public Rectangle getBounds() {
		Points points = this.pointList.getPoints();
		// Null when the figure has no points, so callers must check before using the result.
		return points.isEmpty() ? null : points.getBounds();
	}

	public Rectangle getNestingBounds() {
		return getBounds();
	}

	/**
	 * The bounds of the figure and its supplements.
	 */
	public Rectangle getOuterBounds() {
		// Starts from the figure's own bounds, which may be null, and unions the bounds of each
		// supplement that has points. The result is null only when neither the figure nor any
		// supplement has points.
		Rectangle bounds = getBounds();
		for (PMGraphicalSupplement supplement : this.graphicalSupplements) {
			Points points = supplement.getPoints();
			if (!points.isEmpty()) {
				bounds = bounds == null ? points.getBounds() : bounds.union(points.getBounds());
			}
		}
		return bounds;
	}

	/**
	 * The distance of the point to the outline, 0 inside a plane.
	 */
	public double getDistance(Point point) {
		Points points = this.pointList.getPoints();
		// An empty figure reports Double.MAX_VALUE, so it compares as farther away than any real
		// distance.
		if (points.isEmpty()) {
			return Double.MAX_VALUE;
		}
		// Only a closed figure can contain the point; an open figure always measures to its
		// nearest outline point.
		if (isClosed() && FigureGeometry.contains(points, point)) {
			return 0;
		}
		return FigureGeometry.getDistance(point, FigureGeometry.getNearestOutlinePoint(points, isClosed(), point));
	}

	public Point getNearestOutlinePoint(Point point) {
		return FigureGeometry.getNearestOutlinePoint(this.pointList.getPoints(), isClosed(), point);
	}

	/**
	 * Moves the points and the supplements.
	 */
	public void translate(GeoVector vector) {
		// The points and the supplements move by the same vector, so they keep their relative
		// placement.
		this.pointList.translate(vector);
		for (PMGraphicalSupplement supplement : this.graphicalSupplements) {
			supplement.translate(vector);
		}
	}

	public String toString() {
		// Prints "null" for a figure that is not yet attached to a plan element.
		return "figure " + this.role + " of " + this.planElement;
	}
}
