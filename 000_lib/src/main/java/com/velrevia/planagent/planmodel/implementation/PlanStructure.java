/*
 * Builds a snapshot of a plan's structure for its plan agents, with one structured element per
 * plan element, keyed by the plan element. The constructor first fills that map, then derives
 * containments from nesting bounds and the nesting manager's extra containees, then derives
 * precedence and data relations from anchored line shapes. Both later steps resolve plan elements
 * through the map, so it must be filled first. Each relation is recorded on both of its ends:
 * containers mirror contained elements, predecessors mirror successors, and writers mirror
 * readers.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.lib.geometry.Direction;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.geometry.TurnedRectangle;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.IPlanElementRequestFlowInfo;
import com.velrevia.planagent.controllinginterface.planagent.IPlanElementTextInfo;
import com.velrevia.planagent.controllinginterface.planagent.TopologyType;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.cm.implementation.PMGraphicalSupplementText;
import com.velrevia.planagent.planmodel.nesting.INestingManager;
import com.velrevia.planagent.planmodel.relations.PlanElementRelation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The structure of a plan as its plan agents hand it to the frame: which plan elements lie in
 * which (as the plan type allows nesting), and which precede, follow, write and read others
 * through the edges anchored at them.
 */
class PlanStructure {

	/**
	 * Insertion-ordered, so getStructuredPlanElements returns elements in the order that
	 * plan.getPlanElements gave them.
	 */
	private final Map<PMPlanElement, StructuredPlanElement> structuredPlanElements = new LinkedHashMap<PMPlanElement, StructuredPlanElement>();

	PlanStructure(PMPlan plan) {
		for (PMPlanElement planElement : plan.getPlanElements()) {
			this.structuredPlanElements.put(planElement, new StructuredPlanElement(planElement));
		}
		// The containment and relation passes are independent of each other; each only needs the
		// map filled above.
		addContainments(plan);
		addRelations(plan);
	}

	/**
	 * The list is a copy, but the structured elements in it are the live ones, whose relation
	 * lists callers can see and change.
	 */
	List<StructuredPlanElement> getStructuredPlanElements() {
		return new ArrayList<StructuredPlanElement>(this.structuredPlanElements.values());
	}

	/**
	 * Checks every ordered pair of non-comment elements, so the work grows with the square of the
	 * element count. A pair nests only when both the geometry and the nesting manager agree.
	 * Elements the manager names as also contained are added with no geometry or comment check,
	 * and only if they are PMPlanElement instances.
	 */
	private void addContainments(PMPlan plan) {
		INestingManager nestingManager = plan.getNestingManager();
		for (PMPlanElement outer : plan.getPlanElements()) {
			if (outer.isComment()) {
				continue;
			}
			Rectangle outerBounds = outer.getNestingBounds();
			for (PMPlanElement inner : plan.getPlanElements()) {
				if (inner == outer || inner.isComment()) {
					continue;
				}
				Rectangle innerBounds = inner.getNestingBounds();
				// If either bounds is null no geometric nesting is possible. The manager is asked
				// only once the geometry already fits.
				if (outerBounds != null && innerBounds != null && contains(outerBounds, innerBounds) && nestingManager.decideNesting(inner, outer)) {
					addContainment(outer, inner);
				}
			}
			for (IPMPlanElementRO alsoContained : nestingManager.getAlsoContainedPlanElementsFor(outer)) {
				if (alsoContained instanceof PMPlanElement) {
					addContainment(outer, (PMPlanElement) alsoContained);
				}
			}
		}
	}

	/**
	 * Corners may touch or coincide, but outer must exceed inner in w() or h(). So two elements
	 * with the same corners and equal w() and h() never contain each other.
	 */
	private static boolean contains(Rectangle outer, Rectangle inner) {
		return outer.upperLeft.x <= inner.upperLeft.x && outer.upperLeft.y <= inner.upperLeft.y && outer.lowerRight.x >= inner.lowerRight.x
				&& outer.lowerRight.y >= inner.lowerRight.y && (outer.w() > inner.w() || outer.h() > inner.h());
	}

	/**
	 * Ignores elements that are not in this structure and pairs already recorded, so the geometric
	 * and also-contained passes can both report a pair without duplicating it.
	 */
	private void addContainment(PMPlanElement outer, PMPlanElement inner) {
		StructuredPlanElement structuredOuter = this.structuredPlanElements.get(outer);
		StructuredPlanElement structuredInner = this.structuredPlanElements.get(inner);
		if (structuredOuter != null && structuredInner != null && !structuredOuter.containedPlanElements.contains(structuredInner)) {
			structuredOuter.containedPlanElements.add(structuredInner);
			structuredInner.containers.add(structuredOuter);
		}
	}

	/**
	 * Every figure of every element is scanned, so any element owning a line shape acts as an
	 * edge; only line shapes anchored at both ends count.
	 */
	private void addRelations(PMPlan plan) {
		for (PMPlanElement edge : plan.getPlanElements()) {
			for (PMFigure figure : edge.getFigures()) {
				if (!(figure instanceof PMFigureLineShape)) {
					continue;
				}
				PMFigureLineShape lineShape = (PMFigureLineShape) figure;
				PMFigure startFigure = lineShape.getStartAnchoringFigureRO();
				PMFigure endFigure = lineShape.getEndAnchoringFigureRO();
				if (startFigure == null || endFigure == null) {
					continue;
				}
				PMPlanElement start = startFigure.getPlanElement();
				PMPlanElement end = endFigure.getPlanElement();
				// The plan type classifies the edge from the two end element types and the line
				// and marker appearances; null means the edge carries no relation.
				PlanElementRelation relation = plan.analyzePlanElementRelation(start.getType(), end.getType(), lineShape.getLineStartMarkerAppearanceRO(),
						lineShape.getLineEndMarkerAppearanceRO(), lineShape.getLineAppearanceRO());
				// An edge anchored at the same element on both ends yields no self-relation.
				if (relation == null || start == end) {
					continue;
				}
				// A forward direction makes the relation run from start to end, and any other
				// direction reverses it. For example, an edge from A to B with a non-forward
				// causality result makes B a predecessor of A.
				StructuredPlanElement from = this.structuredPlanElements.get(relation.getDirection() == PlanElementRelation.DIRECTION_FORWARD ? start : end);
				StructuredPlanElement to = this.structuredPlanElements.get(relation.getDirection() == PlanElementRelation.DIRECTION_FORWARD ? end : start);
				// Causality fills predecessors and successors, and every other relation type goes
				// into writers and readers. No duplicate check is made, so two parallel edges
				// record the pair twice.
				if (relation.getType() == PlanElementRelation.TYPE_CAUSALITY) {
					to.predecessors.add(from);
					from.successors.add(to);
				} else {
					to.writers.add(from);
					from.readers.add(to);
				}
			}
		}
	}

	/**
	 * Exposes a text supplement to plan agents, reading through to the supplement on each call.
	 */
	private static class TextInfo implements IPlanElementTextInfo {

		private final PMGraphicalSupplementText text;

		TextInfo(PMGraphicalSupplementText text) {
			this.text = text;
		}

		public String getRole() {
			return this.text.getRole();
		}

		public String getText() {
			return this.text.getText();
		}

		public double getTextLineHeight() {
			return this.text.getTextAppearanceRO().getTextLineHeight();
		}

		/**
		 * The bounds of the supplement's points, always with a zero angle.
		 */
		public TurnedRectangle getOuterBoundsInMM() {
			return new TurnedRectangle(this.text.getPoints().getBounds(), Direction.ANGLE_0);
		}
	}

	static class StructuredPlanElement implements IPlanAgentStructuredPlanElement {

		private final PMPlanElement planElement;
		private final Collection<TextInfo> textInfos = new ArrayList<TextInfo>();
		final List<StructuredPlanElement> containers = new ArrayList<StructuredPlanElement>();
		final List<StructuredPlanElement> containedPlanElements = new ArrayList<StructuredPlanElement>();
		final List<StructuredPlanElement> predecessors = new ArrayList<StructuredPlanElement>();
		final List<StructuredPlanElement> successors = new ArrayList<StructuredPlanElement>();
		final List<StructuredPlanElement> writers = new ArrayList<StructuredPlanElement>();
		final List<StructuredPlanElement> readers = new ArrayList<StructuredPlanElement>();

		/**
		 * Text infos are collected once, here. Supplements without points are left out, so every
		 * TextInfo has points to bound. Text added to figures after construction is not seen.
		 */
		StructuredPlanElement(PMPlanElement planElement) {
			this.planElement = planElement;
			for (PMFigure figure : planElement.getFigures()) {
				for (PMGraphicalSupplement supplement : figure.getGraphicalSupplementsRO()) {
					if (supplement instanceof PMGraphicalSupplementText && !supplement.getPoints().isEmpty()) {
						this.textInfos.add(new TextInfo((PMGraphicalSupplementText) supplement));
					}
				}
			}
		}

		public String getPlanElementUID() {
			return this.planElement.getUid();
		}

		public String getPlanElementTypeID() {
			return this.planElement.getType();
		}

		public String getPlanElementName() {
			return this.planElement.getName();
		}

		public String getPlanElementDescription() {
			return this.planElement.getDescription();
		}

		public String getPlanElementAspectID() {
			return null;
		}

		public TopologyType getToplogyType() {
			return this.planElement.getToplogyType();
		}

		public Rectangle getOuterBoundsInMM() {
			return this.planElement.getOuterBounds();
		}

		/**
		 * Unites the bounds of all figures, skipping figures without bounds; the result is null
		 * when no figure has any.
		 */
		public Rectangle getPointUnionInMM() {
			Rectangle bounds = null;
			for (PMFigure figure : this.planElement.getFigures()) {
				Rectangle figureBounds = figure.getBounds();
				if (figureBounds != null) {
					bounds = bounds == null ? figureBounds : bounds.union(figureBounds);
				}
			}
			return bounds;
		}

		public Rectangle getProjectionAreaInMM() {
			return this.planElement.getNestingBounds();
		}

		public boolean isComment() {
			return this.planElement.isComment();
		}

		public Collection<? extends IPlanElementTextInfo> getTextInfos() {
			return this.textInfos;
		}

		public Collection<? extends IPlanElementRequestFlowInfo> getRequestFlowInfos() {
			return Collections.emptyList();
		}

		/**
		 * This and the following getters return the live lists that PlanStructure fills, not
		 * copies.
		 */
		public List<StructuredPlanElement> getContainers() {
			return this.containers;
		}

		public List<StructuredPlanElement> getContainedPlanElements() {
			return this.containedPlanElements;
		}

		public List<StructuredPlanElement> getPredecessors() {
			return this.predecessors;
		}

		public List<StructuredPlanElement> getSuccessors() {
			return this.successors;
		}

		public List<StructuredPlanElement> getWriters() {
			return this.writers;
		}

		public List<StructuredPlanElement> getReaders() {
			return this.readers;
		}
	}
}
