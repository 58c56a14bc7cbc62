/*
 * Supplies the text, icons, sort orders, categories and attribute values that a tree data view
 * shows for unique elements and for cycle rows wrapped in CycleWrapper. Names and icons of
 * elements come through a chain of list label provider, decorator and cache, so the cache has to
 * be cleared through projectModified or projectChanged whenever labels may be stale. The four
 * fixed columns are told apart by string IDs that getColumnText and getColumnImage match against.
 * Creator and date values are read from element attributes and formatted in the project's
 * language. dispose clears the caches and releases the cycle icon.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.CockpitTreeDataViewProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ColumnDescription;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IColumnDescription;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.IDataViewColumnComparator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategories;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeDate;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementHelper;
import com.velrevia.lib.eclipse.gui.viewers.CachingLabelProvider;

import de.welreren.lib.util.gui.DecoratingLabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

public class UEView2LabelProvider
implements CockpitTreeDataViewProvider.IFixColumnProvider<Object>,
CockpitTreeDataViewProvider.IGeneralColumnProvider<Object>,
CockpitTreeDataViewProvider.ICustomPropertyColumnProvider<Object> {

	/**
	 * Shared by getColumnDescriptions, getColumnText and getColumnImage; changing one ID without
	 * the others sends that column to the "Unknown Column" branch.
	 */
	public static final String COLUMNID_NAME = "name";
	public static final String COLUMNID_DESCRIPTION = "description";
	public static final String COLUMNID_TYPE = "type";
	public static final String COLUMNID_ASSIGNED = "assigned";

	/**
	 * Kept as its own field so projectChanged can hand the new project agent to the innermost
	 * provider of the chain.
	 */
	private final UEListLabelProvider ueListLabelProvider;
	/**
	 * Outermost provider of the name-column chain; its cached labels go stale when the project or
	 * its data change and must then be cleared.
	 */
	private final CachingLabelProvider cachingUELabelProvider;


	/**
	 * Cycle icon created once in the constructor and owned by this provider until dispose releases
	 * it.
	 */
	private final Image image_uecycle;

	/**
	 * Chains the list provider, a decorator that adds unique-element decorations and a cache, so
	 * cached text and images already carry the decoration.
	 */
	public UEView2LabelProvider() {
		this.ueListLabelProvider = new UEListLabelProvider();

		DecoratingLabelProvider decoratingUELabelProvider = new DecoratingLabelProvider(this.ueListLabelProvider);
		decoratingUELabelProvider.addLabelDecorator(new UniqueElementLabelDecorator());

		this.cachingUELabelProvider = new CachingLabelProvider(decoratingUELabelProvider);

		ImageDescriptor imageDescriptor;
		imageDescriptor = FramePlugin.getImageDescriptor("ue-cycle.png");
		this.image_uecycle = imageDescriptor.createImage();
	}

	/**
	 * Clears only the caches; the project agent stays as it was.
	 */
	public void projectModified() {
		this.cachingUELabelProvider.clearLabelCaches();
	}

	public void projectChanged(IFrameProjectAgent projectAgent) {
		// The agent is set before the caches are cleared, so the next lookups are computed against
		// the new project.
		this.ueListLabelProvider.setProjectAgent(projectAgent);
		this.cachingUELabelProvider.clearLabelCaches();
	}

	@Override
	public Collection<IColumnDescription> getColumnDescriptions() {
		List<IColumnDescription> fixColumnDescriptions = new ArrayList<IColumnDescription>(2);

		// Name comparator: unique elements sort by element name ignoring case and come before any
		// other row, such as a cycle wrapper; two non-elements compare equal.
		fixColumnDescriptions.add(new ColumnDescription(COLUMNID_NAME, UniqueElementAttributeTypesProvider.ATTRNAME_DISPLAY_NAME, 200, 0, true, 1, 0, new IDataViewColumnComparator() {
			@Override
			public int compare(Object o1, Object o2) {
				if (o1 instanceof IUniqueElement && o2 instanceof IUniqueElement) {
					return ((IUniqueElement) o1).getElementName().compareToIgnoreCase(((IUniqueElement) o2).getElementName());
				} else if (o1 instanceof IUniqueElement && !(o2 instanceof IUniqueElement)) {
					return -1;
				} else if (!(o1 instanceof IUniqueElement) && o2 instanceof IUniqueElement) {
					return 1;
				} else {
					return 0;
				}
			}
		}));

		// Treats every pair as equal, so sorting by description imposes no order.
		fixColumnDescriptions.add(new ColumnDescription(COLUMNID_DESCRIPTION, UniqueElementAttributeTypesProvider.ATTRNAME_DESCRIPTION, 300, 1, false, 1, 1, new IDataViewColumnComparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return 0;
			}
		}));

		// Compares the type names resolved for the default locale, ignoring case, with
		// non-elements placed after elements.
		fixColumnDescriptions.add(new ColumnDescription(COLUMNID_TYPE, UniqueElementAttributeTypesProvider.ATTRNAME_ELEMENT_TYPE, 120, 2000, false, 1, 2, new IDataViewColumnComparator() {
			@Override
			public int compare(Object o1, Object o2) {
				if (o1 instanceof IUniqueElement && o2 instanceof IUniqueElement) {
					String label1 = UniqueElementHelper.getElementTypeName((IUniqueElement) o1, Locale.getDefault());
					String label2 = UniqueElementHelper.getElementTypeName((IUniqueElement) o2, Locale.getDefault());
					return label1.compareToIgnoreCase(label2);
				} else if (o1 instanceof IUniqueElement && !(o2 instanceof IUniqueElement)) {
					return -1;
				} else if (!(o1 instanceof IUniqueElement) && o2 instanceof IUniqueElement) {
					return 1;
				} else {
					return 0;
				}
			}
		}));

		// Maps assigned to 1 and unassigned to 0, so the difference is -1, 0 or 1; an unassigned
		// element against an assigned one gives 0 - 1 = -1, placing unassigned first.
		fixColumnDescriptions.add(new ColumnDescription(COLUMNID_ASSIGNED, Messages.getString("UEView2.OccurrenceExistsProperty.Name"), 40, 2001, false, 1, 3, new IDataViewColumnComparator() {
			@Override
			public int compare(Object o1, Object o2) {
				if (o1 instanceof IUniqueElement && o2 instanceof IUniqueElement) {
					int o1IsAssigned = (UniqueElementHelper.isElementAssigned((IUniqueElement) o1) ? 1 : 0);
					int o2IsAssigned = (UniqueElementHelper.isElementAssigned((IUniqueElement) o2) ? 1 : 0);
					return o1IsAssigned - o2IsAssigned;
				} else if (o1 instanceof IUniqueElement && !(o2 instanceof IUniqueElement)) {
					return -1;
				} else if (!(o1 instanceof IUniqueElement) && o2 instanceof IUniqueElement) {
					return 1;
				} else {
					return 0;
				}
			}
		}));

		return fixColumnDescriptions;
	}

	@Override
	public Image getColumnImage(Object element, String columnID) {
		// Only the name column has an icon: elements get the cached decorated image, cycle rows
		// the shared cycle icon, and other types fail the assertion and get null.
		if (columnID.equals(COLUMNID_NAME)) {
			if (element instanceof IUniqueElement) {
				return this.cachingUELabelProvider.getImage(element);
			} else if (element instanceof CycleWrapper) {
				return this.image_uecycle;
			} else {
				assert false;
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public String getColumnText(Object element, String columnID) {
		// Unique elements get text for all four columns; cycle rows get text only in the name
		// column.
		if (element instanceof IUniqueElement) {
			IUniqueElement modelElement = (IUniqueElement) element;
			if (columnID.equals(COLUMNID_NAME)) {
				return this.cachingUELabelProvider.getText(modelElement);
			} else if (columnID.equals(COLUMNID_DESCRIPTION)) {
				return modelElement.getDescription();
			} else if (columnID.equals(COLUMNID_TYPE)) {
				return UniqueElementHelper.getElementTypeName(modelElement, Locale.getDefault());
			} else if (columnID.equals(COLUMNID_ASSIGNED)) {
				if (UniqueElementHelper.isElementAssigned(modelElement)) {
					return Messages.getString("UEView2.Column.Assigned.Yes.Label");
				} else {
					return Messages.getString("UEView2.Column.Assigned.No.Label");
				}
			} else {
				// Fixed placeholder for a column ID that matches none of the four constants.
				return "Unknown Column"; // UNLOC
			}
		} else if (element instanceof CycleWrapper) {
			if (columnID.equals(COLUMNID_NAME)) {
				CycleWrapper cycle = (CycleWrapper) element;
				IUniqueElement entryPointElement = cycle.getCycleEntryPoint();
				// A cycle without an entry point uses the root label; otherwise the entry
				// element's name is bound into the non-root message.
				if (entryPointElement != null) {
					return NLS.bind(Messages.getString("UEDataViewLabelProvider.Cycle.Label_NonRoot"), entryPointElement.getElementName());
				} else {
					return Messages.getString("UEDataViewLabelProvider.Cycle.Label_Root");
				}
			} else {
				return "";
			}
		} else {
			assert false;
			return null;
		}
	}

	@Override
	public boolean isCategoryColumnNeeded() {
		// Always asks the view for a category column, filled per row by getCategory.
		return true;
	}

	@Override
	public ObjectTypeCategory getCategory(Object dataItem) {
		// Only unique elements have a category; any other row gets null.
		if (dataItem instanceof IUniqueElement) {
			IUniqueElement uniqueElement = (IUniqueElement) dataItem;
			return ObjectTypeCategories.getCategoryForItem(uniqueElement);
		} else {
			return null;
		}
	}

	// IGeneralColumnProvider
	@Override
	public String getAuthor(Object dataItem) {
		if (dataItem instanceof IUniqueElement) {
			// The creator attribute formatted as a single-line string in the project's language.
			return getAttributeValueAsString((IUniqueElement) dataItem, AbstractAttributeTypesProvider.ATTRID_CREATOR);
		} else {
			return null;
		}
	}

	@Override
	public Long getCreationDate(Object dataItem) {
		if (dataItem instanceof IUniqueElement) {
			// Creation time in epoch milliseconds; a date that cannot be read gives 0 rather than
			// null.
			return getAttributeValueAsDate((IUniqueElement) dataItem, AbstractAttributeTypesProvider.ATTRID_CREATION_DATE);
		} else {
			return null;
		}
	}

	@Override
	public String getCreationDateStringRepresentation(Object dataItem) {
		if (dataItem instanceof IUniqueElement) {
			// Same attribute as getCreationDate, but as the formatted display string instead of a
			// number.
			return getAttributeValueAsString((IUniqueElement) dataItem, AbstractAttributeTypesProvider.ATTRID_CREATION_DATE);
		} else {
			return null;
		}
	}

	@Override
	public String getLastModifier(Object dataItem) {
		if (dataItem instanceof IUniqueElement) {
			// The last editor attribute, formatted the same way as the author.
			return getAttributeValueAsString((IUniqueElement) dataItem, AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR);
		} else {
			return null;
		}
	}

	@Override
	public Long getDateOfLastModification(Object dataItem) {
		if (dataItem instanceof IUniqueElement) {
			// Last edit time in epoch milliseconds, with 0 when the stored value gives no date.
			return getAttributeValueAsDate((IUniqueElement) dataItem, AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE);
		} else {
			return null;
		}
	}

	@Override
	public String getDateOfLastModificationStringRepresentation(Object dataItem) {
		if (dataItem instanceof IUniqueElement) {
			return getAttributeValueAsString((IUniqueElement) dataItem, AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE);
		} else {
			return null;
		}
	}

	private static String getAttributeValueAsString(IUniqueElement dataItem, IAttributeTypeID attributeTypeID) {
		IAttribute attribute = dataItem.getAttribute(attributeTypeID);
		IAttributeType attributeType = dataItem.getAttributeType(attributeTypeID);
		// The locale comes from the language of the element's own project, looked up by its
		// project UID, not from the default locale used for the type column.
		final Locale projectLanguage = new Locale(ProjectMgr.getProjectMgr().getProjectAgent(dataItem.getProjectUID()).getLanguage());
		// Lets the attribute's data type render the value on one line, joining several values with
		// a comma.
		return attributeType.getDataType().getValueAsSingleLineString(attribute.getAttributeValue(), attributeType.getValueRange(), ",", projectLanguage); //$NON-NLS-1$
	}

	private static long getAttributeValueAsDate(IUniqueElement dataItem, IAttributeTypeID attributeTypeID) {
		IAttribute attribute = dataItem.getAttribute(attributeTypeID);
		Date date = DataTypeDate.getValueAsDate(attribute.getAttributeValue());
		// Returns 0L when no Date could be read, so callers boxing this into a Long never hand
		// null to the view for a unique element.
		return (date != null) ? date.getTime() : 0L;
	}

	// ICustomPropertyColumnProvider
	@Override
	public Collection<String> getDatatypesForWhichCustomPropertyColumnsAreToBeCreated() {
		// Custom property columns are created only for this single datatype ID.
		return Collections.singleton("com.velrevia.cockpit.uniqueelement");
	}

	@Override
	public String getProjectUID(Object dataItem) {
		if (dataItem instanceof IUniqueElement) {
			return ((IUniqueElement) dataItem).getProjectUID();
		} else if (dataItem instanceof CycleWrapper) {
			// Cycle rows also report a project UID, so the view can resolve the project for every
			// row type.
			return ((CycleWrapper) dataItem).getProjectUID();
		} else {
			assert false;
			return null;
		}
	}

	@Override
	public IAttributeOwner getAttributeOwner(Object dataItem) {
		// Only unique elements own attributes; cycle rows return null and so have no custom
		// property values.
		if (dataItem instanceof IUniqueElement) {
			return (IUniqueElement) dataItem;
		} else {
			return null;
		}
	}



	public void dispose() {
		this.cachingUELabelProvider.clearLabelCaches();
		// Once the icon is disposed, getColumnImage would hand out a disposed image, so the
		// provider must not be used after this call.
		this.image_uecycle.dispose();
	}

}
