/*
 * Turns a plan into a tree of PVView parts for display, with highlights, projections and an
 * optional information block laid over it. Callers set the show flags and supply highlight
 * requests per level, projection requests and substitute names. createView() then reads that state
 * and walks the plan's elements, building one subtree per element from its corona, figures and
 * text supplements. Projections are added after the element subtrees, and the information box goes
 * below the plan's bounds. Highlight lookup, name substitution and colour mixing are shared by the
 * whole-plan and per-element views, so changes to those helpers affect both.
 */
package com.velrevia.planagent.planview.view;

import com.velrevia.lib.geometry.Corner;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.planagent.controllinginterface.planagent.HighlightLevel;
import com.velrevia.planagent.controllinginterface.planagent.INameAndDescriptionAndCommentAndAspectID;
import com.velrevia.planagent.controllinginterface.planagent.IPlanInfo;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightHint;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightRequest;
import com.velrevia.planagent.controllinginterface.planviewer.IProjection;
import com.velrevia.planagent.controllinginterface.planviewer.IProjectionRequest;
import com.velrevia.planagent.planmodel.access.readonly.IPMFigureRO;
import com.velrevia.planagent.planmodel.appearance.FillAppearance;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;
import com.velrevia.planagent.planmodel.appearance.TextAppearance;
import com.velrevia.planagent.planmodel.base.implementation.PMPlanElementWithOutlineAndNameAndDescriptionSupplement;
import com.velrevia.planagent.planmodel.cm.implementation.PMGraphicalSupplementText;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMFigureLineShape;
import com.velrevia.planagent.planmodel.implementation.PMFigurePlane;
import com.velrevia.planagent.planmodel.implementation.PMGraphicalSupplement;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.implementation.PMPoint;
import com.velrevia.planagent.planmodel.implementation.PMPointList;
import com.velrevia.planagent.planview.cm.view.PVGraphicalSupplementText;
import com.velrevia.planagent.planview.legends.PVImageLegend;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a plan agent shows of its plan: the plan elements with their highlights and projections,
 * comments if wanted, and the information about the plan below it if wanted.
 */
public class PlanViewContent {

	/**
	 * Sizes in plan units used by createInformation: the gap below the plan, the height of each
	 * text line, and the minimum box height, which also fixes the logo height.
	 */
	private static final double INFORMATION_GAP = 5.0;
	private static final double INFORMATION_LINE_HEIGHT = 3.0;
	private static final double LOGO_HEIGHT = 10.0;

	private final PMPlan plan;
	private IPlanInfo planInfo;
	private boolean showComments = true;
	private boolean showInformation = false;
	private boolean showHighlights = true;
	private boolean showProjections = true;
	/**
	 * Hint maps by level, each keyed by plan element UID; setHighlights replaces one level's map
	 * as a whole, and getHighlight reads SELECTION before BUSINESS.
	 */
	private final Map<HighlightLevel, Map<String, IHighlightHint>> highlights = new EnumMap<HighlightLevel, Map<String, IHighlightHint>>(HighlightLevel.class);
	/**
	 * Projections keyed by plan element UID; only non-null projections are stored.
	 */
	private final Map<String, IProjection> projections = new HashMap<String, IProjection>();
	/**
	 * Substitute names keyed by plan element UID; entries are added and overwritten here but never
	 * removed.
	 */
	private final Map<String, INameAndDescriptionAndCommentAndAspectID> planElementNames = new HashMap<String, INameAndDescriptionAndCommentAndAspectID>();

	public PlanViewContent(PMPlan plan, IPlanInfo planInfo) {
		this.plan = plan;
		this.planInfo = planInfo;
	}

	/**
	 * A content of another plan with the same settings, highlights, projections and names.
	 */
	public PlanViewContent copyFor(PMPlan otherPlan) {
		// planInfo is passed by reference. The three putAll calls copy only the outer maps, so the
		// per-level hint maps are shared with this content; they stay independent in use because
		// setHighlights puts a new map rather than changing an existing one.
		PlanViewContent copy = new PlanViewContent(otherPlan, this.planInfo);
		copy.showComments = this.showComments;
		copy.showInformation = this.showInformation;
		copy.showHighlights = this.showHighlights;
		copy.showProjections = this.showProjections;
		copy.highlights.putAll(this.highlights);
		copy.projections.putAll(this.projections);
		copy.planElementNames.putAll(this.planElementNames);
		return copy;
	}

	public IPlanInfo getPlanInfo() {
		return this.planInfo;
	}

	public PMPlan getPlan() {
		return this.plan;
	}

	public void setPlanInfo(IPlanInfo planInfo) {
		this.planInfo = planInfo;
	}

	public void setShowComments(boolean showComments) {
		this.showComments = showComments;
	}

	public void setShowInformation(boolean showInformation) {
		this.showInformation = showInformation;
	}

	public void setShowHighlights(boolean showHighlights) {
		this.showHighlights = showHighlights;
	}

	public void setShowProjections(boolean showProjections) {
		this.showProjections = showProjections;
	}

	public void setHighlights(HighlightLevel highlightLevel, Collection<? extends IHighlightRequest> highlightRequests) {
		// A fresh map on each call, so requests from earlier calls for this level are dropped;
		// with duplicate UIDs the last request wins.
		Map<String, IHighlightHint> hints = new HashMap<String, IHighlightHint>();
		for (IHighlightRequest request : highlightRequests) {
			hints.put(request.getPlanElementUID(), request.getHighlightHint());
		}
		this.highlights.put(highlightLevel, hints);
	}

	public boolean hasHighlights(HighlightLevel highlightLevel) {
		Map<String, IHighlightHint> hints = this.highlights.get(highlightLevel);
		// A level that was never set and a level set with an empty collection both count as having
		// no highlights.
		return hints != null && !hints.isEmpty();
	}

	public void setProjections(List<? extends IProjectionRequest> projectionRequests) {
		// Replaces all projections from earlier calls; a request whose projection is null is
		// skipped, so its element ends up with none.
		this.projections.clear();
		for (IProjectionRequest request : projectionRequests) {
			if (request.getProjection() != null) {
				this.projections.put(request.getPlanElementUID(), request.getProjection());
			}
		}
	}

	/**
	 * The names the frame shows instead of those in the plan, by plan element UID; they replace the
	 * texts of the name supplements.
	 */
	public void setPlanElementNames(Map<String, ? extends INameAndDescriptionAndCommentAndAspectID> planElementUID2name) {
		// Merges into the names given before; an existing UID is overwritten.
		this.planElementNames.putAll(planElementUID2name);
	}

	/**
	 * The name shown for the plan element: the one the frame gave, else its own.
	 */
	public String getPlanElementName(PMPlanElement planElement) {
		INameAndDescriptionAndCommentAndAspectID name = this.planElementNames.get(planElement.getUid());
		// A frame entry whose name is null falls back to the element's own name, as does a missing
		// entry.
		return name != null && name.getName() != null ? name.getName() : planElement.getName();
	}

	public boolean hasProjections() {
		return !this.projections.isEmpty();
	}

	/**
	 * The highlight of the plan element, the selection over the business level; null for none.
	 */
	private IHighlightHint getHighlight(String planElementUID) {
		// With highlights hidden, every element is drawn with no corona and no colour mixing.
		if (!this.showHighlights) {
			return null;
		}
		for (HighlightLevel level : new HighlightLevel[] { HighlightLevel.SELECTION, HighlightLevel.BUSINESS }) {
			Map<String, IHighlightHint> hints = this.highlights.get(level);
			// The test is containsKey rather than a null check, so an entry present at SELECTION
			// with a null hint still ends the search and returns null, hiding any BUSINESS hint.
			if (hints != null && hints.containsKey(planElementUID)) {
				return hints.get(planElementUID);
			}
		}
		return null;
	}

	/**
	 * The view of the whole content.
	 */
	public PVView createView() {
		PVView view = new PVView();
		PVView planView = new PVView();
		for (PMPlanElement planElement : this.plan.getPlanElements()) {
			// When comments are hidden, comment elements are left out entirely, together with
			// their highlights.
			if (!this.showComments && planElement.isComment()) {
				continue;
			}
			planView.addChild(createView(planElement));
		}
		// Projections join the same plan view after every element view. An element without nesting
		// bounds gets none even if a projection is set for it. This loop ignores showComments, so
		// a hidden comment element can still get a projection.
		if (this.showProjections) {
			for (PMPlanElement planElement : this.plan.getPlanElements()) {
				IProjection projection = this.projections.get(planElement.getUid());
				Rectangle area = planElement.getNestingBounds();
				if (projection != null && area != null) {
					planView.addChild(new PVProjection(projection, area));
				}
			}
		}
		view.addChild(planView);
		if (this.showInformation && this.planInfo != null) {
			// Bounds are taken from the plan view before the information is added, so the block
			// sits below the elements and projections; with no bounds it is placed at the origin.
			Rectangle bounds = planView.calculateBounds();
			view.addChild(createInformation(bounds == null ? new Rectangle(Point.ORIGIN, Point.ORIGIN) : bounds));
		}
		return view;
	}

	/**
	 * The view of one plan element: its highlight corona, its figures and their supplements.
	 */
	public PVView createView(PMPlanElement planElement) {
		PVView view = new PVView();
		IHighlightHint highlight = getHighlight(planElement.getUid());
		// A corona needs a colour and a positive width; without them the hint only changes the
		// colours further down.
		if (highlight != null && highlight.getCoronaColor() != null && highlight.getCoronaWidth() > 0) {
			// Coronas come from the edit figures and are added before the figures, so they come
			// first in the child order; edit figures that are not PMFigure are skipped.
			for (IPMFigureRO figure : planElement.getEditFigures()) {
				if (figure instanceof PMFigure && planElement.isHighlightableFigure((PMFigure) figure)) {
					view.addChild(createCorona((PMFigure) figure, highlight));
				}
			}
		}
		for (PMFigure figure : planElement.getFigures()) {
			// Only highlightable figures receive the hint; other figures are passed null and keep
			// their own colours.
			view.addChild(createView(figure, highlight != null && planElement.isHighlightableFigure(figure) ? highlight : null));
		}
		// Text supplements are added after all figures of the element; other supplement kinds are
		// not shown.
		for (PMFigure figure : planElement.getFigures()) {
			for (PMGraphicalSupplement supplement : figure.getGraphicalSupplementsRO()) {
				if (supplement instanceof PMGraphicalSupplementText) {
					PVGraphicalSupplementText supplementView = createView((PMGraphicalSupplementText) supplement);
					// The name supplement's text is swapped only when the frame gave an entry for
					// this element, and even then getPlanElementName returns the element's own
					// name if that entry's name is null.
					if (PMPlanElementWithOutlineAndNameAndDescriptionSupplement.XML_SUPPLEMENT_NAME_ROLE.equals(supplement.getRole())
							&& this.planElementNames.containsKey(planElement.getUid())) {
						supplementView.setText(getPlanElementName(planElement));
					}
					view.addChild(supplementView);
				}
			}
		}
		// The root carries the shown name, so a frame-given name also labels the view.
		view.setRoot(view, getPlanElementName(planElement), planElement.getType(), planElement.getUid(), null);
		return view;
	}

	private static Points getPoints(PMPointList pointList) {
		Points points = new Points();
		// Each point's corner decides its form: an infinite radius gives a Corner from the
		// position alone, a positive radius gives a Corner with that radius, and zero or less
		// gives the bare position.
		for (int i = 0; i < pointList.getPointCount(); i++) {
			PMPoint point = pointList.getPointRW(i);
			if (point.getCornerRadiusInfinity()) {
				points.add(new Corner(point.getPosition()));
			} else if (point.getCornerRadius() > 0) {
				points.add(new Corner(point.getPosition(), point.getCornerRadius()));
			} else {
				points.add(point.getPosition());
			}
		}
		return points;
	}

	private PVPlanViewPart createView(PMFigure figure, IHighlightHint highlight) {
		// A new LineAppearance is built from the figure's, and the highlight colour is set on it
		// rather than on the figure's own appearance.
		LineAppearance lineAppearance = new LineAppearance(figure.getLineAppearanceRO());
		if (highlight != null && highlight.getLineColor() != null) {
			lineAppearance.setLineColor(mix(lineAppearance.getLineColor(), highlight.getLineColor(), highlight.getColorWeight()));
		}
		if (figure instanceof PMFigureLineShape) {
			PMFigureLineShape lineShape = (PMFigureLineShape) figure;
			PVFigureLineShape view = new PVFigureLineShape();
			view.setPoints(getPoints(figure.getPointListRW()));
			view.setLineAppearance(lineAppearance);
			view.setLineStartMarkerAppearance(lineShape.getLineStartMarkerAppearanceRO());
			view.setLineEndMarkerAppearance(lineShape.getLineEndMarkerAppearanceRO());
			return view;
		}
		PVFigurePlane view = new PVFigurePlane();
		view.setPoints(getPoints(figure.getPointListRW()));
		view.setLineAppearance(lineAppearance);
		// Every figure that is not a PMFigureLineShape must be a PMFigurePlane, or this cast
		// throws ClassCastException.
		FillAppearance fillAppearance = new FillAppearance(((PMFigurePlane) figure).getFillAppearanceRO());
		if (highlight != null && highlight.getFillColor() != null) {
			Color mixed = mix(fillAppearance.getFillColor(), highlight.getFillColor(), highlight.getColorWeight());
			// Fill opacity becomes an alpha out of 255; for example, opacity 0.5 gives
			// round(127.5) = 128.
			fillAppearance.setFillColor(new FillColor(mixed, (int) Math.round(255 * highlight.getFillOpacity())));
		}
		view.setFillAppearance(fillAppearance);
		return view;
	}

	/**
	 * Blends each channel with the weight clamped to [0, 1], and uses the highlight colour as is
	 * when there is no base colour. Example: base (200, 100, 0), highlight (0, 0, 255) and weight
	 * 0.25 give (150, 75, 64).
	 */
	private static Color mix(Color base, Color highlight, double weight) {
		if (base == null) {
			return highlight;
		}
		double w = Math.max(0, Math.min(1, weight));
		return new Color((int) Math.round(base.r * (1 - w) + highlight.r * w), (int) Math.round(base.g * (1 - w) + highlight.g * w),
				(int) Math.round(base.b * (1 - w) + highlight.b * w));
	}

	private PVPlanViewPart createCorona(PMFigure figure, IHighlightHint highlight) {
		LineAppearance corona = new LineAppearance(figure.getLineAppearanceRO());
		corona.setLineColor(highlight.getCoronaColor());
		corona.setLineStyle(LineStyle.SOLID);
		// The corona widens the figure's own thickness by its width on each side: thickness 1 and
		// width 2 give 5.
		corona.setLineThickness(figure.getLineAppearanceRO().getLineThickness() + 2 * highlight.getCoronaWidth());
		// A closed figure gets a plane whose fill has alpha 0, so only its outline shows; an open
		// figure gets a line shape with no markers.
		if (figure.isClosed()) {
			PVFigurePlane view = new PVFigurePlane();
			view.setPoints(getPoints(figure.getPointListRW()));
			view.setLineAppearance(corona);
			FillAppearance none = new FillAppearance();
			none.setFillColor(new FillColor(highlight.getCoronaColor(), 0));
			view.setFillAppearance(none);
			return view;
		}
		PVFigureLineShape view = new PVFigureLineShape();
		view.setPoints(getPoints(figure.getPointListRW()));
		view.setLineAppearance(corona);
		return view;
	}

	private static PVGraphicalSupplementText createView(PMGraphicalSupplementText supplement) {
		PVGraphicalSupplementText view = new PVGraphicalSupplementText();
		view.setPoints(supplement.getPoints());
		view.setText(supplement.getText());
		view.setTextAppearance(supplement.getTextAppearanceRO());
		return view;
	}

	/**
	 * The information about the plan below the plan: its name and path, version, authors and
	 * dates, the project and its copyright notice, with the logo of the project at the right.
	 */
	private PVPlanViewPart createInformation(Rectangle planBounds) {
		PVView view = new PVView();
		// Medium date with short time, formatted in the default locale.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		List<String> lines = new ArrayList<String>();
		// Each addLine call yields at most one line, and empty or null parts are dropped, so the
		// block holds from zero to six lines.
		addLine(lines, this.planInfo.getFullQualifiedPlanNamePath(), this.planInfo.getFullQualifiedPlanNameName());
		addLine(lines, this.planInfo.getVersion(), null);
		addLine(lines, this.planInfo.getCreator(), this.planInfo.getCreationDate() == null ? null : dateFormat.format(this.planInfo.getCreationDate()));
		addLine(lines, this.planInfo.getModifier(), this.planInfo.getModificationDate() == null ? null : dateFormat.format(this.planInfo.getModificationDate()));
		addLine(lines, this.planInfo.getProjectName(), null);
		addLine(lines, this.planInfo.getCopyrightNotice(), null);
		// The box starts INFORMATION_GAP below the plan's lower edge and is at least 60 wide.
		double top = planBounds.lowerRight.y + INFORMATION_GAP;
		double width = Math.max(planBounds.w(), 60);
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			text.append(text.length() > 0 ? "\n" : "").append(line); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The height follows the line count but never drops below the logo height: two lines give
		// max(6, 10) = 10, and five lines give 15.
		double height = Math.max(lines.size() * INFORMATION_LINE_HEIGHT, LOGO_HEIGHT);
		PVGraphicalSupplementText information = new PVGraphicalSupplementText();
		information.setPoints(new Rectangle(new Point(planBounds.x(), top), new Point(planBounds.x() + width, top + height)).toPoints());
		information.setText(text.toString());
		TextAppearance textAppearance = new TextAppearance();
		textAppearance.setTextLineHeight(INFORMATION_LINE_HEIGHT);
		textAppearance.setAlignment(new com.velrevia.lib.graphics.Alignment(com.velrevia.lib.graphics.Alignment.LEFT, com.velrevia.lib.graphics.Alignment.TOP));
		textAppearance.setInsets(new com.velrevia.lib.geometry.Insets(0));
		information.setTextAppearance(textAppearance);
		view.addChild(information);
		if (this.planInfo.getLogo() != null && this.planInfo.getLogo().getImageData() != null) {
			// The logo width keeps the image's aspect ratio at LOGO_HEIGHT, so a 200 by 100 pixel
			// image gives 20; the max guards against a zero pixel height.
			double logoWidth = LOGO_HEIGHT * this.planInfo.getLogo().getImageData().getWidthInPixels() / Math.max(1, this.planInfo.getLogo().getImageData().getHeightInPixels());
			// The logo shares the text box's top and right edges.
			view.addChild(new PVImageLegend(new Rectangle(new Point(planBounds.x() + width - logoWidth, top), new Point(planBounds.x() + width, top + LOGO_HEIGHT)),
					this.planInfo.getLogo()));
		}
		return view;
	}

	/**
	 * Joins the two parts with a space when both are present and adds nothing when both are null
	 * or empty: ("Plan", "Main") gives "Plan Main", and ("v2", null) gives "v2".
	 */
	private static void addLine(List<String> lines, String first, String second) {
		StringBuilder line = new StringBuilder();
		if (first != null && first.length() > 0) {
			line.append(first);
		}
		if (second != null && second.length() > 0) {
			line.append(line.length() > 0 ? " " : "").append(second); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (line.length() > 0) {
			lines.add(line.toString());
		}
	}
}
