/*
 * Builds and drives JFace tables that show, per permission template category, which users, groups
 * and roles hold which permissions on a selected operand, and lets them be toggled when the table
 * was created for editing. getTable reuses or creates one TableViewer per category, collapses
 * columns whose template does not apply to the operand's type, and installs a content provider,
 * label provider, cell modifier and context menu bound to that operand. All edits go through the
 * shared ProjectPermissionModificationModel; after a grant, permissions already covered by a
 * directly held superordinated permission are pruned. Each cell's state comes from
 * ownsPermissionDirectly (0 none, 1 plain, 2 mandatory) and from the recursive inheritsPermission
 * check over the operand tree and the superordinated-template chain.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.permissionsadmin;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.ProjectPermissionModificationModel;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionTemplateCategory;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.psc.shared.PSCPermissionConstants;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.IPermissionOwner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class PermissionsTable {

	/**
	 * Column property of the name column; getTemplate maps it to null, so that column is never
	 * edited.
	 */
	private static final String USER_COLUMN_PROPERTY = "user"; //$NON-NLS-1$

	/**
	 * Gates every change: when false, cells are read-only, both context actions stay disabled and
	 * addPermissionOwner does nothing.
	 */
	private boolean forEditing = false;

	/**
	 * One viewer per category, shared by all operands shown in that category; getTable rebuilds it
	 * when its control has been disposed.
	 */
	private final Map<IPermissionTemplateCategory, TableViewer> map_datatype_tableViewer = new HashMap<IPermissionTemplateCategory, TableViewer>();
	private final ProjectPermissionModificationModel modModel;
	private final IProjectPermissionsGroup projectPermissionsGroup;

	/**
	 * Content provider last installed for each operand and category pair, looked up by
	 * addPermissionOwner to show newly added owners.
	 */
	private final Map<PermissionsTable.OperandAndCategory, IStructuredContentProvider> contentProviders = new HashMap<PermissionsTable.OperandAndCategory, IStructuredContentProvider>();

	/**
	 * Lazily filled cache used by getTemplates; it stays fixed after the first read.
	 */
	private Collection<? extends CockpitPermissionTemplate> templates;

	public PermissionsTable(final IProjectPermissionsGroup pg, final ProjectPermissionModificationModel modModel, final boolean forEditing) {
		this.forEditing = forEditing;
		this.projectPermissionsGroup = pg;
		this.modModel = modModel;
	}

	/**
	 * Returns the category's table control rebound to the given operand. Each call replaces the
	 * content provider, label provider, cell modifier and context menu, so only the most recent
	 * operand is live in that viewer.
	 */
	public Control getTable(final IPermissionOperand permissionOperand, final IPermissionTemplateCategory category, final Composite parent) {

		TableViewer categoryViewer = map_datatype_tableViewer.get(category);
		if (categoryViewer == null || categoryViewer.getControl().isDisposed()) {
			categoryViewer = createTable(category, parent);
			map_datatype_tableViewer.put(category, categoryViewer);
		}

		final TableViewer tv = categoryViewer;

		final Object[] props = tv.getColumnProperties();

		// Index 0 is the owner name column, so template columns start at 1; column i matches
		// column property i because createTable adds both in the same loop.
		for (int i = 1; i < props.length; i++) {
			final String prop = (String) props[i];

			final CockpitPermissionTemplate template = (CockpitPermissionTemplate) tv.getTable().getData(prop);
			final TableColumn column = tv.getTable().getColumn(i);

			final String operandType = permissionOperand.getPermissionOperandType();
			// Columns whose template targets the operand's type are packed to fit and resizable;
			// all others stay in the table but are collapsed and locked, at width 0, or width 1
			// for the last column.
			if (template.getOperandType().equals(operandType)) {
				column.setResizable(true);
				column.pack();
			} else {
				if (i == props.length - 1) {
					column.setWidth(1);
				} else {
					column.setWidth(0);
				}

				column.setResizable(false);
			}

		}

		// A fresh provider per call holds the operand; registering it under the operand and
		// category pair lets addPermissionOwner append owners to exactly this view.
		final IStructuredContentProvider contentProvider = new TableContentProvider(permissionOperand);
		tv.setContentProvider(contentProvider);

		final OperandAndCategory operandAndCategory = new OperandAndCategory(permissionOperand, category);
		contentProviders.put(operandAndCategory, contentProvider);

		final ITableLabelProvider labelProvider = new TableLabelProvider(permissionOperand, tv);
		tv.setLabelProvider(labelProvider);

		final ICellModifier cellModifier = new TableCellModifier(tv, permissionOperand, category);
		tv.setCellModifier(cellModifier);

		// Each call creates a new context menu, so the one from the previous call is disposed
		// first instead of being left on the control.
		final Menu oldMenu = tv.getControl().getMenu();
		if (oldMenu != null) {
			oldMenu.dispose();
		}
		final MenuManager contextMenuMgr = new MenuManager();
		final Menu menu = contextMenuMgr.createContextMenu(tv.getControl());
		tv.getControl().setMenu(menu);

		contextMenuMgr.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(final IMenuManager manager) {

				// The menu is rebuilt on every show, so the actions' enabled states, computed in
				// their constructors, reflect the model at that moment.
				manager.removeAll();

				final IStructuredSelection sel = (IStructuredSelection) tv.getSelection();

				// Actions are offered only for a single selected owner; with none or several
				// selected the menu stays empty.
				if (sel.size() == 1) {
					final IPermissionOwner owner = (IPermissionOwner) sel.getFirstElement();
					{
						final IAction addAction = new AddAllPermissionsAction(owner, permissionOperand, category);
						manager.add(addAction);
					}
					{
						final IAction removeAction = new RemoveAllPermissionsAction(owner, permissionOperand, category);
						manager.add(removeAction);
					}
				}
			}

		});

		// The input value itself is not read, since getElements derives owners from the operand;
		// setting it triggers the first fill.
		tv.setInput("start"); //$NON-NLS-1$
		return tv.getControl();
	}

	/**
	 * Refreshes every category viewer, not only the visible one, since a change can affect several
	 * categories, and CATEGORY_ALL shows every template.
	 */
	public void refresh() {
		for (final TableViewer tv : map_datatype_tableViewer.values()) {
			tv.refresh();
		}
	}

	/**
	 * Grants an owner the applicable templates on an operand in one category and keeps the owner
	 * listed even if nothing ends up granted. Precondition: getTable was called for the same
	 * operand and category, otherwise no content provider is registered and the lookup yields
	 * null. The viewer is not refreshed here; AddAllPermissionsAction refreshes afterwards.
	 */
	public void addPermissionOwner(final IPermissionOwner owner, final IPermissionOperand operand, final IPermissionTemplateCategory category, final boolean onlyDefault) {

		// Admins ignore onlyDefault and get every template of the operand's type; others get only
		// templates that grantByDefault when onlyDefault is set, and all of them when it is not.
		final boolean isAdmin = modModel.isAdmin(owner);

		if (forEditing) {

			final Collection<CockpitPermissionTemplate> templatesToAdd = new ArrayList<CockpitPermissionTemplate>();

			for (final CockpitPermissionTemplate template : projectPermissionsGroup.getTemplates(
					this.modModel.getProjectAgent())) {
				if (template.getOperandType().equals(operand.getPermissionOperandType())
						&& (isAdmin || (!onlyDefault || template.grantByDefault()))) {
					final IPermissionTemplateCategory permissionGroupCategory = projectPermissionsGroup.getCategory(
							this.modModel.getProjectAgent(), template);

					// CATEGORY_ALL matches every template; otherwise the template's category ID
					// must equal this one, and templates without a category are skipped.
					if (category.getID().equals(IPermissionTemplateCategory.CATEGORY_ALL.getID())
							|| (permissionGroupCategory != null && category.getID().equals(permissionGroupCategory.getID()))) {
						// Permissions already inherited from an ancestor operand or a
						// superordinated template are not granted again.
						if (!inheritsPermission(owner, operand, template)) {
							templatesToAdd.add(template);
						}
					}
				}
			}

			modModel.addPermissions(owner, operand, templatesToAdd);

			// Pruning runs over all category templates of the operand's type, not only those just
			// added, so a grant can also remove older subordinate grants.
			this.removePermissionsCoveredBySuperordinatedPermissions(owner, operand,
					getAllApplicablePermissionTemplatesInCategoryForOperandType(
							operand.getPermissionOperandType(), category));


			final OperandAndCategory operandAndCategory = new OperandAndCategory(operand, category);
			final TableContentProvider contentProvider = (TableContentProvider) contentProviders.get(operandAndCategory);
			// Registered owners stay visible even without any permission; the provider ignores an
			// owner registered twice.
			contentProvider.addAdditionalOwnerToShow(owner);

		} else {
			// NOP
		}
	}

	/**
	 * Collects the templates of the given operand type that belong to the category, using the same
	 * category match as addPermissionOwner and createTable.
	 */
	private Collection<CockpitPermissionTemplate> getAllApplicablePermissionTemplatesInCategoryForOperandType(
			final String permissionOperandType, final IPermissionTemplateCategory category) {

		final Collection<CockpitPermissionTemplate> templates = new ArrayList<CockpitPermissionTemplate>();

		for (final CockpitPermissionTemplate template : projectPermissionsGroup.getTemplates(
				this.modModel.getProjectAgent())) {

			if (template.getOperandType().equals(permissionOperandType)) {
				final IPermissionTemplateCategory permissionGroupCategory = projectPermissionsGroup.getCategory(
						this.modModel.getProjectAgent(), template);

				if (category.getID().equals(IPermissionTemplateCategory.CATEGORY_ALL.getID())
						|| (permissionGroupCategory != null && category.getID().equals(permissionGroupCategory.getID()))) {

					templates.add(template);
				}
			}
		}

		return templates;
	}

	/**
	 * Removes direct, non-mandatory grants whose superordinated template is also held directly on
	 * the same operand. Example: if S is the superordinated template of A and the owner directly
	 * holds both, A is removed when plain (state 1) and kept when mandatory (state 2). Only direct
	 * holdings count; a superordinated permission that is merely inherited triggers nothing here.
	 */
	private void removePermissionsCoveredBySuperordinatedPermissions(final IPermissionOwner owner, final IPermissionOperand operand,
			final Collection<CockpitPermissionTemplate> templatesToConsider) {
		final Collection<CockpitPermissionTemplate> templatePermissionsDirectlyCoveredByPermissions = new ArrayList<CockpitPermissionTemplate>(templatesToConsider.size());
		for (final CockpitPermissionTemplate template : templatesToConsider) {
			final int ownsPermissionDirectly = this.ownsPermissionDirectly(owner, operand, template);
			// States 1 and 2 both count, so a mandatory superordinated permission still covers its
			// subordinates.
			if (ownsPermissionDirectly > 0) {
				templatePermissionsDirectlyCoveredByPermissions.add(template);
			}
		}

		final Collection<CockpitPermissionTemplate> templatePermissionsCoveredByOwnedSuperordinatedPermission = new ArrayList<CockpitPermissionTemplate>(templatesToConsider.size());
		for (final CockpitPermissionTemplate template : templatePermissionsDirectlyCoveredByPermissions) {
			// The superordinated template must itself be among templatesToConsider and held
			// directly, so a superordinate from another category or operand type is not seen here.
			if (template.getSuperordinatedPermissionTemplate() != null && templatePermissionsDirectlyCoveredByPermissions.contains(template.getSuperordinatedPermissionTemplate())) {
				templatePermissionsCoveredByOwnedSuperordinatedPermission.add(template);
			}
		}

		for (final CockpitPermissionTemplate template : templatePermissionsCoveredByOwnedSuperordinatedPermission) {
			final int ownsPermissionDirectly = this.ownsPermissionDirectly(owner, operand, template);
			// The state is read again so that mandatory grants (2) survive pruning.
			if (ownsPermissionDirectly == 1) {
				modModel.removePermission(owner, operand, template);
			}
		}

	}

	/**
	 * Create the TableViewer
	 */
	private TableViewer createTable(final IPermissionTemplateCategory category, final Composite parent) {

		final int style = SWT.BORDER | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL;

		final Table table = new Table(parent, style);

		final GridData tableGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		table.setLayoutData(tableGridData);

		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		final TableViewer tableViewer = new TableViewer(table);

		// Column 0 lists the owners; its column property is USER_COLUMN_PROPERTY.
		TableColumn col = new TableColumn(table, SWT.LEFT);
		col.setText(Messages.getString("ProjectPermissionsEditDialog.Users_and_Groups_12")); //$NON-NLS-1$
		col.pack();

		final Collection<? extends CockpitPermissionTemplate> permissionTemplates = projectPermissionsGroup
				.getTemplates(this.modModel.getProjectAgent());

		final Collection<String> columnProperties = new ArrayList<String>();
		columnProperties.add(PermissionsTable.USER_COLUMN_PROPERTY);

		// One slot for the name column plus one per template of the group; only templates in this
		// category fill a slot, in order, so trailing slots can stay unused.
		final CellEditor[] cellEditors = new CellEditor[permissionTemplates.size() + 1];
		// Placeholder editor for the name column with no control; canModify never allows that
		// column, so it is never activated.
		cellEditors[0] = new CellEditor() {

			@Override
			protected Control createControl(final Composite parentComposite) {
				return null;
			}

			@Override
			protected Object doGetValue() {
				return null;
			}

			@Override
			protected void doSetFocus() {
			}

			@Override
			protected void doSetValue(final Object value) {
			}

		};

		int nr = 1;

		for (final CockpitPermissionTemplate template : permissionTemplates) {

			final IPermissionTemplateCategory groupCategory = projectPermissionsGroup.getCategory(
					this.modModel.getProjectAgent(), template);
			// Same category rule as elsewhere: CATEGORY_ALL takes every template, other categories
			// only templates whose category ID matches.
			if (!(category.getID().equals(IPermissionTemplateCategory.CATEGORY_ALL.getID()) || (groupCategory != null && category.getID().equals(groupCategory.getID())))) {
				continue;
			}

			col = new TableColumn(table, SWT.LEFT);
			final String name = projectPermissionsGroup.getTemplatesLabelProvider(this.modModel.getProjectAgent()).getText(template);
			col.setText(StringUtil.appendSpace(name, 20));
			col.setImage(projectPermissionsGroup.getTemplatesLabelProvider(this.modModel.getProjectAgent()).getImage(template));
			col.setData(template);

			col.pack();

			cellEditors[nr] = new CheckboxCellEditor(table);
			final String operation2 = template.getOperation2() != null ? template.getOperation2() : ""; //$NON-NLS-1$
			// The property key joins operation, operation2 (empty when null), operand type and
			// subset type; table.setData maps it back to the template, which getTable, the label
			// provider and the cell modifier all rely on.
			final String columProp = template.getOperation() + operation2 + template.getOperandType()
					+ template.getSubSetType();
			columnProperties.add(columProp);

			table.setData(columProp, template);

			nr++;

		}

		tableViewer.setCellEditors(cellEditors);

		// nr is reused as the write index into the property array.
		nr = 0;

		final String[] strProps = new String[columnProperties.size()];

		for (final String prop : columnProperties) {
			strProps[nr++] = prop;
		}

		tableViewer.setColumnProperties(strProps);

		// Sorts by owner type number ascending, then by name ignoring case; e.g. a type 0 owner
		// "zed" comes before a type 2 owner "Anna", and owners "anna" and "Bert" of equal type
		// sort as anna, Bert.
		tableViewer.setSorter(new ViewerSorter() {

			@Override
			public int compare(final Viewer viewer, final Object e1, final Object e2) {
				final IPermissionOwner p1 = (IPermissionOwner) e1;
				final IPermissionOwner p2 = (IPermissionOwner) e2;

				if (p1.getPermissionOwnerType() < p2.getPermissionOwnerType()) {
					return -1;
				} else if (p1.getPermissionOwnerType() > p2.getPermissionOwnerType()) {
					return 1;
				} else {
					return p1.getPermissionOwnerName().compareToIgnoreCase(p2.getPermissionOwnerName());
				}
			}

		});

		return tableViewer;
	}

	/**
	 * Returns 0 when the model holds no permission for this owner, operand and template, 2 when
	 * the held permission is mandatory, and 1 otherwise. Only the operand itself is checked, never
	 * its ancestors.
	 */
	private int ownsPermissionDirectly(final IPermissionOwner owner, final IPermissionOperand operand,
			final CockpitPermissionTemplate template) {

		final EOPermission permission = modModel.getPermission(owner, operand, template);
		if (permission != null) {

			if (PSCPermissionConstants.isMandatoryPermission(permission)) {
				return 2;
			} else {
				return 1;
			}
		} else {
			return 0;
		}
	}

	/**
	 * True when the owner holds the template's operation on any ancestor operand, or holds a
	 * template higher in its superordinated chain on this operand or an ancestor. Holding the
	 * template itself on this operand does not count. Recursion walks up both the operand tree and
	 * the superordinated chain and stops where parent and superordinate are null.
	 */
	private boolean inheritsPermission(final IPermissionOwner owner, final IPermissionOperand operand, final CockpitPermissionTemplate template) {

		final IPermissionOperand parentOperand = projectPermissionsGroup.getTreeContentProvider(
				this.modModel.getProjectAgent()).getParent(operand);
		if (parentOperand != null) {
			// ownsPermission is asked by operation pair rather than by template, on the parent
			// operand.
			if (modModel.ownsPermission(template.getOperation(), template.getOperation2(), owner, parentOperand)
					|| inheritsPermission(owner, parentOperand, template)) {
				return true;
			}
		}

		final CockpitPermissionTemplate superordinatedTemplate = template.getSuperordinatedPermissionTemplate();
		if (superordinatedTemplate != null) {
			if (modModel.ownsPermission(superordinatedTemplate.getOperation(),
					superordinatedTemplate.getOperation2(), owner, operand)
					|| inheritsPermission(owner, operand, superordinatedTemplate)) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Loaded once per table and reused by every content provider; unlike most methods here it does
	 * not reread the group on each call.
	 */
	private Collection<? extends CockpitPermissionTemplate> getTemplates() {
		if (templates == null) {
			templates = projectPermissionsGroup.getTemplates(this.modModel.getProjectAgent());
		}
		return templates;
	}

	/**
	 * Lists the owners shown for one operand: everyone the model reports for it or any ancestor,
	 * plus owners added through addPermissionOwner.
	 */
	private class TableContentProvider implements IStructuredContentProvider {

		private final IPermissionOperand permissionOperand;
		private final Collection<IPermissionOwner> additionalOwnersToShow = new ArrayList<IPermissionOwner>();

		public TableContentProvider(final IPermissionOperand permissionOperand) {
			this.permissionOperand = permissionOperand;
		}

		public void addAdditionalOwnerToShow(final IPermissionOwner owner) {
			if (!additionalOwnersToShow.contains(owner)) {
				additionalOwnersToShow.add(owner);
			}
		}

		public void removeAdditionalOwnerToShow(final IPermissionOwner owner) {
			additionalOwnersToShow.remove(owner);
		}

		@Override
		public Object[] getElements(final Object inputElement) {

			// The set merges owners found at several tree levels into one row each; row order
			// comes from the viewer's sorter.
			final Set<IPermissionOwner> owners = new HashSet<IPermissionOwner>();

			addPermissionOwners(permissionOperand, owners);
			owners.addAll(additionalOwnersToShow);
			return owners.toArray();

		}

		/**
		 * Recurses up to the root operand, adding each level's owners for all templates.
		 */
		private void addPermissionOwners(final IPermissionOperand operand, final Set<IPermissionOwner> owners) {
			final Collection<IPermissionOwner> newOwners = modModel.getAllPermissionOwners(operand,
					getTemplates());

			owners.addAll(newOwners);

			final IPermissionOperand parentOperand = projectPermissionsGroup.getTreeContentProvider(
					modModel.getProjectAgent()).getParent(operand);
			if (parentOperand != null) {
				addPermissionOwners(parentOperand, owners);
			}

		}

		@Override
		public void dispose() {
			// No Resources to Dispose
		}

		@Override
		public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
			// Nothing to change
		}

	}

	/**
	 * Renders one owner per row: column 0 shows the name and a type icon, each template column an
	 * icon and optional text for the permission state. Its images are created per instance and
	 * freed in dispose.
	 */
	private class TableLabelProvider implements ITableLabelProvider {

		private static final String MARKED = "checked.gif"; //$NON-NLS-1$
		private static final String UNMARKED = "unchecked.gif"; //$NON-NLS-1$
		private static final String FIX = "unchangeable.gif"; //$NON-NLS-1$
		private static final String USER = "user_neu.gif"; //$NON-NLS-1$
		private static final String GROUP = "group_neu.gif"; //$NON-NLS-1$
		private static final String ROLE = "stakeholder_role.gif"; //$NON-NLS-1$

		private final Map<String, Image> images = new HashMap<String, Image>();

		private final IPermissionOperand permissionOperand;

		private final TableViewer tableViewer;

		public TableLabelProvider(final IPermissionOperand permissionOperand, final TableViewer tableViewer) {
			this.permissionOperand = permissionOperand;
			this.tableViewer = tableViewer;

			images.put(TableLabelProvider.MARKED, FramePlugin.getImageDescriptor(TableLabelProvider.MARKED).createImage());
			images.put(TableLabelProvider.UNMARKED, FramePlugin.getImageDescriptor(TableLabelProvider.UNMARKED).createImage());
			images.put(TableLabelProvider.FIX, FramePlugin.getImageDescriptor(TableLabelProvider.FIX).createImage());
			images.put(TableLabelProvider.USER, FramePlugin.getImageDescriptor(TableLabelProvider.USER).createImage());
			images.put(TableLabelProvider.GROUP, FramePlugin.getImageDescriptor(TableLabelProvider.GROUP).createImage());
			images.put(TableLabelProvider.ROLE, FramePlugin.getImageDescriptor(TableLabelProvider.ROLE).createImage());
		}

		private Image getImage(final String key) {
			return images.get(key);
		}

		@Override
		public Image getColumnImage(final Object element, final int columnIndex) {
			final IPermissionOwner owner = (IPermissionOwner) element;

			if (columnIndex == 0) {
				// owner type 0 is a user, 2 a role, anything else a group
				if (owner.getPermissionOwnerType() == 0) {
					return getImage(TableLabelProvider.USER);
				} else if (owner.getPermissionOwnerType() == 2) {
					return getImage(TableLabelProvider.ROLE);
				} else {
					return getImage(TableLabelProvider.GROUP);
				}
			} else {
				// The column index maps to the property key, and the key to the template stored by
				// createTable.
				final String prop = (String) tableViewer.getColumnProperties()[columnIndex];

				final CockpitPermissionTemplate template = (CockpitPermissionTemplate) tableViewer.getTable().getData(prop);

				// A plain direct grant shows checked, a mandatory or inherited one shows the
				// unchangeable icon, and anything else unchecked.
				final int ownsState = ownsPermissionDirectly(owner, permissionOperand, template);
				if (ownsState == 1) {
					return getImage(TableLabelProvider.MARKED);
				} else if (ownsState == 2) {
					return getImage(TableLabelProvider.FIX);
				} else {
					if (inheritsPermission(owner, permissionOperand, template)) {
						return getImage(TableLabelProvider.FIX);
					} else {
						return getImage(TableLabelProvider.UNMARKED);
					}
				}
			}
		}

		@Override
		public String getColumnText(final Object element, final int columnIndex) {
			final IPermissionOwner owner = (IPermissionOwner) element;
			if (columnIndex == 0) {
				return owner.getPermissionOwnerName();
			} else {
				final String prop = (String) tableViewer.getColumnProperties()[columnIndex];

				final CockpitPermissionTemplate template = (CockpitPermissionTemplate) tableViewer.getTable().getData(prop);

				// Only mandatory and inherited cells get text; plain grants and empty cells return
				// null and show the icon alone.
				final int ownsState = ownsPermissionDirectly(owner, permissionOperand, template);
				if (ownsState == 2) {
					return Messages.getString("ProjectPermissionTableContentProvider.mandatory_6"); //$NON-NLS-1$
				} else {
					if (ownsState == 0 && inheritsPermission(owner, permissionOperand, template)) {
						return Messages.getString("ProjectPermissionTableContentProvider.inherited_8"); //$NON-NLS-1$
					}
				}
			}
			return null;
		}

		@Override
		public void addListener(final ILabelProviderListener listener) {
			// NOP
		}

		@Override
		public void dispose() {
			// Removing each image after disposing it leaves the map empty, so a repeated dispose
			// call does nothing.
			final Iterator<Image> i = images.values().iterator();
			while (i.hasNext()) {
				final Image image = i.next();
				image.dispose();
				i.remove();
			}
		}

		@Override
		public boolean isLabelProperty(final Object element, final String property) {
			return false;
		}

		@Override
		public void removeListener(final ILabelProviderListener listener) {
			// NOP
		}

	}

	/**
	 * Turns checkbox edits in template columns into model changes for one operand and category.
	 */
	private class TableCellModifier implements ICellModifier {

		private final TableViewer tableViewer;
		private final IPermissionOperand permissionOperand;
		private final IPermissionTemplateCategory category;

		public TableCellModifier(final TableViewer tableViewer, final IPermissionOperand permissionOperand, final IPermissionTemplateCategory category) {
			this.tableViewer = tableViewer;
			this.permissionOperand = permissionOperand;
			this.category = category;
		}

		@Override
		public boolean canModify(final Object element, final String property) {

			// Read-only tables, the name column, and cells whose permission is inherited without a
			// plain direct grant are locked; a plain direct grant can always be unchecked.
			if (forEditing) {
				final CockpitPermissionTemplate template = getTemplate(property);
				if (template != null) {
					final IPermissionOwner owner = (IPermissionOwner) element;
					if (ownsPermissionDirectly(owner, permissionOperand, template) == 1) {
						// directly owned, non-mandatory permissions can be changed
						return true;
					} else if (!inheritsPermission(owner, permissionOperand, template)) {
						return true;
					}
				}
			}
			return false;
		}

		@Override
		public Object getValue(final Object element, final String property) {
			final CockpitPermissionTemplate template = getTemplate(property);
			if (template != null) {
				final IPermissionOwner owner = (IPermissionOwner) element;
				// The checkbox is checked for any direct grant, mandatory included, and for an
				// inherited one.
				if (ownsPermissionDirectly(owner, permissionOperand, template) > 0 || inheritsPermission(owner, permissionOperand, template)) {
					return Boolean.TRUE; // owned directly or inherited
				} else {
					return Boolean.FALSE; // not owned at all
				}
			}
			return null;
		}

		@Override
		public void modify(final Object element, final String property, final Object value) {
			final CockpitPermissionTemplate template = getTemplate(property);
			if (template != null) {
				// JFace passes the table item here, not the row element as in canModify and
				// getValue, so the owner is read from the item's data.
				final TableItem tableItem = (TableItem) element;
				final IPermissionOwner owner = (IPermissionOwner) tableItem.getData();
				final boolean create = ((Boolean) value).booleanValue();
				// After a grant, subordinate grants now covered by it are pruned across the
				// category's templates for this operand type.
				if (create) {
					modModel.addPermission(owner, permissionOperand, template);
					PermissionsTable.this.removePermissionsCoveredBySuperordinatedPermissions(owner, permissionOperand,
							PermissionsTable.this.getAllApplicablePermissionTemplatesInCategoryForOperandType(
									permissionOperand.getPermissionOperandType(), category));
				} else {
					modModel.removePermission(owner, permissionOperand, template);
				}

				// Only this viewer is refreshed; other category views update on the next
				// PermissionsTable.refresh.
				tableViewer.refresh();
			}
		}

		private CockpitPermissionTemplate getTemplate(final String property) {
			if (PermissionsTable.USER_COLUMN_PROPERTY.equals(property)) {
				return null;
			} else {
				return (CockpitPermissionTemplate) tableViewer.getTable().getData(property);
			}
		}

	}

	/**
	 * Context action that grants the owner every applicable template in the category through
	 * addPermissionOwner with onlyDefault false.
	 */
	private class AddAllPermissionsAction extends Action {

		private final IPermissionOwner permissionOwner;
		private final IPermissionOperand permissionOperand;
		private final IPermissionTemplateCategory category;

		public AddAllPermissionsAction(final IPermissionOwner owner, final IPermissionOperand operand, final IPermissionTemplateCategory category) {
			permissionOwner = owner;
			permissionOperand = operand;
			this.category = category;
			setText(Messages.getString("PermissionsTable.set_all_permissions")); //$NON-NLS-1$

			update();
		}

		/**
		 * Enabled only in editing mode and when some template in the category is neither held
		 * directly nor inherited. Templates of all operand types are checked here, while
		 * addPermissionOwner grants only those matching the operand's type.
		 */
		private void update() {

			if (forEditing) {

				for (final CockpitPermissionTemplate template : projectPermissionsGroup.getTemplates(modModel.getProjectAgent())) {
					final IPermissionTemplateCategory permissionGroupCategory = projectPermissionsGroup.getCategory(modModel.getProjectAgent(), template);

					if (IPermissionTemplateCategory.CATEGORY_ALL.getID().equals(category.getID())
							|| (permissionGroupCategory != null && category.getID().equals(permissionGroupCategory.getID()))) {
						if (ownsPermissionDirectly(permissionOwner, permissionOperand, template) == 0) {
							if (!inheritsPermission(permissionOwner, permissionOperand, template)) {
								// There is a permission that can be set
								setEnabled(true);
								return;
							}
						}
					}
				}
			}
			setEnabled(false);
		}

		@Override
		public void run() {
			// Refreshes every viewer, which also shows the owner now registered as an additional
			// row.
			addPermissionOwner(permissionOwner, permissionOperand, category, false);
			PermissionsTable.this.refresh();
		}

	}

	/**
	 * Context action that revokes the owner's permissions on the operand for every template in the
	 * category.
	 */
	private class RemoveAllPermissionsAction extends Action {

		private final IPermissionTemplateCategory category;
		private final IPermissionOwner permissionOwner;
		private final IPermissionOperand permissionOperand;

		public RemoveAllPermissionsAction(final IPermissionOwner owner, final IPermissionOperand operand, final IPermissionTemplateCategory category) {
			permissionOwner = owner;
			permissionOperand = operand;
			this.category = category;
			setText(Messages.getString("PermissionsTable.remove_all_permissions")); //$NON-NLS-1$

			update();

		}

		/**
		 * Enabled only in editing mode and when the owner holds at least one plain direct grant in
		 * the category; mandatory or inherited permissions alone leave it disabled.
		 */
		private void update() {
			if (forEditing) {

				for (final CockpitPermissionTemplate template : projectPermissionsGroup.getTemplates(modModel.getProjectAgent())) {
					final IPermissionTemplateCategory permissionGroupCategory = projectPermissionsGroup.getCategory(modModel.getProjectAgent(), template);

					if (IPermissionTemplateCategory.CATEGORY_ALL.getID().equals(category.getID())
							|| (permissionGroupCategory != null && category.getID().equals(permissionGroupCategory.getID()))) {
						if (ownsPermissionDirectly(permissionOwner, permissionOperand, template) == 1) {
							setEnabled(true);
							return;
						}
					}
				}
			}

			setEnabled(false);
		}

		@Override
		public void run() {

			if (forEditing) {

				for (final CockpitPermissionTemplate template : projectPermissionsGroup.getTemplates(modModel.getProjectAgent())) {
					final IPermissionTemplateCategory permissionGroupCategory = projectPermissionsGroup.getCategory(modModel.getProjectAgent(), template);

					if (IPermissionTemplateCategory.CATEGORY_ALL.getID().equals(category.getID())
							|| (permissionGroupCategory != null && category.getID().equals(permissionGroupCategory.getID()))) {
						// removePermission is called for every template in the category, whether
						// or not the owner holds it.
						modModel.removePermission(permissionOwner, permissionOperand, template);
					}
				}
				PermissionsTable.this.refresh();

			} else {
				// NOP
			}

		}

	}

	/**
	 * Value key for contentProviders: two instances are equal when their operands and categories
	 * are equal, so getTable replaces the entry when the same pair is shown again.
	 */
	private static class OperandAndCategory {

		private final IPermissionOperand operand;
		private final IPermissionTemplateCategory category;

		public OperandAndCategory(final IPermissionOperand operand, final IPermissionTemplateCategory category) {
			this.operand = operand;
			this.category = category;
		}

		public IPermissionOperand getOperand() {
			return operand;
		}

		public IPermissionTemplateCategory getCategory() {
			return category;
		}

		@Override
		public boolean equals(final Object obj) {
			if (super.equals(obj)) {
				return true;
			} else {
				if (obj instanceof OperandAndCategory) {
					final OperandAndCategory operandAndCategory = (OperandAndCategory) obj;
					if (this.getCategory().equals(operandAndCategory.getCategory())
							&& this.getOperand().equals(operandAndCategory.getOperand())) {
						return true;
					}
				}
				return false;
			}
		}

		@Override
		public int hashCode() {
			// XOR of both parts gives equal pairs equal hashes, matching equals.
			return getOperand().hashCode() ^ getCategory().hashCode();
		}

	}

}
