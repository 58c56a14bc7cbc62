/*
 * Builds and fills a scrolling details panel for one project item inside a details view, while
 * subclasses supply the item's type name, attribute owner and groups of details elements.
 * createPartControl must run first: it stores the display, resources, site and page, creates the
 * edit action, and builds a scroller holding a white details area with a main area, a filler and a
 * footer. showElement then records the item, enables editing only when the properties command
 * accepts it, and calls updateView, which creates the widgets and sizes the scroller.
 * stopShowingElement undoes this, and disposing the scroller runs disposeResources and sets the
 * disposed flag.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IDetailsResourceProvider;
import com.velrevia.cockpit.client.base.interfaces.general.ICategoryOwner;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.CEProperties;
import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsView;
import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsViewResources;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementMulti;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementTitle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueMulti;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSeparator;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueTitle;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategories;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategoriesManager;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.resource.IStreamResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractDetailsProvider2 implements IDetailsProvider, IDetailsResourceProvider {

	/**
	 * Vertical gap between rows of the details area and the main area; the footer uses no gap.
	 */
	private static final int SPACING = 3;
	/**
	 * The left and right margins are also added to the minimum width in updateView, so 50 pixels
	 * are added to the widest element.
	 */
	private static final int OUTER_MARGIN_TOP = 45;
	private static final int OUTER_MARGIN_BOTTOM = 14;
	private static final int OUTER_MARGIN_LEFT = 25;
	private static final int OUTER_MARGIN_RIGHT = 25;

	private ScrolledComposite scroller;
	private ControlListener resizeListener;
	private Composite detailsArea;
	private Composite mainArea;
	private Composite footerArea;
	/**
	 * Every widget created for main and footer elements; stopShowingElement disposes and clears
	 * them.
	 */
	private List<Control> currentControls;
	/**
	 * Widest element's minimum width plus both side margins; handleResize never measures the
	 * content narrower than this.
	 */
	private int currentMinWidthOfDetailsArea;

	public static final int LABEL_COLUMN_WIDTH = 200;
	public static final int VALUE_COLUMN_WIDTH = 100;

	private IWorkbenchPage containingWorkbenchPage;
	/**
	 * Null until showElement receives a non-null item, and reset to null by stopShowingElement.
	 */
	private ICockpitProjectData currentElementToShow = null;
	private DetailsView part = null;
	private IWorkbenchPartSite site = null;
	private IAction editAction;
	/**
	 * Result of the properties suitability check; null keeps the edit action disabled and makes
	 * its run do nothing.
	 */
	private CEProperties.Input currentEditActionInput;
	/**
	 * Set once the scroller is disposed, after disposeResources has run.
	 */
	private boolean disposed = false;

	private Display display = null;

	/**
	 * Replaced on every updateView; stopShowingElement disposes the elements and clears the list.
	 */
	private List<DetailsElement> currentlyDisplayedDetailsElements = new ArrayList<>();
	private List<DetailsElement> footerDetailsElements = new ArrayList<>();

	private DetailsViewResources detailsResources;


	/**
	 * Used by getTitle as the title when the item has no category.
	 */
	public abstract String getTypeName(ICockpitProjectData itemToShow);


	/**
	 * The default group hooks return empty lists; collectDetailsElementsAndValues places the
	 * groups as title, fixed attributes, custom properties, then additional information.
	 */
	protected List<DetailsElement> getTitleDetailsElements(final ICockpitProjectData itemToShow) {
		return Collections.emptyList();
	}

	protected List<DetailsElement> getFixAttributeDetailsElements(final ICockpitProjectData itemToShow) {
		return Collections.emptyList();
	}


	/**
	 * Subclasses can return getDefaultCustomPropertyDetailsElements here.
	 */
	protected abstract List<DetailsElement> getCustomPropertyDetailsElements(ICockpitProjectData itemToShow);

	protected List<DetailsElement> getAdditionalInformationDetailsElements(final ICockpitProjectData itemToShow) {
		return Collections.emptyList();
	}


	/**
	 * Footer elements go below the filler and are always shown greyed.
	 */
	protected List<DetailsElement> getFooterDetailsElements(final ICockpitProjectData itemToShow) {
		return Collections.emptyList();
	}

	/**
	 * May return null; the attribute helpers below then yield an empty list or null.
	 */
	protected abstract IAttributeOwner getAttributeOwner(ICockpitProjectData itemToShow);

	@Override
	public final String getTitle(final ICockpitProjectData itemToBeDisplayed) {
		// A category display name takes precedence over the type name when the item is a category
		// owner with a non-null category ID; the category is looked up through the project agent
		// for the item's project UID.
		if (itemToBeDisplayed instanceof ICategoryOwner) {
			final ObjectTypeCategoryID categoryID = ((ICategoryOwner) itemToBeDisplayed).getCategoryID();

			if (categoryID != null) {
				final ObjectTypeCategoriesManager objectTypeCategoriesManager = ProjectMgr.getProjectMgr().getProjectAgent(itemToBeDisplayed.getProjectUID())
						.getObjectTypeCategoriesManager();
				final ObjectTypeCategory category = objectTypeCategoriesManager.getCategory(categoryID);
				return category.getDisplayName();
			}
		}

		return getTypeName(itemToBeDisplayed);
	}

	@Override
	public Collection<Class<?>> getDataTypesThatTriggerRefresh() {
		// Returns a new mutable list holding only EOLink.class, so callers may add further types.
		return new ArrayList<Class<?>>(Collections.singleton(EOLink.class));
	}

	@Override
	public Collection<Class<?>> getDataTypesToBeRegisteredForPropertyChangeEvents() {
		return Collections.emptyList();
	}


	/**
	 * Called before any field is set in createPartControl, so overrides cannot use the display,
	 * site or resources yet.
	 */
	protected void init(final IWorkbenchPartSite partSiteParam, final IMemento memento) {
		// do nothing
	}

	@Override
	public final Control createPartControl(
			final Composite parent, final IWorkbenchPartSite partSiteParam, final IMemento memento, final DetailsViewResources resources) {
		init(partSiteParam, memento);

		display = parent.getDisplay();
		detailsResources = resources;

		site = partSiteParam;

		// Without a site the page and part stay null, and getContainingDetailsView,
		// getContainingShell and getAssociatedWorkbenchPage fall back to the active workbench
		// window.
		if (partSiteParam != null) {
			containingWorkbenchPage = partSiteParam.getPage();
			// The site's part must be a DetailsView, otherwise the cast throws ClassCastException.
			part = (DetailsView) partSiteParam.getPart();
		}

		// The action reads currentEditActionInput when it runs, so it opens properties for
		// whichever item showElement last accepted.
		editAction = new Action() {
			@Override
			public void run() {
				if (currentEditActionInput != null) {
					CEProperties.openProperties(currentEditActionInput, containingWorkbenchPage, true);
				}
			}
		};

		// Stays disabled until showElement finds a suitable input.
		editAction.setEnabled(false);
		editAction.setText(Messages.getString("DetailsView.Edit_1")); //$NON-NLS-1$
		editAction.setToolTipText(Messages.getString("DetailsView.Edit_2")); //$NON-NLS-1$
		editAction.setImageDescriptor(FramePlugin.getImageDescriptor("pencil.png")); //$NON-NLS-1$

		createDetailsArea(parent);

		// The scroller, not the details area, is handed back as the part's top control.
		return scroller;
	}


	private Composite createDetailsArea(final Composite parent) {

		scroller = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);

		scroller.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		// Each scrollbar arrow click moves by 10 pixels.
		scroller.getHorizontalBar().setIncrement(10);
		scroller.getVerticalBar().setIncrement(10);
		// Disposing the scroller triggers subclass resource cleanup, so it happens together with
		// the widget tree.
		scroller.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(final DisposeEvent e) {
				disposeMMPRes();
			}
		});

		this.detailsArea = new Composite(scroller, SWT.NONE);
		detailsArea.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		final GridLayout layout = new GridLayout();
		layout.marginTop = OUTER_MARGIN_TOP;
		layout.marginRight = OUTER_MARGIN_RIGHT;
		layout.marginLeft = OUTER_MARGIN_LEFT;
		layout.marginBottom = OUTER_MARGIN_BOTTOM;
		// GridLayout adds marginWidth and marginHeight on top of the per-side margins, so zeroing
		// them keeps the horizontal margins exactly 25 each, matching the width added in
		// updateView.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = SPACING;
		detailsArea.setLayout(layout);

		this.mainArea = new Composite(detailsArea, SWT.NONE);
		mainArea.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// The main area takes full width but no extra height, so its rows stay at the top.
		final GridData mainLayoutData = new GridData(GridData.FILL, GridData.FILL, true, false);
		mainArea.setLayoutData(mainLayoutData);
		final GridLayout mainLayout = new GridLayout();
		mainLayout.marginWidth = 0;
		mainLayout.marginHeight = 0;
		mainLayout.verticalSpacing = SPACING;
		mainArea.setLayout(mainLayout);

		// layout to position all controls at the top
		final Composite whitespace = new Composite(detailsArea, SWT.NONE);
		whitespace.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Reports a size of at least 1 by 1 (a hint of SWT.DEFAULT, which is -1, becomes 1) and
		// lays out nothing; with grab set on both axes the filler absorbs spare height and pushes
		// the footer to the bottom.
		final Layout whiteSpaceLayout = new Layout() {
			@Override
			protected Point computeSize(final Composite composite, final int hint, final int hint2, final boolean flushCache) {
				return new Point(Math.max(1, hint), Math.max(1, hint2));
			}

			@Override
			protected void layout(final Composite composite, final boolean flushCache) {
				// do nothing
			}
		};
		whitespace.setLayout(whiteSpaceLayout);
		final GridData whitespaceLayoutData = new GridData(GridData.FILL, GridData.FILL, true, true);
		whitespace.setLayoutData(whitespaceLayoutData);

		this.footerArea = new Composite(detailsArea, SWT.NONE);
		footerArea.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		final GridData footerLayoutData = new GridData(GridData.FILL, GridData.FILL, true, false);
		footerArea.setLayoutData(footerLayoutData);
		final GridLayout footerLayout = new GridLayout();
		footerLayout.marginWidth = 0;
		footerLayout.marginHeight = 0;
		footerLayout.verticalSpacing = 0;
		footerArea.setLayout(footerLayout);


		// The expand flags and minimum sizes that decide scrolling are set later, in updateView
		// and handleResize.
		scroller.setContent(detailsArea);

		// stopShowingElement iterates this list, so createPartControl must have run before it.
		currentControls = new ArrayList<>();

		return detailsArea;
	}


	@Override
	public final void showElement(final ICockpitProjectData elementToShowParam) {

		// A null item is ignored and the previously shown item stays on screen.
		if (elementToShowParam == null) {
			return;
		}

		this.currentElementToShow = elementToShowParam;

		// The suitability check gets the item as a one-element set; a null answer means the item
		// cannot be edited.
		currentEditActionInput = CEProperties.checkSuitabilityForPropertiesCommand(Collections.singleton(elementToShowParam));
		editAction.setEnabled(currentEditActionInput != null);

		updateView();
	}

	private void updateView() {
		int minWidthOfDetailsElements = 0;

		// Main elements are created in the main area unshaded, footer elements in the footer
		// greyed, and both add their widgets to currentControls.
		currentlyDisplayedDetailsElements = collectDetailsElementsAndValues(currentElementToShow);
		int newMinWidth = createDetailsElementWidgets(currentlyDisplayedDetailsElements, mainArea, site, false, currentControls);
		// Example: widest main element 300 and widest footer element 120 give 300, then 300 + 25 +
		// 25 = 350 as the minimum width.
		minWidthOfDetailsElements = Math.max(minWidthOfDetailsElements, newMinWidth);

		footerDetailsElements = collectFooterElementsAndValues(currentElementToShow);
		newMinWidth = createDetailsElementWidgets(footerDetailsElements, footerArea, site, true, currentControls);
		minWidthOfDetailsElements = Math.max(minWidthOfDetailsElements, newMinWidth);

		// Passing true twice flushes cached sizes throughout the tree, so the freshly created
		// widgets are measured.
		detailsArea.layout(true, true);
		detailsArea.redraw();


		// The listener is created once and reused, so stopShowingElement removes the same instance
		// that was added.
		if (resizeListener == null) {
			resizeListener = new ControlListener() {
				@Override
				public void controlMoved(final ControlEvent e) {
					// do nothing
				}

				@Override
				public void controlResized(final ControlEvent e) {
					handleResize();
				}
			};
		}

		scroller.addControlListener(resizeListener);
		// Expanding lets the content stretch to the client area; the minimum width and height then
		// decide when the scrollbars appear.
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		// Each newly shown item starts scrolled to the top left.
		scroller.setOrigin(0, 0);
		currentMinWidthOfDetailsArea = minWidthOfDetailsElements + OUTER_MARGIN_LEFT + OUTER_MARGIN_RIGHT;
		scroller.setMinWidth(currentMinWidthOfDetailsArea);

		// The minimum height is computed now rather than waiting for a resize event.
		handleResize();
	}


	private int createDetailsElementWidgets(
			final Collection<DetailsElement> detailsElements, final Composite parent, final IWorkbenchPartSite partSite, final boolean greyed,
			final Collection<Control> controls) {
		int minWidthOfDetailsElements = 0;
		for (final DetailsElement element : detailsElements) {

			// createWidget may return null; such elements are skipped for layout, filling, greying
			// and width, yet remain in the list and are still disposed later.
			final Control childControl = element.createWidget(parent, partSite, this);
			if (childControl != null) {
				controls.add(childControl);
				childControl.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
				// Filling and greying happen only after the widget is registered and given layout
				// data.
				element.fillWidget(this);
				element.setGrayed(greyed);

				// The minimum width is read after fillWidget has put the value in.
				final int minElementWidth = element.getMinimumWidth();
				minWidthOfDetailsElements = Math.max(minWidthOfDetailsElements, minElementWidth);

			}
		}
		return minWidthOfDetailsElements;
	}


	private void handleResize() {
		// Example: a client width of 280 with a minimum of 350 measures at 350, so a horizontal
		// scrollbar appears; the resulting height becomes the minimum height, so vertical
		// scrolling starts once content is taller than the view.
		final int availableHorizontalSpace = Math.max(scroller.getClientArea().width, currentMinWidthOfDetailsArea);
		final Point detailsAreaSize = detailsArea.computeSize(availableHorizontalSpace, SWT.DEFAULT);
		scroller.setMinHeight(detailsAreaSize.y);
	}

	@Override
	public void resourceResized() {
		handleResize();
		if (part != null) {
			part.triggerControlResizeTasks();
		}
	}


	@Override
	public void stopShowingElement() {
		// Clears state and disables editing, detaches the resize listener, disposes controls and
		// then elements, and finally drops the view's pending resize tasks.
		this.currentElementToShow = null;
		this.currentEditActionInput = null;
		this.editAction.setEnabled(false);

		if ((scroller != null) && (resizeListener != null)) {
			scroller.removeControlListener(resizeListener);
		}

		for (final Control control : currentControls) {
			control.dispose();
		}
		currentControls.clear();

		for (final DetailsElement detailsElement : currentlyDisplayedDetailsElements) {
			detailsElement.dispose();
		}
		currentlyDisplayedDetailsElements.clear();

		for (final DetailsElement detailsElement : footerDetailsElements) {
			detailsElement.dispose();
		}
		footerDetailsElements.clear();

		if (part != null) {
			part.clearControlResizeDelayedTasks();
		}

	}

	@Override
	public final boolean isEditEnabled() {
		// Mirrors the edit action, which is enabled only while a suitable input is held.
		return editAction.isEnabled();
	}

	@Override
	public final void edit() {
		// Runs the action directly; with no suitable input it does nothing.
		editAction.run();
	}

	@Override
	public final IAction getEditAction() {
		return editAction;
	}

	protected final ICockpitProjectData getCurrentElementToShow() {
		return currentElementToShow;
	}


	/**
	 * Separators go only between non-empty groups and never after the title. Example: no fixed
	 * attributes, two custom properties, one additional item gives custom1, custom2, the
	 * additional-information separator, additional1; the custom separator is skipped because the
	 * fixed group is empty.
	 */
	private List<DetailsElement> collectDetailsElementsAndValues(final ICockpitProjectData itemToShow) {

		final List<DetailsElement> detailsElements = new ArrayList<>();

		final List<DetailsElement> title = getTitleDetailsElements(itemToShow);
		final List<DetailsElement> fixAttributes = getFixAttributeDetailsElements(itemToShow);
		final List<DetailsElement> customProperties = getCustomPropertyDetailsElements(itemToShow);
		final List<DetailsElement> additionalInformation = getAdditionalInformationDetailsElements(itemToShow);

		detailsElements.addAll(title);

		detailsElements.addAll(fixAttributes);

		if (!customProperties.isEmpty()) {
			if (!fixAttributes.isEmpty()) {
				detailsElements.add(new DetailsElementSeparator("general.cpd.cps.sep", DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));
			}
			detailsElements.addAll(customProperties);
		}

		if (!additionalInformation.isEmpty()) {
			if (!fixAttributes.isEmpty() || !customProperties.isEmpty()) {
				detailsElements.add(new DetailsElementSeparator("general.aid.ais.sep", DetailsElementSeparator.DEFAULT_MARGIN, new DetailsValueSeparator()));
			}

			detailsElements.addAll(additionalInformation);
		}

		return detailsElements;
	}


	/**
	 * A zero-margin separator is prepended only when the footer is non-empty; an empty footer
	 * yields an empty list and the footer area gets no widgets.
	 */
	private List<DetailsElement> collectFooterElementsAndValues(final ICockpitProjectData itemToShow) {

		final List<DetailsElement> detailsElements = new ArrayList<>();

		final List<DetailsElement> footer = getFooterDetailsElements(itemToShow);
		if (!footer.isEmpty()) {
			detailsElements.add(new DetailsElementSeparator("general.fd.fs.sep", 0, new DetailsValueSeparator()));
			detailsElements.addAll(footer);
		}

		return detailsElements;
	}

	protected final List<DetailsElement> getDefaultCustomPropertyDetailsElements(final ICockpitProjectData itemToShow) {
		return getDefaultCustomPropertyDetailsElements(itemToShow, false);
	}

	/**
	 * Builds one element per user-defined attribute type that the categories report as visible for
	 * the owner, skipping types whose displayToUser is false; each element comes from the type's
	 * data type using the project language, shell and page. A null owner gives an empty list.
	 */
	protected final List<DetailsElement> getDefaultCustomPropertyDetailsElements(final ICockpitProjectData itemToShow, final boolean isHistoricItem) {
		final List<DetailsElement> detailsElements = new ArrayList<>();

		// The project agent's language string becomes the Locale language.
		final Locale projectLanguage = new Locale(ProjectMgr.getProjectMgr().getProjectAgent(itemToShow.getProjectUID()).getLanguage());

		final IAttributeOwner attributeOwner = getAttributeOwner(itemToShow);


		if (attributeOwner != null) {
			// The shell and page are resolved once before the loop and shared by all elements.
			final Shell shell = getContainingShell();
			final IWorkbenchPage page = getAssociatedWorkbenchPage();

			for (final IAttributeType attributeType : ObjectTypeCategories.getVisibleUserDefinedAttributeTypesForItem(attributeOwner,
					isHistoricItem)) {
				if (attributeType.displayToUser()) {
					final IAttribute attribute = attributeOwner.getAttribute(attributeType.getAttributeTypeID());
					detailsElements.add(attributeType.getDataType().getDetailsElement(attributeType, attribute.getAttributeValue(), projectLanguage, shell, page));
				}
			}
			return detailsElements;
		}
		return detailsElements;
	}

	/**
	 * Returns null when the owner is null or has no type for the ID; otherwise the data type
	 * builds the element in the project language.
	 */
	protected final DetailsElement getDetailsElementForAttribute(final ICockpitProjectData itemToShow, final IAttributeTypeID attributeTypeID) {
		final IAttributeOwner attributeOwner = getAttributeOwner(itemToShow);
		if (attributeOwner != null) {
			final IAttributeType attributeType = attributeOwner.getAttributeType(attributeTypeID);
			final IAttribute attribute = attributeOwner.getAttribute(attributeTypeID);
			final Locale projectLanguage = new Locale(ProjectMgr.getProjectMgr().getProjectAgent(itemToShow.getProjectUID()).getLanguage());
			if (attributeType != null) {
				return attributeType.getDataType().getDetailsElement(attributeType, attribute.getAttributeValue(), projectLanguage, getContainingShell(),
						getAssociatedWorkbenchPage());
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	protected final DetailsElementTitle getDetailsElementTitleForAttribute(final ICockpitProjectData itemToShow, final IAttributeTypeID attributeTypeID) {
		return getDetailsElementTitleForAttribute(itemToShow, attributeTypeID, null);
	}

	/**
	 * Renders the attribute as a single-line string joined with "," in the project language,
	 * wrapped in a title with no label and an optional image; null when the owner, type or
	 * attribute is missing.
	 */
	protected final DetailsElementTitle getDetailsElementTitleForAttribute(
			final ICockpitProjectData itemToShow, final IAttributeTypeID attributeTypeID, final Image image) {
		final IAttributeOwner attributeOwner = getAttributeOwner(itemToShow);
		if (attributeOwner != null) {
			final IAttributeType attributeType = attributeOwner.getAttributeType(attributeTypeID);
			final IAttribute attribute = attributeOwner.getAttribute(attributeTypeID);

			if ((attributeType != null) && (attribute != null)) {
				final Locale projectLanguage = new Locale(ProjectMgr.getProjectMgr().getProjectAgent(itemToShow.getProjectUID()).getLanguage());
				return new DetailsElementTitle(null, new DetailsValueTitle(
						attributeType.getDataType().getValueAsSingleLineString(attribute.getAttributeValue(), attributeType.getValueRange(), ",", projectLanguage),
								image));
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Unlike the other helpers this does no null checks, so owner, type and attribute must exist.
	 * Text is shown multi-line; other types are single-line in the JVM default locale rather than
	 * the project language. The key joins data type ID and human-readable ID, so 7 and "cost" give
	 * "7-cost".
	 */
	protected final DetailsElement getDetailsElementMultiWithoutLabelForAttribute(final ICockpitProjectData itemToShow, final IAttributeTypeID attributeTypeID) {
		final IAttributeOwner attributeOwner = getAttributeOwner(itemToShow);
		final IAttributeType attributeType = attributeOwner.getAttributeType(attributeTypeID);
		final Object value = attributeOwner.getAttribute(attributeTypeID).getAttributeValue();

		final String valueAsString;
		if (attributeType.getDataType() instanceof DataTypeText) {
			valueAsString = DataTypeText.getInstanceText().getValueAsMultiLineString(value);
		} else {
			valueAsString = attributeType.getDataType().getValueAsSingleLineString(value, attributeType.getValueRange(), ",", Locale.getDefault());
		}

		return new DetailsElementMulti(String.valueOf(attributeType.getCockpitDataTypeID()) + "-" + attributeType.getHumanReadableID(), attributeType //$NON-NLS-1$
				.getDisplayName(), new DetailsValueMulti((valueAsString)), false);
	}

	@Override
	public final Font getTitleFont() {
		// These resource getters need the resources passed to createPartControl.
		return detailsResources.getTitleFont();
	}

	@Override
	public final Font getLabelFont() {
		return detailsResources.getLabelFont();
	}

	@Override
	public final Font getValueFont() {
		return detailsResources.getValueFont();
	}

	@Override
	public final Color getColour(final int colourCode) {
		return detailsResources.getColor(colourCode);
	}

	@Override
	public final Image getShowAllImage() {
		return detailsResources.getShowAllImage();
	}

	public Image getImage(final IStreamResource imageResource) {
		return detailsResources.getImage(imageResource);
	}

	/**
	 * With a page, returns the part stored alongside it; otherwise returns the active page's
	 * active part only if it is a DetailsView, else null.
	 */
	protected final DetailsView getContainingDetailsView() {
		final DetailsView containingDetailsView;
		if (containingWorkbenchPage != null) {
			containingDetailsView = part;
		} else {
			final IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();

			if (activePart instanceof DetailsView) {
				containingDetailsView = (DetailsView) activePart;
			} else {
				containingDetailsView = null;
			}
		}
		return containingDetailsView;
	}

	protected final Shell getContainingShell() {
		final Shell containingShell;
		if (containingWorkbenchPage != null) {
			containingShell = containingWorkbenchPage.getWorkbenchWindow().getShell();
		} else {
			containingShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		}

		return containingShell;
	}

	/**
	 * Uses the details view's own page when one is found, otherwise the active workbench window's
	 * active page.
	 */
	protected final IWorkbenchPage getAssociatedWorkbenchPage() {
		final DetailsView containingDetailsView = getContainingDetailsView();

		if (containingDetailsView != null) {
			return containingDetailsView.getSite().getPage();
		} else {
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		}
	}


	public final Display getDisplay() {
		return display;
	}


	/**
	 * Subclass cleanup runs before the disposed flag is set.
	 */
	private void disposeMMPRes() {
		disposeResources();
		disposed = true;
	}

	protected void disposeResources() {
		// nothing
	}

	public final boolean isDisposed() {
		return disposed;
	}

	/**
	 * Returns the live list, which updateView replaces and stopShowingElement clears.
	 */
	protected final List<DetailsElement> getCurrentlyDisplayedDetailsElements() {
		return currentlyDisplayedDetailsElements;
	}

	/**
	 * A fixed provider that always returns a selection of the given item and ignores listeners and
	 * setSelection.
	 */
	protected static ISelectionProvider createSelectionProvider(final Object itemToShow) {
		final IStructuredSelection structuredSelection = new StructuredSelection(itemToShow);

		final ISelectionProvider selectionProvider = new ISelectionProvider() {

			@Override
			public void addSelectionChangedListener(final ISelectionChangedListener listener) {
				// nothing
			}

			@Override
			public ISelection getSelection() {
				return structuredSelection;
			}

			@Override
			public void removeSelectionChangedListener(final ISelectionChangedListener listener) {
				// nothing
			}

			@Override
			public void setSelection(final ISelection selection) {
				// nothing
			}
		};
		return selectionProvider;
	}

	@Override
	public void addControlResizeDelayedTask(final Runnable task) {
		// Without a containing part the task is dropped.
		if (part != null) {
			part.addControlResizeDelayedTask(task);
		}
	}
}
