/*
 * Base class for a module's user interface that is bound to one workbench window. It lazily
 * creates and caches the link content and label providers through subclass factory methods. It
 * finds the module's data views by matching each subclass-supplied ViewID against every view
 * reference on all pages of that window. Each match is cast to AbstractDataView, and matches that
 * are not data views are logged and skipped.
 */
package com.velrevia.cockpit.modulelib2.client.gui;

import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ILinkContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.IModuleLinkLabelProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.AbstractDataView;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public abstract class AbstractModuleUserInterface implements IUserInterface {

	private final IWorkbenchWindow window;
	private ILinkContentProvider linkContentProvider;
	private IModuleLinkLabelProvider linkLabelProvider;

	private final static ILogger logger = Logger.getLogger(AbstractModuleUserInterface.class);
	
	public AbstractModuleUserInterface(IWorkbenchWindow window) {
		// The assert is evaluated only when assertions are enabled; otherwise a null window is
		// stored and fails later, at the first getPages call in getDataViews.
		assert window != null : "window must not be null";

		this.window = window;
	}

	public IWorkbenchWindow getWorkbenchWindow() {
		return window;
	}

	/**
	 * The provider is created on the first call and cached for the lifetime of this object; if
	 * createLinkContentProvider returns null, it is called again on the next request.
	 */
	public final ILinkContentProvider getLinkContentProvider() {
		if (this.linkContentProvider == null) {
			this.linkContentProvider = createLinkContentProvider();
		}
		return this.linkContentProvider;
	}

	public final IModuleLinkLabelProvider getLinkLabelProvider() {
		if (this.linkLabelProvider == null) {
			this.linkLabelProvider = createLinkLabelProvider();
		}
		return this.linkLabelProvider;
	}

	protected abstract ILinkContentProvider createLinkContentProvider();
	
	protected abstract IModuleLinkLabelProvider createLinkLabelProvider();
	
	/**
	 * restore is passed on to IViewReference.getView, which returns null for a view part that has
	 * not been created when restore is false, so such views are left out. The result follows the
	 * order of getDataViewIDs, with at most one view per ID. A null secondary ID matches a
	 * reference with any secondary ID.
	 */
	public final AbstractDataView[] getDataViews(final boolean restore) {
		final List<AbstractDataView> dataViews;
		final ViewID[] viewIDs = getDataViewIDs();
		if (viewIDs != null) {
			dataViews = new ArrayList<AbstractDataView> (viewIDs.length);
			for(final ViewID dataViewID : viewIDs) {
				final String primaryID = dataViewID.getPrimaryID();
				final String secondaryID = dataViewID.getSecondaryID();
				for(final IViewReference viewReference : getAllViewsOfWorkbenchWindow()) {
					if (primaryID.equals(viewReference.getId()) && (secondaryID == null || secondaryID.equals(viewReference.getSecondaryId()))) {
						try {
							final IViewPart view = viewReference.getView(restore);
							if (view != null) {
								dataViews.add((AbstractDataView) view);
							}
							// The search for this ID stops at the first matching reference, even
							// when its view part is null; after a ClassCastException there is no
							// break, so the remaining references are still tried.
							break;
						} catch (ClassCastException e) {
							logger.warn("View ID is not the id of a data view: Primary ID: " + primaryID + " / Secondary ID: " + secondaryID, e);
						}
					}
				}
			}
		} else {
			// A null ID array from getDataViewIDs yields an empty array rather than null.
			dataViews = new ArrayList<AbstractDataView> (0);
		}
		return dataViews.toArray(new AbstractDataView[dataViews.size()]);
	}

	private IViewReference[] getAllViewsOfWorkbenchWindow() {
		// The HashSet drops references that several pages report, but its iteration order is
		// undefined, so which reference getDataViews meets first is not fixed.
		final Collection<IViewReference> views = new HashSet<IViewReference>();
		for(final IWorkbenchPage page : window.getPages()) {
			views.addAll(Arrays.asList(page.getViewReferences()));
		}
		return views.toArray(new IViewReference[views.size()]);
	}
	
	/**
	 * Create the IDs of all data views of the module.
	 */
	protected abstract ViewID[] getDataViewIDs();
}
