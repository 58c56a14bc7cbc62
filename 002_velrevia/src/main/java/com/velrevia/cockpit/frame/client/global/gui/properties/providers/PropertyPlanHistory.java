/*
 * Shows a properties page listing earlier versions of one plan in a read-only table, and opens a
 * chosen version in a plan editor. init stores the plan and dialog, and getPropertyPage then
 * builds the table, loads the filtered version list as its input and registers the page as the
 * table's selection listener. Each selection change shows that version's commit comment and
 * enables or disables the open button, whose listener reads the stored selection. The page edits
 * nothing, so its commit, cancel and rollback methods do no work and report no problems.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorManager;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;

import de.welreren.lib.localisation.DateFormatHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertyPlanHistory implements IPropertiesListEntry, ISelectionChangedListener {
	
	private static final ILogger logger = Logger.getLogger(PropertyPlanHistory.class);

	/**
	 * Column identifiers compared with equals against the entries of COLUMNS, not used as table
	 * indexes themselves.
	 */
	private static final Integer COLUMNID_FILEVERSION = Integer.valueOf(0); 
	private static final Integer COLUMNID_DATE = Integer.valueOf(1);
	private static final Integer COLUMNID_AUTHOR = Integer.valueOf(2);
	private static final Integer COLUMNID_COMMITCOMMENT = Integer.valueOf(3);	

	/**
	 * The order of this list fixes both which columns getPropertyPage creates and how the label
	 * provider maps a table column index back to an identifier, so the two stay in step only while
	 * this list alone drives them. With the three entries added below, index 0 is the date, 1 the
	 * author and 2 the commit comment.
	 */
	private static final List<Integer> COLUMNS = new ArrayList<Integer>();
	
	static {
		COLUMNS.add(COLUMNID_DATE);
		COLUMNS.add(COLUMNID_AUTHOR);
		COLUMNS.add(COLUMNID_COMMITCOMMENT);
	}
	
      
    private IPlan plan;
    /**
     * Filtered history from getPlanHistory; it is the table input and the list getOrdinalNumber
     * searches, and stays null if loading failed.
     */
    private List<? extends IPlan> planHistory;
    private IPropertiesDialog dialog;   
    private TableViewer tableViewer;
    private Button openButton;
    /**
     * Version currently selected in the table, set by selectionChanged and read by the open
     * button's listener.
     */
    private IPlan selectedHistoryItem;
    private Text description;
       
    /**
     * Only the first element is used; providesPropertiesFor admits exactly one plan, so the cast
     * holds for pages it accepted. Returning null reports no modification problem.
     */
    public IModificationProblem init(ICockpitProjectData[] elements, IPropertiesDialog newDialog, boolean forCreation) {
        plan = (IPlan) elements[0];
        dialog = newDialog;
        return null;
    }
    
    /**
     * getPropertyPage and the open button both go through this dialog, so it must be set before
     * the page is built.
     */
    public void setDialog(IPropertiesDialog dialog) {
		this.dialog = dialog;
	}
    
    /**
     * Accepts only a single plan whose project is open and whose server proxy supports versioning;
     * any other selection gets false.
     */
    public boolean providesPropertiesFor(ICockpitProjectData[] elements) {
        if (elements.length == 1){
            if (elements[0] instanceof IPlan) {
                IPlan p = (IPlan) elements[0];
                IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(p.getProjectUID());
                
				if (projectAgent.isOpened()) {
					if (projectAgent.getFrameServerProxy().supportsVersioning()) {
						return true;
					}
				}
            }
        }
        return false;
    }

    public String getPropertyName() {        
        return Messages.getString("PropertyPlanHistory.History_1"); //$NON-NLS-1$
    }

    public Image getPropertyImage() {
        return null;
    }

    public Composite getPropertyPage(Composite parent) {
        // Help is wired only when the dialog is a TrayDialog: with a tray open the help is
        // displayed at once, otherwise the context id is attached to the shell for later help
        // requests.
        IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();
        if (dialog instanceof TrayDialog) {
        	TrayDialog trayDialog = (TrayDialog) dialog;
            DialogTray tray = trayDialog.getTray();
            if (tray != null) {
                helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
            } else {
                helpSystem.setHelp(dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
            }
        }
        
        Composite child = new Composite(parent, SWT.NONE);
        child.setLayoutData(new GridData(GridData.FILL_BOTH));
        child.setLayout(new GridLayout());
        
        // Create table
        this.tableViewer = new TableViewer(child, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.SINGLE);
        this.tableViewer.getTable().setHeaderVisible(true);
        this.tableViewer.getTable().setLinesVisible(true);               
		
        // Walks COLUMNS in order so the created columns line up with the indexes the label
        // provider receives.
        for (Integer columnID:COLUMNS) {
            if (columnID.equals(COLUMNID_FILEVERSION)) {
    			TableColumn versionColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
    			versionColumn.setText(Messages.getString("PropertyPlanHistory.Version_2")); //$NON-NLS-1$
    			versionColumn.pack();
            } else if (columnID.equals(COLUMNID_DATE)) {
    			TableColumn dateColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
    			dateColumn.setText(Messages.getString("PropertyPlanHistory.Date_4")); //$NON-NLS-1$
    			dateColumn.setWidth(120);
            } else if (columnID.equals(COLUMNID_AUTHOR)) {
    			TableColumn authorColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
    			authorColumn.setText(Messages.getString("PropertyPlanHistory.Author_3")); //$NON-NLS-1$
    			authorColumn.setWidth(120);       
            } else if (columnID.equals(COLUMNID_COMMITCOMMENT)) {
    			TableColumn commentColumn = new TableColumn(tableViewer.getTable(), SWT.NONE);
    			commentColumn.setText(Messages.getString("PropertyPlanHistory.0")); //$NON-NLS-1$
    			commentColumn.setWidth(200);     
            }
        }
		
		GridData tableGridData = new GridData(GridData.FILL_BOTH);
		tableGridData.horizontalSpan = 2;
		this.tableViewer.getTable().setLayoutData(tableGridData);
        
		tableViewer.setContentProvider(new HistoryTableContentProvider());        
        tableViewer.setLabelProvider(new HistoryTableLabelProvider());        
        tableViewer.addSelectionChangedListener(this);
        tableViewer.setSorter(new HistoryTableSorter());
        
        // If the history can't be fetched, the error is only logged, the input is never set and
        // the table stays empty while the rest of the page is still built.
        try {
			this.planHistory = getPlanHistory();
	        tableViewer.setInput(this.planHistory);
		} catch (Exception e) {
            logger.error("getPropertyPage() - The History for the specified plan couldn't be loaded from the server.");
		}
         
		this.description = new Text( child, SWT.BORDER | SWT.MULTI | SWT.WRAP );        
        // Empty lines give the read-only comment field an initial height of several lines before
        // any comment is shown.
        this.description.setText("\n\n\n\n\n");
        this.description.setEditable(false);
		GridData descriptionGridData = new GridData(GridData.FILL_BOTH);
		descriptionGridData.horizontalSpan = 1; 
		this.description.setLayoutData(descriptionGridData);
		
		
		this.openButton = new Button(child, SWT.NONE);
		this.openButton.setText(Messages.getString("PropertyPlanHistory.Show_6")); //$NON-NLS-1$
		// Stays disabled until selectionChanged records a selected version, and is disabled again
		// when the selection is cleared.
		this.openButton.setEnabled(false);
		GridData openGridData = new GridData();
		this.openButton.setLayoutData(openGridData);
		this.openButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}

			// The button is enabled only while a version is selected, so selectedHistoryItem is
			// set when this runs; the version opens in the editor manager of the plan's own
			// project.
			public void widgetSelected(SelectionEvent e) {
				ProjectAgent activeProject = ProjectMgr.getProjectMgr().getProjectAgent(plan.getProjectUID());
				PlanEditorManager planEditorMgr = activeProject.getPlanEditorManager();
				planEditorMgr.openSinglePlanEditorForOldPlanVersion(dialog.getWorkbenchPage(), selectedHistoryItem);
		}});
		        
		
        dialog.setTitle(Messages.getString("PropertyPlanHistory.Plan_History_8"), this); //$NON-NLS-1$
        dialog.setMessage(Messages.getString("PropertyPlanHistory.Shows_all_versions_of_the_Plan._9"), IMessageProvider.NONE, this); //$NON-NLS-1$
		
        return child;
    }
    
    /**
     * Keeps a version only when its plan file id differs from the version just before it in the
     * order the section manager returns. For file ids A, A, B, A the first, third and fourth
     * versions are kept, since only neighbours are compared; the first version is always kept.
     */
    private List<? extends IPlan> getPlanHistory() {
    	
    	// only include plan versions to history, that have changed the plan file
    	List<? extends IPlan> planHistory_ = ProjectMgr.getProjectMgr().getProjectAgent(this.plan.getProjectUID()).getFrameSectionManager().getHistoricPlanVersions(this.plan);
    	List<IPlan> planVersionsForWhichThePlanFileHasChanged = new ArrayList<IPlan>();
    	
    	IPlan lastPlanVersion = null;
    	for (IPlan planVersion : planHistory_) {
    		if (lastPlanVersion == null || (!lastPlanVersion.getPlanFileID().equals(planVersion.getPlanFileID()))) {
    			planVersionsForWhichThePlanFileHasChanged.add(planVersion);    			
    		}
    		lastPlanVersion = planVersion;
    	}
    	
    	return planVersionsForWhichThePlanFileHasChanged;
    }

    /**
     * Returns the 1-based position of the version in planHistory, matched by identity, so the
     * third entry gives 3; an object not in the list gives 0.
     */
    private int getOrdinalNumber(IPlan planVersion) {
    	for (int index = 0; index < this.planHistory.size(); index++) {
			IPlan planHistoryEntry = this.planHistory.get(index);
			if (planHistoryEntry == planVersion) {
				return index + 1;
			}
		}
    	assert (false);
    	return 0;
    }

    /**
     * The table allows a single selection, so the first element is the whole selection; an empty
     * selection yields null, which disables the button and leaves the last comment text in place.
     */
    public void selectionChanged(SelectionChangedEvent event) {
       IStructuredSelection selection = (IStructuredSelection) event.getSelection();
       this.selectedHistoryItem = (IPlan) selection.getFirstElement();
       if (this.selectedHistoryItem == null) {
           this.openButton.setEnabled(false);
           return;
       }
       
       // The comment is fetched from the project's controller by the version's commit count each
       // time the selection changes.
       EOCommitInformation commitInformation = ProjectMgr.getProjectMgr().getProjectAgent(plan.getProjectUID()).getCockpitController().getCommitInformation(this.selectedHistoryItem.getCommitCount());
       this.description.setText(commitInformation.getCommitComment());
       this.openButton.setEnabled(true);
    }
    
    public IPropertiesListEntry[] getPropertyChildren1() {
        return null;
    }    
    
    public boolean hasChanges() {
        return false;
    }
    
    public void commitPropertyChanges1() {
    }
    
    public Collection<IModificationProblem> requestCommit() {
		return Collections.emptyList();
	}

	public void rollbackCommitRequest() {
	}
    
    public void cancelPropertyChanges1() {
    }
    
    public void disposeResources() {
    }

    public int getTypeOfPage() {
        return 40;
    }

    /**
     * Hands the viewer the input list as an array; the input set by getPropertyPage is the
     * filtered history.
     */
    private class HistoryTableContentProvider implements IStructuredContentProvider {
        public Object[] getElements(Object inputElement) {
            List<?> history = (List<?>) inputElement;
            return history.toArray();
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {            
        }
    }
    
    /**
     * Sorts by modification count, highest first: for counts 5 and 8, compare(5, 8) returns 8 - 5
     * = 3, placing the count-8 version ahead.
     */
    private class HistoryTableSorter extends ViewerSorter {
        @Override
        public int compare(Viewer viewer, Object e1, Object e2) {
            if(e1 instanceof IPlan && e2 instanceof IPlan){
            	IPlan historyItem1 = (IPlan) e1;
            	IPlan historyItem2 = (IPlan) e2;
                return historyItem2.getModificationCount() - historyItem1.getModificationCount();
            } else {
                logger.error("Invalid Element in the plan history table!");
                return 0;
            }
        }
    }
    
    private class HistoryTableLabelProvider implements ITableLabelProvider {
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        /**
         * Translates the viewer's column index through COLUMNS, then builds the text for that
         * identifier; an identifier with no branch gives null.
         */
        public String getColumnText(Object element, int columnIndex) {
            ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(plan.getProjectUID());
            IPlan planVersion = (IPlan) element;

            Integer columnID = COLUMNS.get(columnIndex);
            if (columnID.equals(COLUMNID_FILEVERSION)) {
                return String.valueOf(getOrdinalNumber(planVersion));
            } else if (columnID.equals(COLUMNID_AUTHOR)) {
                IAttribute author = planVersion.getAttribute(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR);
                // The last editor value is formatted by the data type of its attribute type as one
                // line in the default locale.
                return planVersion.getAttributeType(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR).getDataType().getValueAsSingleLineString(author.getAttributeValue(), null, null, Locale.getDefault()); 
            } else  if (columnID.equals(COLUMNID_DATE)) {            	
            	// the last edit date of the plan version is shown as its date
                IAttribute creationDate = planVersion.getAttribute(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE);
                try {
                	// The stored value is read as a string of milliseconds since the epoch, so
                	// "1000" becomes one second after it; a non-numeric string is shown as
                	// [unknown].
                	long timestamp = Long.parseLong((String) creationDate.getAttributeValue());
                	return DateFormatHelper.getDefault().getDateTimeFormat(Locale.getDefault()).format(new Date(timestamp));
                } catch (NumberFormatException nfE) {
                	return "[unknown]";
                }
            } else  if (columnID.equals(COLUMNID_COMMITCOMMENT)) {
            	
            	// Looks up the commit comment by commit count for each row each time its label is
            	// drawn.
            	EOCommitInformation commitInformation = projectAgent.getCockpitController().getCommitInformation(planVersion.getCommitCount());
            	return commitInformation.getCommitComment(); 
            }
            
            return null;
        }

        public void addListener(ILabelProviderListener listener) {
        }

        public void dispose() {
        }

        public boolean isLabelProperty(Object element, String property) {
            return false;
        }

        public void removeListener(ILabelProviderListener listener) {
        }
        
    }

	/**
	 * No problems are reported, matching requestCommit, since the page never changes data.
	 */
	@Override
	public Collection<IModificationProblem> getModificationProblems() {
		return Collections.emptyList();
	}

	/**
	 * Both license queries return null for every element.
	 */
	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(
			ICockpitProjectData element) {
		return null;
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(
			ICockpitProjectData element) {
		return null;
	}
}
