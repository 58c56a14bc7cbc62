/*
 * Lets the user pick one or more users, groups or stakeholder roles from a filterable list. The
 * constructor fetches owners of the requested kind through the project agent, sorts them by name
 * ignoring case, and stores them as an array. createDialogArea later hands that array to a
 * FilteredList, which is narrowed by a filter text field. Confirming, by OK or by the list's
 * default selection, stores the selected owner objects as the dialog result.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.message.IPermissionOwner;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.FilteredList;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * A dialog for choosing users, groups or stakeholder roles.
 */
public class ChoosePermissionOwnerDialog extends SelectionDialog {
	
	/**
	 * Values for permissionOwnerType; any other value leaves the list empty.
	 */
	public static final int TYPE_USER = 0;
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_STAKEHOLDER_ROLE = 2;
	
	private static final int MIN_SHELL_SIZE_X = 470;
	private static final int MIN_SHELL_SIZE_Y = 350;
	
	/**
	 * Initial size in character units, converted to pixels in getInitialSize.
	 */
	private static final int widthInChars = 80;
	private static final int heightInChars = 20;
	
	private ILabelProvider fLabelProvider;
	private Object[] fElements;

	private FilteredList fList;
	
	/**
	 * @param parentShell shell
	 * @param projectAgent projectAgent
	 * @param title title
	 * @param message message
	 * @param permissionOwnerType permissionOwnerType
	 * @param showAdministrators showAdministrators
	 */
	public ChoosePermissionOwnerDialog(Shell parentShell, IFrameProjectAgent projectAgent, String title, String message, int permissionOwnerType, boolean showAdministrators) {
		super(parentShell);
		setTitle(title);
		setMessage(message);

		fLabelProvider = new LabelProvider() {
			@Override
			public String getText(Object element) {
				assert(element instanceof IPermissionOwner);
				
				IPermissionOwner pOwner = (IPermissionOwner)element;
				
				return pOwner.getPermissionOwnerName();				
			}
		};		
		
		// The case-insensitive comparator also decides what counts as a duplicate, so of two
		// owners whose names differ only in case, such as alice and Alice, only the first one
		// added is kept.
		Set<IPermissionOwner> sortedList = new TreeSet<IPermissionOwner>(new Comparator<IPermissionOwner>(){

			public int compare(IPermissionOwner owner1, IPermissionOwner owner2) {
				return owner1.getPermissionOwnerName().compareToIgnoreCase(owner2.getPermissionOwnerName());
			}});
		
		switch(permissionOwnerType) {
			case TYPE_USER:
				for (EOUser user : projectAgent.getFrameServerProxy().getAllServerUsers()) {
					
					// skip administrator if not permitted
					if(!showAdministrators && user.getUserName().equals("Administrator")) {
						continue;
					}
					
					sortedList.add(user);
				}
				break;
			case TYPE_GROUP:
				for (EOGroup group : projectAgent.getFrameServerProxy().getAllServerGroups()) {
					
					// skip Administrators group if not permitted
					if(!showAdministrators && group.getGroupName().equals("Administrators")) {
						continue;
					}
					
					sortedList.add(group);
				}					
				break;
			case TYPE_STAKEHOLDER_ROLE:
				
				sortedList.addAll(projectAgent.getFrameStakeholderManager().getRoles());				
				
				break;	
		}
		
		fElements = sortedList.toArray();		
	}

	/**
	 * Width is 40 pixels plus the width of 80 average characters, and height is 100 pixels plus 20
	 * character lines; the minimum shell size is enforced separately in createDialogArea.
	 */
	protected Point getInitialSize() {
		final int heightMargin = 100;
		final int widthMargin = 40;
		return new Point(widthMargin + convertWidthInCharsToPixels(widthInChars),
						 heightMargin + convertHeightInCharsToPixels(heightInChars));
	}
		
	@Override
	protected Control createDialogArea(Composite container) {
		
		getShell().setMinimumSize(MIN_SHELL_SIZE_X, MIN_SHELL_SIZE_Y);
		
		Composite parent = (Composite) super.createDialogArea(container);
		
		// message
		Label messageLabel = createMessageArea(parent);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).applyTo(messageLabel);

		// filter area
		Composite childComposite = new Composite(parent, SWT.RESIZE);
		childComposite.setLayout(new GridLayout(2, false));
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).applyTo(childComposite);
		
		Label lblFilter = new Label(childComposite, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.FILL).grab(false, false).applyTo(lblFilter);
		lblFilter.setText(Messages.getString("ChoosePermissionOwnerDialog.Filter")); //$NON-NLS-1$
		
		final Text txtFilter = new Text(childComposite, SWT.BORDER);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).applyTo(txtFilter);
		
		// list area
		int flags= SWT.MULTI | SWT.BORDER;

		// The boolean arguments make matching case insensitive, allow duplicate labels and show
		// all elements while the filter is empty.
		fList = new FilteredList(parent, flags, fLabelProvider, true, true, true);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(fList);
		fList.setElements(fElements);
		
		fList.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {}
			
			// A double click or Enter on an entry confirms the dialog with the current selection.
			public void widgetDefaultSelected(SelectionEvent e) {
				okPressed();
				
			}
		});		
		
		// Selections set on the dialog before it opens are preselected in the list.
		List<?> initialSelection = getInitialElementSelections();
		if (initialSelection != null)
			fList.setSelection(initialSelection.toArray());
		
		fList.setFont(container.getFont());
		
		// listeners
		txtFilter.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The leading * lets the typed text match anywhere in an owner's name rather than
				// only at its start; for example, typing min gives the pattern *min.
				String filterText = "*" + txtFilter.getText().toLowerCase(); //$NON-NLS-1$
				
				ChoosePermissionOwnerDialog.this.fList.setFilter(filterText);
			}	
		});
						
		return parent;
	}

	@Override
	protected void okPressed() {
		// The result is a list of the selected owner objects, set before the base class closes the
		// dialog.
		setResult(Arrays.asList(fList.getSelection()));
		super.okPressed();
	}

}
