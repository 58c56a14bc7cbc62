/*
 * Puts an incremental-search combo box with a search icon into a toolbar, cool bar or composite
 * and connects it to an IncrementalSearchProcessor. Text committed by selecting an entry, pressing
 * Return or leaving the field is passed to the processor as the search criterion. The processor
 * reports its query history back through searchHistoryChanged, which prunes the list and refills
 * the combo on the UI thread. The combo background shows whether its text still equals the newest
 * reported query. Project switches recheck the optional license and clear the history, and
 * enablement requested before a fill call is stored until the control exists.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.search;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.messages.Messages;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.lib.eclipse.gui.DecoratedImageDescriptor;
import com.velrevia.lib.eclipse.resources.ResourceDisposer;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.incrementalsearch.ISearchAlgorithm;
import de.welreren.lib.util.incrementalsearch.ISearchHistoryListener;
import de.welreren.lib.util.incrementalsearch.IncrementalSearchProcessor;
import de.welreren.lib.util.incrementalsearch.SearchProcessorIsDisposedException;
import de.welreren.lib.util.incrementalsearch.SearchStringNormalizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;

public class SearchFieldContributionItem extends ContributionItem implements ISearchHistoryListener, IModuleProjectSwitchListener {

    private static final ILogger logger = Logger.getLogger(SearchFieldContributionItem.class);

    /**
     * Created by createControl and null until one of the fill methods runs, which setEnablement
     * and the history listener check for.
     */
    private Combo combo;

    /**
     * The first color is the combo's own default background, used when the text matches the newest
     * reported query; the second marks edited text, is created in each createControl call and is
     * disposed in dispose.
     */
    private Color comboBGCSearchCriterionActive;
    private Color comboBGCSearchCriterionModified;

    /**
     * Newest history from searchHistoryChanged, whose first entry is compared with the combo text;
     * it starts as a single empty string so an empty combo counts as unmodified.
     */
    private List<String> mostRecentlyReportedSearchHistory = Arrays.asList(new String[] {""}); //$NON-NLS-1$

    private ToolItem toolItem;
    private CoolItem coolItem;
    private Label label;

    private final IncrementalSearchProcessor processor;
    private final ISearchAlgorithm searchAlgorithm;
    /**
     * Null means no license check, so checkLicenseAndSetEnablement enables the field for any open
     * project.
     */
    private IClientFunctionLicenseType2 requiredLicenseType = null;
    private final IActionBars actionBars;
    /**
     * Handlers that were active before the combo gained focus, put back when it loses focus.
     */
    private IAction currentGlobalPasteAction;
    private IAction currentGlobalCopyAction;

    /**
     * Enablement requested by setEnablement before the combo exists, applied at the end of
     * createControl.
     */
    private boolean initialValuesSet = false;
    private boolean initialEnablement = false;
    private Image initialImage = null;

    /**
     * Option values passed to createControl by the fill methods.
     */
    private static final int COOL_ITEM = 1;
    private static final int TOOL_ITEM = 2;
    private static final int COMPOSITE = 3;

    /**
     * Images are built once per class load and shared by every instance; the no-license image puts
     * a restriction decorator over the search icon.
     */
    private static final Image enabledImage = createEnabledImage();
    private static final Image disabledImage = enabledImage;
    private static final Image disabledImageNoLicense = createDisabledImage();

    private static Image createEnabledImage() {
        final Image enabledSearchImage = FramePlugin.getImageDescriptor("dataview", "search.gif").createImage(); //$NON-NLS-1$ //$NON-NLS-2$
        ResourceDisposer.markResourceAsSingleton(enabledSearchImage);
        return enabledSearchImage;
    }

    private static Image createDisabledImage() {
        final DecoratedImageDescriptor disabledSearchImageDescriptor = new DecoratedImageDescriptor(FramePlugin.getImageDescriptor("dataview", "search.gif")); //$NON-NLS-1$ //$NON-NLS-2$
        disabledSearchImageDescriptor.addDecorator(FramePlugin.getImageDescriptor("dataview", "license_restriction.gif"), 3); //$NON-NLS-1$ //$NON-NLS-2$
        final Image disabledSearchImage = disabledSearchImageDescriptor.createImage();
        ResourceDisposer.markResourceAsSingleton(disabledSearchImage);
        return disabledSearchImage;
    }

    /**
     * Same as the three-argument constructor, plus a license type that the current project's
     * server license must not deny for the field to be enabled.
     */
    public SearchFieldContributionItem(final IncrementalSearchProcessor processor, final ISearchAlgorithm searchAlgorithm,
            final IClientFunctionLicenseType2 licenseType, final IActionBars actionBars) {
        this(processor, searchAlgorithm, actionBars);
        this.requiredLicenseType = licenseType;
    }

    public SearchFieldContributionItem(final IncrementalSearchProcessor processor, final ISearchAlgorithm searchAlgorithm, final IActionBars actionBars) {
        assert processor != null : "processor must not be null"; //$NON-NLS-1$
        assert searchAlgorithm != null : "searchAlgorithm must not be null"; //$NON-NLS-1$

        this.processor = processor;
        this.searchAlgorithm = searchAlgorithm;
        this.actionBars = actionBars;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.IContributionItem#fill(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void fill(final Composite parent) {
        createControl(parent, COMPOSITE);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.IContributionItem#fill(org.eclipse.swt.widgets.CoolBar, int)
     */
    @Override
    public void fill(final CoolBar parent, final int index) {
        // The separator cool item is created first and then given the composite as its control.
        coolItem = new CoolItem(parent, SWT.SEPARATOR, index);
        final Control control = createControl(parent, COOL_ITEM);
        coolItem.setControl(control);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.IContributionItem#fill(org.eclipse.swt.widgets.Menu, int)
     */
    @Override
    public void fill(final Menu menu, final int index) {
        // A combo cannot go into a menu, so this only fails when assertions are enabled and
        // otherwise adds nothing.
        assert false : "Can't add a control to a menu"; //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.IContributionItem#fill(org.eclipse.swt.widgets.ToolBar, int)
     */
    @Override
    public void fill(final ToolBar parent, final int index) {
        // The separator tool item holds the composite and gets a fixed width of 200 pixels, the
        // same as the combo's width hint.
        final Control control = createControl(parent, TOOL_ITEM);
        toolItem = new ToolItem(parent, SWT.SEPARATOR, index);
        toolItem.setWidth(200);
        toolItem.setControl(control);
    }

    protected Control createControl(final Composite parent, final int option) {
        // Two-column grid: the icon label aligned to the right of its cell, then the combo taking
        // the remaining width.
        final Composite searchComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 2;
        layout.marginHeight = 1;
        searchComposite.setLayout(layout);

        label = new Label(searchComposite, SWT.NONE);
        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.CENTER;
        gridData.horizontalAlignment = GridData.END;
        label.setLayoutData(gridData);
        label.setImage(disabledImage);

        combo = new Combo(searchComposite, SWT.DROP_DOWN | SWT.SEARCH);
        gridData = new GridData();
        gridData.widthHint = 200;
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        combo.setLayoutData(gridData);
        combo.setToolTipText(Messages.getString("SearchFieldContributionItem.PressReturnToStartSearchPlease")); //$NON-NLS-1$
        // The default background is captured before any color change so it can serve as the
        // unmodified color.
        comboBGCSearchCriterionActive = combo.getBackground();
        comboBGCSearchCriterionModified = new Color(parent.getDisplay(), 230, 230, 255);
        updateComboColors();
        // Choosing a history entry and pressing Return both pass the current text to the
        // processor.
        combo.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                updateSearchCriterion(combo.getText());
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e) {
                updateSearchCriterion(combo.getText());
            }
        });

        // Typing only recolors the combo; the search runs when the text is committed.
        combo.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                updateComboColors();
            }
        });

        // While the combo has focus, the global Paste and Copy handlers act on the combo; the
        // previous handlers are saved before being replaced so focusLost can restore them.
        combo.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(final FocusEvent e) {
                // Here we check the globalHandlers
                currentGlobalPasteAction = actionBars.getGlobalActionHandler(ActionFactory.PASTE.getId());
                actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), new Action() {
                    @Override
                    public void run() {
                        combo.paste();
                    }
                });
                currentGlobalCopyAction = actionBars.getGlobalActionHandler(ActionFactory.COPY.getId());
                actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), new Action() {
                    @Override
                    public void run() {
                        combo.copy();
                    }
                });
                actionBars.updateActionBars();
            }

            @Override
            public void focusLost(final FocusEvent e) {
                // Leaving the field commits its text as the criterion even without Return.
                updateSearchCriterion(combo.getText());
                // Resetting old handlers
                actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), currentGlobalPasteAction);
                actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), currentGlobalCopyAction);
                actionBars.updateActionBars();
            }

        });

        // The combo starts disabled until setEnablement enables it, either right below from stored
        // values or on a later project switch.
        combo.setEnabled(false);
        try {
            // Registering here means history reports can only arrive once the combo exists; a
            // disposed processor is logged and the field gets no history.
            processor.addSearchHistoryListener(this);
        } catch (final SearchProcessorIsDisposedException e1) {
            logger.error("Tried to add listener to processor that was disposed already", e1); //$NON-NLS-1$
        }
        if (initialValuesSet) {
            setEnablement(initialEnablement, initialImage);
        }
        return searchComposite;
    }

    private void updateComboColors() {
        // Example: with history ["foo", "fo"], the text foo gets the active background and fooX
        // the modified one; an empty history always gives the modified one.
        if (!mostRecentlyReportedSearchHistory.isEmpty() && combo.getText().equals(mostRecentlyReportedSearchHistory.iterator().next())) {
            combo.setBackground(comboBGCSearchCriterionActive);
        } else {
            combo.setBackground(comboBGCSearchCriterionModified);
        }
    }

    /**
     * Calls into the processor are serialized on this item; a processor that has already been
     * disposed only produces a warning.
     */
    private void updateSearchCriterion(final String p_keystrokes) {
        synchronized (this) {
            try {
                processor.updateSearchCriterion(p_keystrokes);
            } catch (final SearchProcessorIsDisposedException e1) {
                logger.warn("Tried to access the search engine after dispose", e1); //$NON-NLS-1$
            }
        }
    }

    @Override
    public void searchHistoryChanged(final List<String> querieList) {

        // Prunes the reported list in place, so the caller's list changes too, then schedules the
        // refill with asyncExec, which runs it on the display thread so this method may be called
        // from another thread.
        removeUnspecificQueries(querieList);

        final List<String> queries = querieList;

        if (combo == null || combo.isDisposed()) {
            logger.error("Tried to set query history while combo was not existing");
            return;
        }

        final Display display = combo.getDisplay();
        if (display == null) {
            logger.error("Can't apply search results: Item disposed.");
            return;
        }
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                // The combo may be disposed between scheduling and running, so it is checked again
                // here.
                if (combo == null || combo.isDisposed()) {
                    return;
                }

                mostRecentlyReportedSearchHistory = new ArrayList<String>(queries);

                // Copies the queries into a String array with the newest at index 0.
                final String[] sQueries = new String[queries.toArray().length];
                for (int i = 0; i < queries.toArray().length; ++i) {
                    sQueries[i] = (String) (queries.toArray())[i];
                }
                final String[] queryStrings = sQueries;

                // save the old string
                String currentText = null;
                if (queryStrings.length > 0) {
                    currentText = queryStrings[0];
                }
                // update existing entries
                for (int i = 0; i < queryStrings.length; ++i) {
                    // Existing items are overwritten in place and missing ones appended, so
                    // together with the removal below the combo ends up holding exactly the
                    // queries in order.
                    if (i < combo.getItemCount()) {
                        combo.setItem(i, queryStrings[i]);
                    } else {
                        combo.add(queryStrings[i], i);
                    }
                }
                // remove other entries
                try {
                    // Drops items beyond the query count, e.g. for 3 queries and 5 items it
                    // removes indices 3 to 4; an exception for a range the combo rejects is
                    // ignored.
                    combo.remove(queryStrings.length, combo.getItemCount() - 1);
                } catch (final IllegalArgumentException e) {
                }

                // restore the old string
                if (currentText != null && combo.getText().trim().equals("")) { //$NON-NLS-1$
                    combo.setText(currentText);
                    combo.setSelection(new Point(0, currentText.length()));
                }

                // The text always ends as the newest query with the caret after its last
                // character, or empty when there are no queries.
                if (currentText == null) {
                    // no entry
                    combo.setText(""); //$NON-NLS-1$
                } else {
                    // entry was there before or newly added
                    combo.setText(currentText);
                    combo.setSelection(new Point(currentText.length(), currentText.length()));
                }

                // The text now equals the first history entry, so this normally sets the active
                // background.
                updateComboColors();
            }
        });
    }

    /**
     * Keeps index 0 and removes every later query that the search algorithm finds inside some
     * other query in the list. Example: for ["abc", "ab", "x"], if matchSubstring finds "ab" in
     * "abc", then "ab" is removed and the list becomes ["abc", "x"].
     */
    private void removeUnspecificQueries(final List<String> queries) {
        if (queries.isEmpty()) {
            return;
        }

        boolean specificSearchFound;
        ListIterator<String> i;
        ListIterator<String> j;

        specificSearchFound = false;
        // Starting at index 1 keeps the first query, the current criterion, whatever it matches.
        i = queries.listIterator(1);

        while (i.hasNext()) {
            final String query1 = SearchStringNormalizer.normalizeString(i.next());
            // Each query is preprocessed once and reused for every comparison in the inner loop.
            final Object processedQuery1 = searchAlgorithm.processString(query1);
            j = queries.listIterator();
            while (j.hasNext()) {
                final String query2 = SearchStringNormalizer.normalizeString(j.next());

                // Both nextIndex values are one past the element just read, so equal values mean
                // the query would be compared with itself and is skipped.
                if (j.nextIndex() != i.nextIndex() && searchAlgorithm.matchSubstring(query2, query1, processedQuery1) != -1) {
                    specificSearchFound = true;
                    break;
                }
            }

            if (specificSearchFound) {
                // Removing through i keeps the outer iteration valid, and the flag is reset for
                // the next query.
                i.remove();
                specificSearchFound = false;
                continue;
            }
        }
    }

    @Override
    public void dispose() {
        try {
            processor.removeSearchHistoryListener(this);
        } catch (final SearchProcessorIsDisposedException e) {
            logger.warn(e);

        }

        if (comboBGCSearchCriterionModified != null) {
            comboBGCSearchCriterionModified.dispose();
        }
    }

    @Override
    public void projectSwitched(final String projectUID) {
        // A null project UID disables the field. The history is reset to the single empty entry so
        // an empty text again shows as unmodified, and old entries leave the combo.
        checkLicenseAndSetEnablement(projectUID != null ? ProjectMgr.getProjectMgr().getProjectAgent(projectUID) : null);

        mostRecentlyReportedSearchHistory = Arrays.asList(new String[] {""}); //$NON-NLS-1$
        if (combo != null && !combo.isDisposed()) {
            combo.removeAll();
        }
    }

    /**
     * No project disables the field; with a required license type it is enabled only when the
     * found license is not a denial, and without one it is enabled.
     */
    private void checkLicenseAndSetEnablement(final IFrameProjectAgent projectAgent) {

        if (projectAgent == null) {
            setEnablement(false, disabledImage);
        } else {
            if (requiredLicenseType != null) {
                final IClientFunctionLicense license = projectAgent.getServerLicenseManager().findClientFunctionLicense(requiredLicenseType);
                final boolean hasLicense = !requiredLicenseType.isDenial(license);
                setEnablement(hasLicense, hasLicense ? enabledImage : disabledImageNoLicense);
            } else {
                setEnablement(true, enabledImage);
            }
        }
    }

    /**
     * Before createControl has run, the values are stored and applied when the combo is made;
     * afterwards only the combo's enabled state changes.
     */
    private void setEnablement(final boolean enabled, final Image image) {
        if (combo != null) {
            combo.setEnabled(enabled);
        } else {
            initialEnablement = enabled;
            initialImage = image;
            initialValuesSet = true;
        }
    }
}
