/*
 * Builds one SWT page for editing the permissions of a given permission operand. The page has a
 * read-only combo of template categories, a stacked area that shows the permission table for the
 * chosen category, and a bar of buttons that add stakeholder roles, users or groups as permission
 * owners. Each combo item stores its category as widget data keyed by the item's index as a
 * string, and every handler recovers the category that way. Changing the combo asks the
 * PermissionsTable for the control matching that operand and category and puts it on top of the
 * stack. The chosen category is kept in a field, so a page built again by this object starts on
 * it.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.permissionsadmin;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.ChoosePermissionOwnerDialog;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionTemplateCategory;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;

import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOUser;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class PermissionDialogPage {
	
	private final IProjectPermissionsGroup projectPermissionsGroup;
	private final Composite parent;
	private PermissionsTable permissionsTable;
	private final IFrameProjectAgent projectAgent;
	/**
	 * When false, the three add buttons are disabled. The category combo still works, so tables
	 * can be browsed but not extended.
	 */
	private boolean forEdit = false;
	
	/**
	 * Shared between the combo's selection handler and later createPage calls. It starts as null
	 * and is set to CATEGORY_ALL on the first page build.
	 */
	private IPermissionTemplateCategory currentCategory;
	
	public PermissionDialogPage(Composite parent, IProjectPermissionsGroup pg, IFrameProjectAgent projectAgent, boolean editable) {
		this.parent = parent;
		this.projectPermissionsGroup = pg;
		this.projectAgent = projectAgent;
		this.forEdit = editable;
	}
	
	/**
	 * Each call builds a new composite under the stored parent and stores a new PermissionsTable
	 * in the shared field.
	 */
	public Control getPage(IPermissionOperand permissionOperand) { 
		return createPage(permissionOperand);
	}

	private Composite createPage(final IPermissionOperand permissionOperand) {
		
		Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout());
		
		final Combo categoriesCombo = new Combo(base, SWT.BORDER|SWT.READ_ONLY);
		categoriesCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Categories arrive sorted, so an item's combo index equals its place in that order. The
		// index is turned into a string key for setData; for example, the third item is stored
		// under "2".
		for (IPermissionTemplateCategory category : getCategories(permissionOperand)) {
			categoriesCombo.add(category.getDisplayName());
			String strIndex = Integer.toString(categoriesCombo.getItemCount() - 1);
			categoriesCombo.setData(strIndex, category);
		}
		
		final Composite tableComposite = new Composite(base, SWT.NONE);
		tableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));	
		final StackLayout stackLayout = new StackLayout();
		tableComposite.setLayout(stackLayout);
		
		// One table object serves every category of this page, and getTable is asked for a control
		// per operand and category.
		permissionsTable = new PermissionsTable(projectPermissionsGroup, projectAgent.getProjectPermissionModificationModel(), true);
		
		categoriesCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// getSelectionIndex returns -1 when nothing is selected, and in that case the
				// visible table is left as it is.
				int index = categoriesCombo.getSelectionIndex();
				String strIndex;
				if (index > -1 ) {
					strIndex = Integer.toString(index);
					currentCategory = (IPermissionTemplateCategory) categoriesCombo.getData(strIndex);
					
					Control control = permissionsTable.getTable(permissionOperand, currentCategory, tableComposite);
					// StackLayout shows only topControl, so the composite must be laid out again
					// before the switch appears.
					stackLayout.topControl = control;
					tableComposite.layout();
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});

		Composite bar = new Composite(base, SWT.NONE);
		bar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
		bar.setLayout(new GridLayout(3, false));

		int btnWidth = 0;
		
		Button btnAddRole= new Button(bar, SWT.NONE);
		GridData roleData = new GridData();
		btnAddRole.setLayoutData(roleData);
		btnAddRole.setText(Messages.getString("ProjectPermissionsEditDialog.Add_Role_1"));		 //$NON-NLS-1$
		btnAddRole.setToolTipText(Messages.getString("ProjectPermissionsEditDialog.Add_an_existing_stakeholder_role_to_the_list_of_permission_owners._2"));						 //$NON-NLS-1$
		btnAddRole.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reads the category currently selected in the combo rather than the
				// currentCategory field. With no selection, the button does nothing.
				int index = categoriesCombo.getSelectionIndex();
				String strIndex;
				if (index > -1 ) {
					strIndex = Integer.toString(index);
					IPermissionTemplateCategory category = (IPermissionTemplateCategory) categoriesCombo.getData(strIndex);
					addStakeholderRoles(permissionOperand, category);
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		btnAddRole.setEnabled(forEdit);
		
		Button btnUser = new Button(bar, SWT.NONE);
		GridData userData = new GridData();
		btnUser.setLayoutData(userData);
		btnUser.setText(Messages.getString("ProjectPermissionsEditDialog.Add_User_6"));					 //$NON-NLS-1$
		btnUser.setToolTipText(Messages.getString("ProjectPermissionsEditDialog.adds_an_existing_user_to_the_list_of_permission_owners_7"));					 //$NON-NLS-1$
		btnUser.setEnabled(forEdit);
		btnUser.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Looks up the category the same way as the role button before opening the user
				// chooser.
				int index = categoriesCombo.getSelectionIndex();
				String strIndex;
				if (index > -1 ) {
					strIndex = Integer.toString(index);
					IPermissionTemplateCategory category = (IPermissionTemplateCategory) categoriesCombo.getData(strIndex);
					addServerUser(permissionOperand, category);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		Button btnGroup = new Button(bar, SWT.NONE);
		GridData groupData = new GridData();
		btnGroup.setLayoutData(groupData);
		btnGroup.setText(Messages.getString("ProjectPermissionsEditDialog.Add_Group_8"));							 //$NON-NLS-1$
		btnGroup.setToolTipText(Messages.getString("ProjectPermissionsEditDialog.adds_an_existing_group_to_the_list_of_permission_owners_9"));						 //$NON-NLS-1$
		btnGroup.setEnabled(forEdit);
		btnGroup.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Looks up the category the same way as the role button before opening the group
				// chooser.
				int index = categoriesCombo.getSelectionIndex();
				String strIndex;
				if (index > -1 ) {
					strIndex = Integer.toString(index);
					IPermissionTemplateCategory category = (IPermissionTemplateCategory) categoriesCombo.getData(strIndex);
					addServerUserGroup(permissionOperand, category);
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		}); 

		
		// Measures each button's preferred size after its text is set (-1 is SWT.DEFAULT for both
		// hints) and gives all three the widest width as their hint, so they match. For example,
		// widths 80, 95 and 70 give all three 95.
		btnWidth = Math.max(btnWidth, btnAddRole.computeSize(-1, -1).x);
		btnWidth = Math.max(btnWidth, btnUser.computeSize(-1, -1).x);
		btnWidth = Math.max(btnWidth, btnGroup.computeSize(-1, -1).x);
		roleData.widthHint = btnWidth;
		userData.widthHint = btnWidth;
		groupData.widthHint = btnWidth;
	
		// The first build starts on the all-category; later builds reuse the category last picked
		// in the combo.
		if (currentCategory == null) {
			currentCategory = IPermissionTemplateCategory.CATEGORY_ALL;
		}
		// Matches by ID rather than identity, because the combo's category objects and the stored
		// one may differ. If no item has that ID, nothing is selected, but the table below is
		// still built for currentCategory.
		for (int i = 0; i < categoriesCombo.getItemCount(); i ++) {
			String strIndex = Integer.toString(i);
			IPermissionTemplateCategory cat = (IPermissionTemplateCategory) categoriesCombo.getData(strIndex);
			if (cat.getID().equals(currentCategory.getID())) {
				categoriesCombo.select(i);
				break;
			}
		}
		
		// Combo.select sends no selection event, so the initial table is created and shown here
		// explicitly.
		Control control = permissionsTable.getTable(permissionOperand, currentCategory, tableComposite);
		stackLayout.topControl = control;
		tableComposite.layout();
		
		return base;
	}

	
	/**
	 * Opens a modal chooser for stakeholder roles; if it is cancelled, nothing changes. Each
	 * result is cast to IStakeholderRole, which relies on the chooser built with
	 * TYPE_STAKEHOLDER_ROLE returning such objects.
	 */
	private void addStakeholderRoles(IPermissionOperand permissionOperand, IPermissionTemplateCategory category) {
		
		ChoosePermissionOwnerDialog chooseUserDialog = new ChoosePermissionOwnerDialog(
				parent.getShell(), 
				projectAgent,
				Messages.getString("PermissionDialogPage.SelectStakeholderRole"), //$NON-NLS-1$
				Messages.getString("PermissionDialogPage.ChooseStakeholderRole"),ChoosePermissionOwnerDialog.TYPE_STAKEHOLDER_ROLE,false); //$NON-NLS-1$
		int answer = chooseUserDialog.open();
		// All chosen owners are added first and the table is refreshed once.
		if (answer == Dialog.OK) {
			Object[] stakeholderRoles = chooseUserDialog.getResult();
			for (Object element : stakeholderRoles) {
				IStakeholderRole stakeholderRole = (IStakeholderRole) element;
				permissionsTable.addPermissionOwner(stakeholderRole, permissionOperand, category, true);
				
			}
			permissionsTable.refresh();
		}
	}

	
	/**
	 * Adds chosen users the same way as roles. The cast to EOUser relies on the chooser built with
	 * TYPE_USER returning user objects.
	 */
	private void addServerUser (IPermissionOperand permissionOperand, IPermissionTemplateCategory category) {
		
			ChoosePermissionOwnerDialog chooseUserDialog = new ChoosePermissionOwnerDialog(parent.getShell(), projectAgent, 
					Messages.getString("PermissionDialogPage.select_user_account"), Messages.getString("PermissionDialogPage.choose_users"), ChoosePermissionOwnerDialog.TYPE_USER, false); //$NON-NLS-1$ //$NON-NLS-2$
			
			int answer = chooseUserDialog.open();
			if (answer == Dialog.OK) {
				Object[] users = chooseUserDialog.getResult();
				for (Object element : users) {
					EOUser user = (EOUser) element;
					permissionsTable.addPermissionOwner(user, permissionOperand, category, true);
				}
				permissionsTable.refresh();
			}
	}

	
	/**
	 * Adds chosen groups the same way as roles. The cast to EOGroup relies on the chooser built
	 * with TYPE_GROUP returning group objects.
	 */
	private void addServerUserGroup(IPermissionOperand permissionOperand, IPermissionTemplateCategory category) {

		ChoosePermissionOwnerDialog dialog = new ChoosePermissionOwnerDialog(
		parent.getShell(), projectAgent, Messages
				.getString("PermissionDialogPage.select_group_account"), Messages //$NON-NLS-1$
				.getString("PermissionDialogPage.choose_groups"), //$NON-NLS-1$
				ChoosePermissionOwnerDialog.TYPE_GROUP, false);
		
		int answer = dialog.open();
		if (answer == Dialog.OK) {
			Object[] groups = dialog.getResult();
			for (Object element : groups) {
				EOGroup group = (EOGroup) element;
				permissionsTable.addPermissionOwner(group, permissionOperand, category, true);
			}
			permissionsTable.refresh();
		}
	}

	
	/**
	 * Collects the all-category plus the category of each template whose operand type equals this
	 * operand's type, and skips templates without a category. The comparator puts CATEGORY_ALL
	 * first and orders the rest by display name, ignoring case. Because a TreeSet treats a compare
	 * result of 0 as equal, several templates in one category, or names differing only in case,
	 * keep just the first added. Example: Reports, admin and the all-category come out as all,
	 * admin, Reports.
	 */
	private Set<IPermissionTemplateCategory> getCategories (IPermissionOperand permissionOperand) {
		Set<IPermissionTemplateCategory> sortedCategories = new TreeSet<IPermissionTemplateCategory>(new Comparator<IPermissionTemplateCategory>() {
			@Override
			public int compare(IPermissionTemplateCategory category1, IPermissionTemplateCategory category2) {
				if (category1.getID().equals(IPermissionTemplateCategory.CATEGORY_ALL.getID()))
					return -1;
				if (category2.getID().equals(IPermissionTemplateCategory.CATEGORY_ALL.getID()))
					return 1;
				return category1.getDisplayName().compareToIgnoreCase(category2.getDisplayName());
			}
		});
		sortedCategories.add(IPermissionTemplateCategory.CATEGORY_ALL);
		for (CockpitPermissionTemplate template : this.projectPermissionsGroup.getTemplates(projectAgent)) {
			if (template.getOperandType().equals(permissionOperand.getPermissionOperandType())) {
				IPermissionTemplateCategory category = this.projectPermissionsGroup.getCategory(projectAgent, template);
				if (category != null)
					sortedCategories.add(category);
			}
		}
		return sortedCategories;
	}
		
}
