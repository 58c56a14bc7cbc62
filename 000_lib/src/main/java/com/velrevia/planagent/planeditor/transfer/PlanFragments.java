/*
 * Builds, stores, reads and instantiates plan fragments, and makes one-element default fragments
 * for a given plan element type. createFragment turns plan elements into an EOPlan, which toBytes
 * writes as XML and read decodes again. instantiate copies a fragment with fresh UIDs and rewires
 * its anchorings before the plan model manager restores the elements. createDefaultFragment builds
 * a throwaway plan, runs creation transactions with fixed default appearances, and wraps the
 * result with createFragment. All transactions go through run, which executes a transaction only
 * when it is valid.
 */
package com.velrevia.planagent.planeditor.transfer;

import com.velrevia.lib.geometry.Corner;
import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.fillstyles.FillStyle;
import com.velrevia.lib.graphics.linemarkers.LineMarker;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.FillAppearance;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;
import com.velrevia.planagent.planmodel.appearance.LineMarkerAppearance;
import com.velrevia.planagent.planmodel.appearance.TextAppearance;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithLineShapeOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.base.transactions.TACreateNameSupplement;
import com.velrevia.planagent.planmodel.base.transactions.TACreatePlanElement;
import com.velrevia.planagent.planmodel.base.transactions.TACreateTextSupplement;
import com.velrevia.planagent.planmodel.base.transactions.TASetPlanElementNameSupplement;
import com.velrevia.planagent.planmodel.bpre.epc.appearance.BPREEPCANDSymbolAppearance;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCControlFlow;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCEvent;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCFunction;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCLogicalOperator;
import com.velrevia.planagent.planmodel.bpre.epc.implementation.PMPlanElementBPREEPCStorage;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCControlFlow;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCEvent;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCFunction;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCLogicalOperatorAND;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCLogicalOperatorOR;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCLogicalOperatorSymbolAND;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCLogicalOperatorSymbolOR;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCLogicalOperatorSymbolXOR;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCLogicalOperatorXOR;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCStorage;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCLogicalOperatorRO;
import com.velrevia.planagent.planmodel.cm.implementation.PMPlanElementLineShapeComment;
import com.velrevia.planagent.planmodel.cm.implementation.PMPlanElementPlaneComment;
import com.velrevia.planagent.planmodel.actions.ACCreateFigureLineShape;
import com.velrevia.planagent.planmodel.actions.ACCreateFigurePlane;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.persistent.EXPlanCreationException;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.persistent.EOAnchoring;
import com.velrevia.planagent.planmodel.persistent.EOFigure;
import com.velrevia.planagent.planmodel.persistent.EOPlan;
import com.velrevia.planagent.planmodel.persistent.EOPlanElement;
import com.velrevia.planagent.planmodel.persistent.PlanFileEncodableObjectFactory;
import com.velrevia.planagent.planmodel.transactions.Transaction;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plan fragments: plan elements stored as the content of a plan file, to be copied, dragged and
 * inserted into plans. A fragment keeps the UIDs of its plan elements; inserting it gives them new
 * ones.
 */
public class PlanFragments {

	/**
	 * Used only by findPlanTypeFor and createDefaultFragment to report plan types or elements that
	 * could not be created.
	 */
	private static final ILogger logger = Logger.getLogger(PlanFragments.class);

	/**
	 * The size of new plan elements of areas, in millimetres.
	 */
	public static final double DEFAULT_WIDTH = 40;
	public static final double DEFAULT_HEIGHT = 20;
	/**
	 * Length of the horizontal line made by createDefaultLine, going right from its start point.
	 */
	public static final double DEFAULT_LINE_LENGTH = 30;

	/**
	 * Only static methods; no instances are made.
	 */
	private PlanFragments() {
	}

	/**
	 * The fragment of the given plan elements of the plan.
	 */
	public static EOPlan createFragment(PMPlan plan, Collection<? extends PMPlanElement> planElements) {
		// The fragment is a plain EOPlan and is not attached to any plan model manager.
		EOPlan fragment = new EOPlan();
		// The plan type travels with the fragment; instantiate copies it into the EOPlan it
		// restores.
		fragment.addAttribute(EOPlan.ATTR_TYPE, plan.getType());
		// Walks the plan's elements rather than the given collection, so the fragment keeps the
		// plan's order and skips elements that are not in the plan. For example, elements C and A
		// of a plan ordered A, B, C give a fragment A, C.
		for (PMPlanElement planElement : plan.getPlanElements()) {
			if (planElements.contains(planElement)) {
				fragment.addChild(planElement.createEO());
			}
		}
		return fragment;
	}

	/**
	 * The XML written here is what read and PlanFragmentTransferAgent decode on the other side.
	 */
	public static byte[] toBytes(EOPlan fragment) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			fragment.writeToXMLStream(out, true);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException("plan fragment could not be written", e); //$NON-NLS-1$
		}
	}

	/**
	 * Reads a fragment or a plan file.
	 */
	public static EOPlan read(InputStream in) throws EXPlanCreationException {
		EncodableObjectBase root;
		try {
			// Decodes with the plan file factory, so a whole plan file is read the same way as a
			// fragment.
			root = new XMLDecoder().decodeXML(in, PlanFileEncodableObjectFactory.getDefault(), true);
		} catch (Exception e) {
			throw new EXPlanCreationException("Not a plan fragment: " + e.getMessage(), e); //$NON-NLS-1$
		}
		// Well-formed XML whose root is not a plan is rejected as well.
		if (!(root instanceof EOPlan)) {
			throw new EXPlanCreationException("Not a plan fragment"); //$NON-NLS-1$
		}
		return (EOPlan) root;
	}

	/**
	 * New plan elements made from the fragment for the plan of the plan model manager, with new
	 * UIDs; anchorings at plan elements outside the fragment are left out.
	 *
	 * @param newUIDs receives the new UID for each UID of the fragment; may be null
	 */
	public static List<PMPlanElement> instantiate(PlanModelMgr planModelMgr, EOPlan fragment, Map<String, String> newUIDs) {
		// Without a caller's map, a local one is used; with one, the caller's map is filled in
		// place and can be used afterwards to find each copied element by its old UID.
		Map<String, String> uids = newUIDs == null ? new HashMap<String, String>() : newUIDs;
		// All new UIDs are made in a first pass, before anything is copied. This lets an anchoring
		// at an element that comes later in the fragment already be rewired.
		for (EOPlanElement eo : fragment.getPlanElements()) {
			uids.put(eo.getAttribute(EOPlanElement.ATTR_UID), PlanModelMgr.createUID());
		}
		// Works on a copy, so the fragment's own elements and figures keep their old UIDs, and the
		// same fragment can be instantiated again with different UIDs. Children other than figures
		// are added to the copy by reference.
		EOPlan copy = new EOPlan();
		copy.addAttribute(EOPlan.ATTR_TYPE, fragment.getAttribute(EOPlan.ATTR_TYPE));
		for (EOPlanElement eo : fragment.getPlanElements()) {
			EOPlanElement element = new EOPlanElement();
			for (Map.Entry<String, String> attribute : eo.getAttributes().entrySet()) {
				element.addAttribute(attribute.getKey(), attribute.getValue());
			}
			// ATTR_UID is added again, now with the new UID from the first pass.
			element.addAttribute(EOPlanElement.ATTR_UID, uids.get(eo.getAttribute(EOPlanElement.ATTR_UID)));
			for (EncodableObjectBase child : eo.getChilds()) {
				// Only figures are rebuilt, because they hold the anchorings that name other plan
				// elements by UID.
				if (child instanceof EOFigure) {
					element.addChild(renewAnchorings((EOFigure) child, uids));
				} else {
					element.addChild(child);
				}
			}
			copy.addChild(element);
		}
		// The restored plan elements belong to the plan of planModelMgr.
		return planModelMgr.restorePlanElements(copy);
	}

	/**
	 * Copies a figure and its attributes, giving each anchoring the new UID of its target. An
	 * anchoring whose target UID is not in the map is dropped. For example, in a fragment of A and
	 * B, a figure of A anchored at B and at C keeps only the B anchoring, now pointing at B's new
	 * UID.
	 */
	private static EOFigure renewAnchorings(EOFigure eo, Map<String, String> uids) {
		EOFigure figure = new EOFigure();
		for (Map.Entry<String, String> attribute : eo.getAttributes().entrySet()) {
			figure.addAttribute(attribute.getKey(), attribute.getValue());
		}
		for (EncodableObjectBase child : eo.getChilds()) {
			if (child instanceof EOAnchoring) {
				EOAnchoring anchoring = (EOAnchoring) child;
				String destination = uids.get(anchoring.getAttribute(EOAnchoring.ATTR_PLAN_ELEMENT));
				if (destination != null) {
					EOAnchoring renewed = new EOAnchoring();
					for (Map.Entry<String, String> attribute : anchoring.getAttributes().entrySet()) {
						renewed.addAttribute(attribute.getKey(), attribute.getValue());
					}
					renewed.addAttribute(EOAnchoring.ATTR_PLAN_ELEMENT, destination);
					figure.addChild(renewed);
				}
			} else {
				// Children other than anchorings are added unchanged, by reference.
				figure.addChild(child);
			}
		}
		return figure;
	}

	/**
	 * The bounds of the figures of the plan elements; null without figures.
	 */
	public static Rectangle getBounds(Collection<? extends PMPlanElement> planElements) {
		// Stays null until a figure with bounds is found, so an empty collection, or elements
		// whose figures all lack outer bounds, yield null.
		Rectangle bounds = null;
		for (PMPlanElement planElement : planElements) {
			for (PMFigure figure : planElement.getFigures()) {
				Rectangle figureBounds = figure.getOuterBounds();
				if (figureBounds != null) {
					// The first bounds start the union; each later figure's outer bounds are
					// merged into it.
					bounds = bounds == null ? figureBounds : bounds.union(figureBounds);
				}
			}
		}
		return bounds;
	}

	/**
	 * A plan type of the plan model whose plans take the plan element type; null for none.
	 */
	public static String findPlanTypeFor(String planElementTypeID) {
		// Creates a throwaway plan of each type in the order of getPlanTypeIDs; the first type
		// that supports the element type is returned.
		for (String planTypeID : PlanModelMgr.getPlanTypeIDs()) {
			try {
				PMPlan plan = new PlanModelMgr().create(planTypeID);
				if (plan.isPlanElementTypeSupported(planElementTypeID)) {
					return planTypeID;
				}
			} catch (Exception e) {
				// A plan type that fails to be created is logged and skipped, so the search goes
				// on with the next type.
				logger.warn("plan type " + planTypeID + " could not be created", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return null;
	}

	/**
	 * Whether new plan elements of the type are drawn as lines rather than as areas.
	 */
	public static boolean isLineShapeType(String planElementTypeID) {
		try {
			// Builds a prototype element only to test its class; any failure to create it counts
			// as not line shaped.
			PMPlanElement prototype = new PlanModelMgr().createPlanElement(planElementTypeID);
			return prototype instanceof PMPlanElementWithLineShapeOutlineAndNameAndDescriptionSupplement || prototype instanceof PMPlanElementLineShapeComment;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A fragment with one new plan element of the type, made in a plan of the plan type.
	 *
	 * @param outline the area of a plan element of an area, the points of a line for a line
	 * @param name the name, null for none
	 * @return null if the plan type does not take the plan element type
	 */
	public static EOPlan createDefaultFragment(String planTypeID, String planElementTypeID, Points outline, String name) {
		try {
			// A fresh manager and plan, so the fragment holds only what this call creates and no
			// existing plan is changed.
			PlanModelMgr planModelMgr = new PlanModelMgr();
			PMPlan plan = planModelMgr.create(planTypeID);
			if (!plan.isPlanElementTypeSupported(planElementTypeID)) {
				return null;
			}
			IPMPlanElementRO created = createDefaultPlanElement(plan, planElementTypeID, outline, name);
			if (created == null) {
				return null;
			}
			// Takes every plan element of the new plan, not just the returned element.
			return createFragment(plan, plan.getPlanElements());
		} catch (Exception e) {
			// Any exception along the way is logged and reported as null, the same as an
			// unsupported type.
			logger.error("plan element of type " + planElementTypeID + " could not be created", e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	/**
	 * The area of a new plan element of an area at the point.
	 */
	public static Points createDefaultArea(Point upperLeft) {
		// The area goes right and down from the given point. For example, (10, 5) gives the
		// rectangle from (10, 5) to (50, 25).
		return new Rectangle(upperLeft, new Point(upperLeft.x + DEFAULT_WIDTH, upperLeft.y + DEFAULT_HEIGHT)).toPoints();
	}

	/**
	 * For example, start (10, 5) gives the two points (10, 5) and (40, 5).
	 */
	public static Points createDefaultLine(Point start) {
		Points points = new Points();
		points.add(start);
		points.add(new Point(start.x + DEFAULT_LINE_LENGTH, start.y));
		return points;
	}

	/**
	 * Every element starts with a black solid line of thickness 0.35 and a white solid fill. Some
	 * types replace the fill colour on the same FillAppearance before their transaction runs. The
	 * branch is chosen by comparing the element type with the types of the EPC element classes;
	 * any other type goes to createGeneric.
	 */
	private static IPMPlanElementRO createDefaultPlanElement(PMPlan plan, String type, Points outline, String name) {
		ActionParameters parameters = ActionParameters.DUMMY;
		// Area elements use the bounds of the outline; only control flows and generic line-shaped
		// types use the outline points themselves.
		Rectangle bounds = outline.getBounds();
		LineAppearance line = new LineAppearance();
		line.setLineColor(Color.BLACK);
		line.setLineStyle(LineStyle.SOLID);
		line.setLineThickness(0.35);
		FillAppearance fill = new FillAppearance();
		fill.setFillStyle(FillStyle.SOLID);
		fill.setFillColor(new FillColor(255, 255, 255));
		IPMPlanElementRO created;
		if (PMPlanElementBPREEPCEvent.XML_TYPE.equals(type)) {
			fill.setFillColor(new FillColor(255, 200, 230));
			TACreateBPREEPCEvent transaction = new TACreateBPREEPCEvent(plan, parameters, bounds, line, fill);
			created = run(transaction) ? transaction.getCreatedEvent() : null;
		} else if (PMPlanElementBPREEPCFunction.XML_TYPE.equals(type)) {
			fill.setFillColor(new FillColor(224, 251, 193));
			// Functions get the bounds' corner points turned into corners of radius 2.
			TACreateBPREEPCFunction transaction = new TACreateBPREEPCFunction(plan, parameters, roundCorners(bounds.toPoints(), 2), line, fill);
			created = run(transaction) ? transaction.getCreatedFunction() : null;
		} else if (PMPlanElementBPREEPCStorage.XML_TYPE.equals(type)) {
			fill.setFillColor(new FillColor(230, 230, 230));
			TACreateBPREEPCStorage transaction = new TACreateBPREEPCStorage(plan, parameters, bounds.toPoints(), line, fill);
			created = run(transaction) ? transaction.getCreatedStorage() : null;
		} else if (type.startsWith("bpre.epc.logicaloperator.")) { //$NON-NLS-1$
			// Returns at once, so logical operators get no name or text supplement.
			return createLogicalOperator(plan, type, square(bounds), line, fill);
		} else if (PMPlanElementBPREEPCControlFlow.XML_TYPE.equals(type)) {
			LineMarkerAppearance end = new LineMarkerAppearance();
			end.setLineMarkerStyle(LineMarker.TRIANGLE);
			end.setLineMarkerFillColor(new FillColor(Color.BLACK));
			// The start of the line gets a default marker appearance; the end gets a triangle
			// filled black.
			TACreateBPREEPCControlFlow transaction = new TACreateBPREEPCControlFlow(plan, parameters, outline, line, new LineMarkerAppearance(), end);
			return run(transaction) ? transaction.getCreatedControlFlow() : null;
		} else {
			created = createGeneric(plan, type, outline, line, fill);
		}
		// A failed creation is reported as null before any supplement is added.
		if (created == null) {
			return null;
		}
		// Plane comments get a text supplement covering the bounds, aligned left and top. Its text
		// is the name, or the empty string when no name is given.
		if (created instanceof PMPlanElementPlaneComment) {
			TextAppearance text = createTextAppearance(Alignment.LEFT, Alignment.TOP);
			run(new TACreateTextSupplement(((PMPlanElementPlaneComment) created).getOutlineFigureRO(), PMPlanElementPlaneComment.XML_SUPPLEMENT_TEXT_ROLE, parameters, text,
					bounds.toPoints(), name == null ? "" : name)); //$NON-NLS-1$
		} else if (created instanceof PMPlanElementWithOutlineAndNameAndDescriptionSupplement
				&& !(created instanceof PMPlanElementWithLineShapeOutlineAndNameAndDescriptionSupplement)) {
			// Outlined elements that are not line shaped get a centred name supplement over the
			// bounds; the name is set only when one is given. The results of these supplement
			// transactions are not checked, so the element is returned even if one of them fails.
			run(new TACreateNameSupplement(created, parameters, createTextAppearance(Alignment.CENTER, Alignment.MIDDLE), bounds.toPoints()));
			if (name != null) {
				run(new TASetPlanElementNameSupplement(created, parameters, name));
			}
		}
		return created;
	}

	/**
	 * Any logical operator type other than AND and OR is created as XOR.
	 */
	private static IPMPlanElementRO createLogicalOperator(PMPlan plan, String type, Points points, LineAppearance line, FillAppearance fill) {
		ActionParameters parameters = ActionParameters.DUMMY;
		IPMPlanElementBPREEPCLogicalOperatorRO operator;
		if (PMPlanElementBPREEPCLogicalOperator.XML_TYPE_AND.equals(type)) {
			TACreateBPREEPCLogicalOperatorAND transaction = new TACreateBPREEPCLogicalOperatorAND(plan, parameters, points, line, fill);
			operator = run(transaction) ? transaction.getCreatedLogicalOperator() : null;
		} else if (PMPlanElementBPREEPCLogicalOperator.XML_TYPE_OR.equals(type)) {
			TACreateBPREEPCLogicalOperatorOR transaction = new TACreateBPREEPCLogicalOperatorOR(plan, parameters, points, line, fill);
			operator = run(transaction) ? transaction.getCreatedLogicalOperator() : null;
		} else {
			TACreateBPREEPCLogicalOperatorXOR transaction = new TACreateBPREEPCLogicalOperatorXOR(plan, parameters, points, line, fill);
			operator = run(transaction) ? transaction.getCreatedLogicalOperator() : null;
		}
		if (operator == null) {
			return null;
		}
		// The same symbol appearance, black with centred text, is used for the AND, OR and XOR
		// symbols.
		BPREEPCANDSymbolAppearance symbol = new BPREEPCANDSymbolAppearance();
		symbol.setColor(Color.BLACK);
		symbol.setTextAppearance(createTextAppearance(Alignment.CENTER, Alignment.MIDDLE));
		// The symbol covers the bounding rectangle of the operator's points.
		Points area = points.getBounds().toPoints();
		if (PMPlanElementBPREEPCLogicalOperator.XML_TYPE_AND.equals(type)) {
			run(new TACreateBPREEPCLogicalOperatorSymbolAND(operator, parameters, area, symbol));
		} else if (PMPlanElementBPREEPCLogicalOperator.XML_TYPE_OR.equals(type)) {
			run(new TACreateBPREEPCLogicalOperatorSymbolOR(operator, parameters, area, symbol));
		} else {
			run(new TACreateBPREEPCLogicalOperatorSymbolXOR(operator, parameters, area, symbol));
		}
		// Returned only after the symbol transaction has run; that transaction's result is not
		// checked.
		return operator;
	}

	/**
	 * A plan element of any type: its outline as area or line.
	 */
	private static IPMPlanElementRO createGeneric(PMPlan plan, final String type, final Points outline, final LineAppearance line, final FillAppearance fill) {
		// Computed before the anonymous transaction so that execute can capture it as a final
		// local.
		final boolean lineShape = isLineShapeType(type);
		// These branches change the LineAppearance and FillAppearance passed in by
		// createDefaultPlanElement. Line comments get a short dashed line. Other types with the
		// prefix get a pale yellow fill, and a dotted line only for the dotted plane comment type.
		if (PMPlanElementLineShapeComment.XML_TYPE.equals(type)) {
			line.setLineStyle(LineStyle.DASHSHORT);
		} else if (type.startsWith("fmc.cm.")) { //$NON-NLS-1$
			fill.setFillColor(new FillColor(255, 255, 225));
			line.setLineStyle(PMPlanElementPlaneComment.XML_TYPE_DOTS.equals(type) ? LineStyle.DOT : LineStyle.SOLID);
		}
		// The transaction first creates the bare plan element, then adds its outline figure in the
		// outline role: a line with default markers at both ends when line shaped, otherwise a
		// filled plane.
		TACreatePlanElement transaction = new TACreatePlanElement(plan, ActionParameters.DUMMY, type) {
			protected void execute(ActionContext actionContext) {
				createPlanElement(actionContext);
				if (lineShape) {
					actionContext.execute(new ACCreateFigureLineShape(actionContext, PMPlanElementWithOutlineAndNameAndDescriptionSupplement.XML_FIGURE_OUTLINE_ROLE,
							getCreatedPlanElement(), outline, null, line, new LineMarkerAppearance(), new LineMarkerAppearance()));
				} else {
					actionContext.execute(new ACCreateFigurePlane(actionContext, PMPlanElementWithOutlineAndNameAndDescriptionSupplement.XML_FIGURE_OUTLINE_ROLE,
							getCreatedPlanElement(), outline, null, line, fill, false));
				}
			}

			IPMPlanElementRO getCreated() {
				return getCreatedPlanElement();
			}
		};
		if (!run(transaction)) {
			return null;
		}
		// The new element is taken as the last element of the plan, which is right only if
		// creation appends it. An empty list gives null.
		return plan.getPlanElements().isEmpty() ? null : plan.getPlanElements().get(plan.getPlanElements().size() - 1);
	}

	/**
	 * Keeps the upper left corner and uses the shorter side for both sides. For example, a 40 by
	 * 20 rectangle at (10, 5) gives a 20 by 20 square from (10, 5) to (30, 25).
	 */
	private static Points square(Rectangle bounds) {
		double size = Math.min(bounds.w(), bounds.h());
		return new Rectangle(bounds.upperLeft, new Point(bounds.x() + size, bounds.y() + size)).toPoints();
	}

	/**
	 * Each point becomes a Corner of the given radius, in the same order.
	 */
	private static Points roundCorners(Points points, double radius) {
		Points rounded = new Points();
		for (Point point : points) {
			rounded.add(new Corner(point, radius));
		}
		return rounded;
	}

	/**
	 * Shared text defaults for names, comment texts and operator symbols: line height 3.5, insets
	 * of 1 on all sides, black text.
	 */
	public static TextAppearance createTextAppearance(int horizontal, int vertical) {
		TextAppearance textAppearance = new TextAppearance();
		textAppearance.setAlignment(new Alignment(horizontal, vertical));
		textAppearance.setTextLineHeight(3.5);
		textAppearance.setInsets(new Insets(1));
		textAppearance.setTextColor(Color.BLACK);
		return textAppearance;
	}

	private static boolean run(Transaction transaction) {
		// dodo is called only when isValid is true, because && stops at the first false; both
		// outcomes give false to the callers.
		return transaction.isValid() && transaction.dodo();
	}
}
