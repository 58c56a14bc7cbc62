/*
 * Builds a two-pane filter editor, with a checkbox tree of filter items and groups on the left and
 * a scroll area on the right for the editor of the item chosen in the tree. Items and groups must
 * be added before createContent, because the tree and the editors are built once from the lists at
 * that point. Each item's editor is created once and cached in a map, and choosing a tree item
 * swaps that editor into the scroll area. Checking a box sets the item's selection. Every value
 * change an item reports calls refresh, which first copies selection into the check boxes and then
 * rewrites labels from those boxes.
 */
package com.velrevia.cockpit.cockpitlib.client.filter.gui;

import com.velrevia.cockpit.cockpitlib.client.plugin.CockpitLibPlugin;
import com.velrevia.lib.eclipse.resources.ResourceLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class FilterDialogPart implements IValueChangedListener {

	/**
	 * Items added directly; the tree shows them at top level after all groups.
	 */
	private final List<IFilterItem> filterItemList = new ArrayList<IFilterItem>();
	private final List<FilterItemGroup> groupList = new ArrayList<FilterItemGroup>();
	private Tree filterTree = null;
	/**
	 * Every tree item built, groups and their children alike, in creation order; updateFilterInfo
	 * walks this list.
	 */
	private final List<TreeItem> filterTreeItemList = new ArrayList<TreeItem>();
	private ScrolledComposite filterAttributeValuesContainer = null;

	/**
	 * Maps each item to the editor control built for it in createContent.
	 */
	private final Map<IFilterItem, Control> filterItemContents = new HashMap<IFilterItem, Control>();

	/**
	 * Passed to each item on addItem or addGroup.
	 */
	private boolean isConfirmNecessary = false;

	public FilterDialogPart() {
	}

	public FilterDialogPart(final boolean isConfirmNecessary) {
		this.isConfirmNecessary = isConfirmNecessary;
	}

	public void addItem(final IFilterItem item) {
		this.filterItemList.add(item);
		item.setUserConfirmationNecessary(this.isConfirmNecessary);
	}

	public void addGroup(final FilterItemGroup group) {
		// getAll returns a copy, so only items already in the group get the flag; items added to
		// the group later do not.
		for (final IFilterItem item : group.getAll()) {
			item.setUserConfirmationNecessary(this.isConfirmNecessary);
		}
		this.groupList.add(group);
	}

	public void confirmSelection() {
		for (final IFilterItem item : getAllFilters()) {
			item.confirmSelection();
		}
	}

	public void discardSelection() {
		for (final IFilterItem item : getAllFilters()) {
			item.resetAllSettingsToFilterState();
		}
	}

	/**
	 * A fresh list of direct items followed by each group's items; an item reachable both ways
	 * appears twice and is confirmed or reset twice.
	 */
	private Collection<IFilterItem> getAllFilters() {
		final Collection<IFilterItem> allFilters = new ArrayList<IFilterItem>(this.filterItemList);
		for (final FilterItemGroup group : this.groupList) {
			allFilters.addAll(group.getAll());
		}
		return allFilters;
	}

	private Image imageFilterActive = null;
	private static final ImageDescriptor IMAGE_DESC_FILTER_ACTIVE = ResourceLoader.getImageDescriptor(
			CockpitLibPlugin.getDefault(),
			"icons/filter_active.gif");
	private Image imageFilterNotActive = null;
	private static final ImageDescriptor IMAGE_DESC_FILTER_NOT_ACTIVE = ResourceLoader.getImageDescriptor(
			CockpitLibPlugin.getDefault(),
			"icons/filter_not_active.gif");

	public Control createContent(final Composite parent) {
		// The images come from descriptors loaded once per class, and the tree's dispose listener
		// frees them.
		this.imageFilterActive = IMAGE_DESC_FILTER_ACTIVE.createImage();
		this.imageFilterNotActive = IMAGE_DESC_FILTER_NOT_ACTIVE.createImage();

		final SashForm filterComposite = new SashForm(parent, SWT.NONE);
		final GridData filterCompositeGD = new GridData(GridData.FILL, GridData.FILL, true, true);
		filterCompositeGD.heightHint = 300;
		filterCompositeGD.widthHint = 300;
		filterComposite.setLayoutData(filterCompositeGD);

		createFilterAttributesContainer(filterComposite);
		createFilterAttributeValuesContainer(filterComposite);

		refresh();

		return filterComposite;
	}

	private void createFilterAttributesContainer(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout compositeLayout = new GridLayout(1, false);
		compositeLayout.marginHeight = 2;
		compositeLayout.marginWidth = 1;
		composite.setLayout(compositeLayout);

		// CHECK style gives each tree item a box, and a click on it arrives as SWT.CHECK in the
		// event detail.
		this.filterTree = new Tree(composite, SWT.BORDER | SWT.CHECK);
		final GridData filterTreeGD = new GridData(GridData.FILL, GridData.FILL, true, true);
		filterTreeGD.widthHint = 140;

		this.filterTree.setLayoutData(filterTreeGD);

		for (final FilterItemGroup group : this.groupList) {

			final TreeItem groupTreeItem = new TreeItem(this.filterTree, SWT.NONE);
			groupTreeItem.setText(group.getName());
			// The tree item's data holds its group or item, and every later handler dispatches on
			// that type.
			groupTreeItem.setData(group);
			this.filterTreeItemList.add(groupTreeItem);

			for (final IFilterItem filterItem : group.getAll()) {
				// Listening to each item lets edits in its editor update the tree labels through
				// valueChanged.
				filterItem.addValueChangedListener(this);
				final TreeItem filterTreeItem = new TreeItem(groupTreeItem, SWT.NONE);
				filterTreeItem.setText(filterItem.getName());
				filterTreeItem.setData(filterItem);
				this.filterTreeItemList.add(filterTreeItem);
			}
		}

		for (final IFilterItem filterItem : this.filterItemList) {
			filterItem.addValueChangedListener(this);
			final TreeItem filterTreeItem = new TreeItem(this.filterTree, SWT.NONE);
			filterTreeItem.setText(filterItem.getName());
			filterTreeItem.setData(filterItem);
			this.filterTreeItemList.add(filterTreeItem);
		}

		this.filterTree.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				final TreeItem item = (TreeItem) event.item;
				// A click on the box changes selection before the item is shown; a click on the
				// label only shows it.
				if (event.detail == SWT.CHECK) {
					checkItem(item);
				}
				selectItem(item);
			}

		});

		// When the tree is disposed this part unregisters from every item and frees both images,
		// tying their lifetime to the widget.
		this.filterTree.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(final DisposeEvent e) {
				for (final FilterItemGroup group : FilterDialogPart.this.groupList) {
					for (final IFilterItem filterItem : group.getAll()) {
						filterItem.removeValueChangedListener(FilterDialogPart.this);
					}
				}
				for (final IFilterItem filterItem : FilterDialogPart.this.filterItemList) {
					filterItem.removeValueChangedListener(FilterDialogPart.this);
				}
				if ((FilterDialogPart.this.imageFilterActive != null) && !FilterDialogPart.this.imageFilterActive.isDisposed()) {
					FilterDialogPart.this.imageFilterActive.dispose();
				}
				if ((FilterDialogPart.this.imageFilterNotActive != null) && !FilterDialogPart.this.imageFilterNotActive.isDisposed()) {
					FilterDialogPart.this.imageFilterNotActive.dispose();
				}
			}

		});
	}

	private void createFilterAttributeValuesContainer(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout compositeLayout = new GridLayout(1, false);
		compositeLayout.marginHeight = 2;
		compositeLayout.marginWidth = 0;
		composite.setLayout(compositeLayout);

		// The expand flags plus setMinSize make the editor fill the area and scroll only when the
		// area is smaller than the minimum size.
		this.filterAttributeValuesContainer = new ScrolledComposite(composite, SWT.H_SCROLL | SWT.V_SCROLL);
		this.filterAttributeValuesContainer.setExpandHorizontal(true);
		this.filterAttributeValuesContainer.setExpandVertical(true);
		this.filterAttributeValuesContainer.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		for (final FilterItemGroup group : this.groupList) {
			for (final IFilterItem filterItem : group.getAll()) {
				// Every editor is parented to the scroll area up front and refreshed from its
				// stored state.
				final Control control = filterItem.createContent(this.filterAttributeValuesContainer);
				filterItem.refresh();
				this.filterItemContents.put(filterItem, control);
			}
		}
		for (final IFilterItem filterItem : this.filterItemList) {
			final Control control = filterItem.createContent(this.filterAttributeValuesContainer);
			filterItem.refresh();
			this.filterItemContents.put(filterItem, control);
		}

	}

	public void valueChanged() {
		refresh();
	}

	public void refresh() {
		updateCheckStates();
		// The order matters: group labels count the check boxes that updateCheckStates has just
		// set.
		updateFilterInfo();
	}

	private void updateFilterInfo() {
		for (final TreeItem treeItem : this.filterTreeItemList) {
			final Object data = treeItem.getData();
			if (data != null) {
				if (data instanceof IFilterItem) {
					final IFilterItem filterItem = (IFilterItem) data;
					// A selected item whose info is null keeps whatever label it had before.
					if (filterItem.isSelected()) {
						final String filterInfo = filterItem.getFilterInfo();
						if (filterInfo != null) {
							final String filterName = filterItem.getName();
							final String newText = filterName + " (" +
									filterInfo + ")";
							treeItem.setText(newText);
						}
					} else {
						final String newText = filterItem.getName();
						treeItem.setText(newText);
					}
				}
				if (data instanceof FilterItemGroup) {
					final FilterItemGroup group = (FilterItemGroup) data;
					final TreeItem[] children = treeItem.getItems();
					// With 2 of 5 children checked the label gets the count and one message, with
					// all 5 the other message, and with none no suffix.
					int counter = 0;
					for (final TreeItem element : children) {
						if (element.getChecked()) {
							counter++;
						}
					}
					String newText = Messages.getString("FilterDialogPart.3")
							+ " " + group.getName();
					if (counter > 0) {
						if (counter < children.length) {
							newText += " (" + counter + " " + Messages.getString("FilterDialogPart.0") + ")";
						} else {
							newText += " (" + Messages.getString("FilterDialogPart.1") + ")";
						}
					}
					treeItem.setText(newText);
				}
			}
		}
	}

	private void updateCheckStates() {
		// Only root items and their direct children are visited, matching the two-level tree built
		// above.
		final TreeItem rootItems[] = this.filterTree.getItems();
		for (final TreeItem element : rootItems) {
			final Object data = element.getData();
			if (data != null) {
				if (data instanceof FilterItemGroup) {
					final TreeItem groupItems[] = element.getItems();
					boolean checkGroupItem = false;
					for (final TreeItem groupItem : groupItems) {
						final Object itemData = groupItem.getData();
						if ((itemData != null) && (itemData instanceof IFilterItem)) {
							final IFilterItem filterItem = (IFilterItem) itemData;
							final boolean itemSelected = filterItem.isSelected();
							groupItem.setChecked(itemSelected);
							// A group box is checked when at least one of its items is selected.
							checkGroupItem |= itemSelected;
							setItemImage(groupItem);
						}
					}
					element.setChecked(checkGroupItem);
					setItemImage(element);
				} else if (data instanceof IFilterItem) {
					final IFilterItem filterItem = (IFilterItem) data;
					element.setChecked(filterItem.isSelected());
					setItemImage(element);
				}
			}
		}
	}

	private void checkItem(final TreeItem item) {
		final Object data = item.getData();
		if (data instanceof IFilterItem) {
			checkFilterItem(item);
		} else if (data instanceof FilterItemGroup) {
			checkGroupItem(item);
		}
	}

	/**
	 * The icon mirrors the check box, so it must be set after setChecked.
	 */
	private void setItemImage(final TreeItem item) {
		if (item.getChecked()) {
			item.setImage(this.imageFilterActive);
		} else {
			item.setImage(this.imageFilterNotActive);
		}
	}

	private static void checkFilterItem(final TreeItem item) {
		final IFilterItem filterItem = (IFilterItem) item.getData();
		// Pushes the box state into the item, which updateCheckStates then reads back as the
		// source of truth.
		filterItem.setSelected(item.getChecked());
	}

	private void checkGroupItem(final TreeItem item) {
		final TreeItem children[] = item.getItems();
		for (final TreeItem element : children) {
			// Checking or unchecking a group gives every child box and item the same state.
			element.setChecked(item.getChecked());
			checkItem(element);
		}
	}

	private void selectItem(final TreeItem item) {
		// The clicked item becomes the tree selection even when only its box was clicked.
		this.filterTree.setSelection(new TreeItem[] { item });
		final Object data = item.getData();
		if (data instanceof IFilterItem) {
			selectFilterItem(item);
		} else if (data instanceof FilterItemGroup) {
			selectGroupItem(item);
		}
		// Re-reading selection from the items recomputes a group's box from its children after a
		// cascade.
		updateCheckStates();
		updateFilterInfo();
	}

	private void selectGroupItem(final TreeItem item) {
		assert item != null;
		// A group has no editor, so the scroll area is emptied.
		setFilterAttributeValuesContainerContent(null);
	}

	private void selectFilterItem(final TreeItem item) {
		final IFilterItem filterItem = (IFilterItem) item.getData();
		final Control comp = this.filterItemContents.get(filterItem);
		setFilterAttributeValuesContainerContent(comp);
	}

	private void setFilterAttributeValuesContainerContent(final Control content) {
		if (content != null) {
			// computeSize(-1, -1) uses SWT.DEFAULT for both hints, giving the control's preferred
			// size as the scroll minimum.
			this.filterAttributeValuesContainer.setMinSize(content.computeSize(-1, -1));
		} else {
			this.filterAttributeValuesContainer.setMinSize(1, 1);
		}
		this.filterAttributeValuesContainer.setContent(content);

	}
}
