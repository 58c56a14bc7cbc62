/*
 * Shows two module data revisions side by side and highlights the details that differ between
 * them. Each side is drawn by a module details provider chosen by the data's type ID.
 * updateContent refreshes each side in one of three ways: it reuses the side's provider when the
 * type ID is unchanged, builds a new provider and control, or replaces the side with a message
 * label. After both sides are refreshed, calculateDiffs matches details elements by ID across the
 * two providers and sets their highlight. The four per-side arrays are indexed 0 for left and 1
 * for right and must stay in step. The ancestor pane is unused, and copy and content retrieval do
 * nothing.
 */
package com.velrevia.cockpit.modulelib2.client.gui.compare;

import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsViewResources;
import com.velrevia.cockpit.frame.client.global.gui.views.details.provider.IDetailsProvider;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.gui.compare.patch.ContentMergeViewer;
import com.velrevia.cockpit.modulelib2.client.gui.detailsviewprovider.ModuleDetailsProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.java.locale.resourcebundles.VelreviaStandardResourceBundleLoader;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

public class ModuleDataCompareViewer extends ContentMergeViewer {
	
	/**
	 * Bundle base name that the constructor loads with the default locale and passes to the
	 * superclass.
	 */
	private static final String BUNDLE_NAME = "com.velrevia.cockpit.modulelib2.client.gui.compare.ModuleDataMergeViewerResources"; //$NON-NLS-1$

	/**
	 * Site of the workbench part hosting the compare container, or null when the container has no
	 * part; every provider's createPartControl receives it.
	 */
	private IWorkbenchPartSite site;
	private Composite baseComposite;	
	
	/**
	 * Per-side state (0 left, 1 right): the container composite, the provider showing that side
	 * (null while a message is shown), the control inside the container, and the revision
	 * currently displayed.
	 */
	private final Composite[] compareComposites = new Composite[2];
	private final ModuleDetailsProvider[] compareDetailsProviders = new ModuleDetailsProvider[2];
	private final Control[] compareControls = new Control[2];
	private final ModuleDataRevision[] compareContents = new ModuleDataRevision[2];

	/**
	 * Display resources shared by the controls of both providers; created in createControls and
	 * disposed by the left composite's dispose listener.
	 */
	private DetailsViewResources resources;
	
	public ModuleDataCompareViewer(Composite parent, int styles, CompareConfiguration configuration) {
		super(styles, VelreviaStandardResourceBundleLoader.getBundle(BUNDLE_NAME, Locale.getDefault(), ModuleDataCompareViewer.class), configuration);
		
		// updateContent and the resize handler use the composites, site and resources set in
		// createControls, so the control is built before the constructor returns.
		buildControl(parent);
	}

	@Override
	protected void createControls(Composite composite) {
		baseComposite = composite;

		// Both side composites share this one margin-free layout, so each details control fills
		// its side edge to edge.
		GridLayout compareGridLayout = new GridLayout();
		compareGridLayout.marginWidth = 0;
		compareGridLayout.marginHeight = 0;

		compareComposites[0] = new Composite(baseComposite, SWT.NONE);
		compareComposites[0].setLayout(compareGridLayout);

		compareComposites[1] = new Composite(baseComposite, SWT.NONE);
		compareComposites[1].setLayout(compareGridLayout);
		
		IWorkbenchPart part = getCompareConfiguration().getContainer().getWorkbenchPart();
		site = part != null ? part.getSite() : null;

		// Resources are keyed to the name of the first font data of the base composite's font.
		resources = new DetailsViewResources(baseComposite.getDisplay(), baseComposite.getFont().getFontData()[0].getName());
		// Only the left composite carries this listener, yet it stops both providers and frees the
		// shared resources, so teardown happens once.
		compareComposites[0].addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if(compareDetailsProviders[0] != null) compareDetailsProviders[0].stopShowingElement();
				if(compareDetailsProviders[1] != null) compareDetailsProviders[1].stopShowingElement();
				resources.dispose();
			}
		});
	}
	
	
	@Override
	protected void handleResizeAncestor(int x, int y, int width, int height) {
		// do nothing
	}

	@Override
	protected void handleResizeLeftRight(int x, int y, int left, int center, int right, int height) {
		// The right side starts after the left width plus the center gap; for example x=0,
		// left=300, center=8 places the right composite at x=308 with width right.
		compareComposites[0].setBounds(x, y, left, height);
		compareComposites[1].setBounds(x+left+center, y, right, height);
	}
	
	@Override
	protected void updateContent(Object ancestor, Object left, Object right) {
		
		// Both sides are refreshed before the diff, because calculateDiffs reads the current
		// elements of both providers.
		boolean isNewControl_Left = updateContent(0, left);
		boolean isNewControl_Right = updateContent(1, right);

		calculateDiffs();

		// A full relayout is needed only when a side received a new control; a reused provider
		// keeps its control and just shows the new element.
		if(isNewControl_Left || isNewControl_Right) {
			baseComposite.layout(true, true);
			baseComposite.redraw();
		}		
	}

	/**
	 * Refreshes one side and returns whether its control was replaced; only the path that reuses
	 * the existing provider returns false.
	 */
	private boolean updateContent(int sideIndex, Object newContentObject) {
		
		// always stop showing the old element first
		if(compareDetailsProviders[sideIndex] != null) compareDetailsProviders[sideIndex].stopShowingElement();
		
		
		boolean isNewControl = false; 
		if(newContentObject != null) {
			if(newContentObject instanceof ModuleDataRevision) {
				boolean canBeDisplayedInCompareDetailsProvider = false;
				// This is null on a first load or after a message was shown, so those cases always
				// take the branch that creates a provider.
				String oldContentDataTypeID = compareContents[sideIndex] == null ? null : compareContents[sideIndex].getRevisionItem().getTypeID(); 
				ModuleDataRevision newContent = (ModuleDataRevision)newContentObject;
				IModuleData newContentItem = newContent.getRevisionItem();
				String newContentDataTypeID = newContentItem.getTypeID();
				// Reuse needs a live provider and an equal type ID; for example, a left side
				// showing type "A" that gets another "A" revision keeps its provider and control.
				if(compareDetailsProviders[sideIndex] != null && oldContentDataTypeID != null && newContentDataTypeID.equals(oldContentDataTypeID)) {
					canBeDisplayedInCompareDetailsProvider = true;
				} else {
					
					ModuleDetailsProvider detailsProviderForType = createNewDetailsProvider(newContentDataTypeID);
					
					if(detailsProviderForType != null) {
						compareDetailsProviders[sideIndex] = detailsProviderForType;
						// The old control is disposed before the new one is created in the same
						// composite, so the grid holds a single child.
						if(compareControls[sideIndex] != null) compareControls[sideIndex].dispose();
						Control detailsControl = detailsProviderForType.createPartControl(compareComposites[sideIndex], site, null, resources);
						detailsControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
						
						compareControls[sideIndex] = detailsControl;
						isNewControl = true;
						canBeDisplayedInCompareDetailsProvider = true;
					} else {
						// When there is no ModuleDetailsProvider for the type, the message helper
						// clears the side's provider and content, and
						// canBeDisplayedInCompareDetailsProvider stays false.
						showMessageInsteadOfCompareDetailsWidget(sideIndex, Messages.getString("ModuleDataCompareView.ObjectCanNotBeDisplayed")); //$NON-NLS-1$
						isNewControl = true;
					}
				}
				
				if(canBeDisplayedInCompareDetailsProvider) {
					// compareContents is updated only after showing, so the next call's
					// oldContentDataTypeID reflects the revision actually displayed.
					compareDetailsProviders[sideIndex].showElement(newContentItem);
					compareContents[sideIndex] = newContent;
				}
			} else {
				showMessageInsteadOfCompareDetailsWidget(sideIndex, Messages.getString("ModuleDataCompareView.ObjectCanNotBeDisplayed")); //$NON-NLS-1$
				isNewControl = true;
			}
		} else {
			// A null input means the item is absent in this revision.
			showMessageInsteadOfCompareDetailsWidget(sideIndex, Messages.getString("ModuleDataCompareView.ObjectDoesNotExistInThisRevision")); //$NON-NLS-1$
			isNewControl = true;
		}
		return isNewControl;
	}

	/**
	 * Clearing the provider and content makes the next update create a fresh provider and makes
	 * calculateDiffs see no elements for this side. The label uses the widget background and a
	 * 10-pixel top and left indent.
	 */
	private void showMessageInsteadOfCompareDetailsWidget(int sideIndex, String message) {
		if(compareControls[sideIndex] != null) compareControls[sideIndex].dispose();
		compareDetailsProviders[sideIndex] = null;
		compareContents[sideIndex] = null;
		
		StyledText label = new StyledText(compareComposites[sideIndex], SWT.WRAP);
		label.setText(message);
		label.setBackground(baseComposite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalIndent = 10;
		gridData.verticalIndent = 10;
		label.setLayoutData(gridData);
		
		compareControls[sideIndex] = label;
	}

	/**
	 * Returns the registered provider for the type only if it is a ModuleDetailsProvider, after
	 * switching it to history-viewer mode; otherwise it returns null, which leads the caller to
	 * show a message.
	 */
	private ModuleDetailsProvider createNewDetailsProvider(String dataTypeID) {
		
		IDetailsProvider detailsProviderForType = ExtensionMgr.getDetailProvider(dataTypeID);
		if(detailsProviderForType != null) {
			if(detailsProviderForType instanceof ModuleDetailsProvider) {
				ModuleDetailsProvider moduleDetailsProvider = (ModuleDetailsProvider)detailsProviderForType;
				moduleDetailsProvider.setIsForHistoryViewer(true);
				return moduleDetailsProvider;
			}
		}

		return null;
	}

	/**
	 * Each left element is paired with the first right element that has the same ID. A pair is
	 * highlighted when showsEqualValues is false, and the matched right element is removed so it
	 * cannot pair twice. Unmatched elements are highlighted only if the opposite side has a
	 * provider, so nothing lights up when that side shows a message. For example, with left IDs
	 * a,b and right IDs b,c, the b pair is compared, and a and c are both highlighted.
	 */
	private void calculateDiffs() {
		
		// Copying into new lists lets matched elements be removed without touching the providers'
		// collections.
		List<DetailsElement> leftDetailsElements = new LinkedList<DetailsElement>();
		if(compareDetailsProviders[0] != null) {
			leftDetailsElements.addAll(compareDetailsProviders[0].getCurrentDetailsElementsForComparison());
		}
		
		List<DetailsElement> rightDetailsElements = new LinkedList<DetailsElement>();
		if(compareDetailsProviders[1] != null) {
			rightDetailsElements.addAll(compareDetailsProviders[1].getCurrentDetailsElementsForComparison());
		}

		// match elements by id and highlight differences
		for (DetailsElement leftElement : leftDetailsElements) {
			
			DetailsElement rightElement = findDetailsElement(leftElement.getId(), rightDetailsElements);
			if(rightElement != null) {
				if(leftElement.showsEqualValues(rightElement)) {
					leftElement.setHighlighted(false);
					rightElement.setHighlighted(false);
				} else {
					leftElement.setHighlighted(true);
					rightElement.setHighlighted(true);
				}
				rightDetailsElements.remove(rightElement);
			} else { 
				leftElement.setHighlighted(compareDetailsProviders[1] != null);
			}
		}

		// highlight remaining unmatched elements 
		for (DetailsElement rightElement : rightDetailsElements) {
			rightElement.setHighlighted(compareDetailsProviders[0] != null);
		}
		
	}
	
	/**
	 * Linear search returning the first match; a null ID never matches, so a left element without
	 * an ID counts as unmatched.
	 */
	private DetailsElement findDetailsElement(String id, List<DetailsElement> detailsElements) {
		
		if(id != null) {

			for (Iterator iterator = detailsElements.iterator(); iterator.hasNext();) {
				DetailsElement detailsElement = (DetailsElement) iterator.next();
				
				if(id.equals(detailsElement.getId())) {
					return detailsElement;
				}
			}
		}
		
		return null;
	}


	@Override
	protected void copy(boolean leftToRight) {
		// there is no copy function in this viewer
	}

	@Override
	protected byte[] getContents(boolean left) {
		return null;
	}
}
