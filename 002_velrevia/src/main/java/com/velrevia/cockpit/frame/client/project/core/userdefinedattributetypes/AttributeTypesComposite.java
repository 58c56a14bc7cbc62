/*
 * Builds a two-column SWT grid with one label and one editing control for each selected attribute
 * of an attribute owner. It collects the user's edits as new attribute values and reports
 * modification problems back to a properties dialog. The constructors choose which attribute types
 * to show, and init binds the owner's project transaction controller. Either create variant then
 * lays out the rows, sorted by each type's sort criterion. Each control's listener sends changes
 * through modify, which records the value, runs registered listeners and owner permission checks,
 * then refreshes the dialog's message and commit and cancel flags. showAttributes and
 * categoryChanged hide or reveal rows by type ID, and dispose releases the widgets.
 */
package com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType.ISWTControlForModification;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.ISWTControlModifiedListener;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeListener;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.gui.properties.PropertiesDialog;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.java.tuples.ThreeTuple;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class AttributeTypesComposite implements IObjectTypeCategoryChangeListener {

	private static final ILogger logger = Logger.getLogger(AttributeTypesComposite.class);

	/**
	 * Sentinel paired with the stored attribute by getCurrentAttribute when the type has no
	 * recorded edit; callers can compare by identity to tell unmodified values apart.
	 */
	public final static Object ADDITIONALINFORMATION_FOR_UNMODIFIEDATTRIBUTE = new Object();

	private Composite base;
	/**
	 * True only when create(Object) made a private composite; dispose disposes base only in that
	 * case, so a shared parent survives.
	 */
	private boolean createdOwnBase = true;
	private IAttributeOwner owner;
	/**
	 * Maps each shown type ID to its label, its editing control and whether the type is
	 * user-defined. create_internal fills it, and the Boolean lets showAttributes touch only
	 * custom rows.
	 */
	private final Map<IAttributeTypeID, ThreeTuple<Label, ISWTControlForModification, Boolean>> attributeTypeID_control_map = new HashMap<IAttributeTypeID, ThreeTuple<Label, ISWTControlForModification, Boolean>>();
	/**
	 * Latest edited attribute and additional info per type; a later edit of the same type replaces
	 * the earlier one.
	 */
	private final Map<IAttributeType, Tuple<IAttribute, Object>> modifiedTypes = new HashMap<IAttributeType, Tuple<IAttribute, Object>>();

	private Composite parent;
	/**
	 * Set by init if any owner attribute has a type in attributeTypesToShow; it does not check
	 * displayToUser, unlike create_internal.
	 */
	private boolean hasContents = false;
	/**
	 * Lock and permission problems found while building controls; they are returned only by
	 * getModificationProblems(true), never by the dialog refresh.
	 */
	private final Collection<IModificationProblem> initialModificationProblems = new ArrayList<IModificationProblem>();
	private final Collection<IAttributeType> attributeTypesToShow;
	private boolean isCreationDialogue;

	private ILocksAndPermissionsTransactionController transactionController;

	private IPropertiesDialog dialog;
	private IPropertiesListEntry caller;

	private final Map<IAttributeTypeID, IAttributeValueModifiedListener> modListeners = new HashMap<IAttributeTypeID, IAttributeValueModifiedListener>();

	private boolean isModified = false;
	/**
	 * Holds one problem per type whose control reports an edit in progress; while it is non-empty
	 * the dialog can neither commit nor cancel.
	 */
	private final Map<IAttributeType, IModificationProblem> modificationsInProgress = new HashMap<IAttributeType, IModificationProblem>();
	private Label noAttributesToShow;

	/**
	 * This constructor initializes this component. Attributes are selected with the provided parameters.
	 *
	 * @param attributeOwner
	 * @param parent
	 * @param fixedAttributeTypes
	 * @param userDefinedAttributeTypes
	 * @param isCreationDialogue
	 * @param dialog
	 * @param caller
	 */
	public AttributeTypesComposite(final IAttributeOwner attributeOwner, final Composite parent, final boolean fixedAttributeTypes,
			final boolean userDefinedAttributeTypes, final boolean isCreationDialogue, final IPropertiesDialog dialog, final IPropertiesListEntry caller) {
		// Keeps only user-editable types: non-user-defined ones when fixedAttributeTypes is set,
		// user-defined ones when userDefinedAttributeTypes is set. Both flags true selects every
		// editable type; both false selects none.
		this.attributeTypesToShow = new ArrayList<IAttributeType>();
		for (final IAttribute attribute : attributeOwner.getAllAttributes()) {
			final IAttributeType attributeType = attributeOwner.getAttributeType(attribute.getAttributeTypeID());
			if (attributeType.isEditableByUser()) {
				if (fixedAttributeTypes && !attributeType.isUserDefined() || userDefinedAttributeTypes && attributeType.isUserDefined()) {
					this.attributeTypesToShow.add(attributeType);
				}
			}
		}
		this.init(attributeOwner, parent, isCreationDialogue, dialog, caller);
	}

	public AttributeTypesComposite(final IAttributeOwner attributeOwner, final Composite parent, final Collection<IAttributeType> attributeTypesToShow,
			final boolean isCreationDialogue, final IPropertiesDialog dialog, final IPropertiesListEntry caller) {
		// Stores the caller's collection reference itself, so the contains checks in init and
		// create_internal see whatever that collection holds at the time.
		this.attributeTypesToShow = attributeTypesToShow;
		this.init(attributeOwner, parent, isCreationDialogue, dialog, caller);
	}


	private void init(final IAttributeOwner attributeOwner, final Composite newParent, final boolean creationDialogue,
			final IPropertiesDialog newDialog, final IPropertiesListEntry newCaller) {
		// A caller is needed because every dialog message and flag update is passed it.
		assert (newCaller != null);
		this.parent = newParent;
		this.owner = attributeOwner;
		this.isCreationDialogue = creationDialogue;
		this.caller = newCaller;
		this.dialog = newDialog;
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(attributeOwner.getProjectUID());
		// One transaction controller for the owner's project; modify clears it before each check,
		// so it holds only the problems of the latest edit.
		this.transactionController = new LocksAndPermissionsTransactionController(projectAgent);

		// Stops at the first attribute whose type is shown; an unknown type is logged and the scan
		// continues.
		for (final IAttribute attribute : attributeOwner.getAllAttributes()) {
			try {
				final IAttributeType type = attributeOwner.getAttributeType(attribute.getAttributeTypeID());
				if (!this.attributeTypesToShow.contains(type)) {
					continue;
				}
				this.hasContents = true;
				break;
			} catch (final ExInvalidAttributeType e) {
				AttributeTypesComposite.logger.error("could not execute", e);
			}
		}
	}

	public String getGroupName() {
		return Messages.getString("PropertyUserDefinedAttributes.custom_properties");
	}

	public void create(final Object layoutData) {
		// Creates a private child composite with a two-column grid, one column for labels and one
		// for controls.
		this.base = new Composite(this.parent, SWT.NONE);
		this.base.setLayoutData(layoutData);

		final GridLayout layout = new GridLayout(2, false);
		this.base.setLayout(layout);
		this.createdOwnBase = true;
		this.create_internal();
	}

	public void create() {
		// Rows go straight into the parent, which must already use a two-column GridLayout;
		// dispose then removes only the rows, not the parent.
		assert (this.parent.getLayout() instanceof GridLayout) && (((GridLayout) this.parent.getLayout()).numColumns == 2) : "Parent layout does not fit requiertments. Need GridLayout with exactly two coloumns";
		this.base = this.parent;
		this.createdOwnBase = false;
		this.create_internal();
	}

	private void create_internal() {
		// Both collections are cleared so a repeated create does not keep rows or problems from an
		// earlier build.
		this.initialModificationProblems.clear();
		this.attributeTypeID_control_map.clear();
		// Editing is allowed only when the owner is RW or a modification manager and its lock
		// check returns no problem; a found problem is kept as an initial problem.
		boolean mayEdit = true;
		if (this.owner instanceof IAttributeOwnerRW) {
			final IAttributeOwnerRW rw = (IAttributeOwnerRW) this.owner;
			final IModificationProblem modProblem = rw.checkLocks();
			if (modProblem != null) {
				mayEdit = false;
				this.initialModificationProblems.add(modProblem);
			}
		} else if (this.owner instanceof IAttributeModificationManager) {
			final IAttributeModificationManager mm = (IAttributeModificationManager) this.owner;
			final IModificationProblem modificationProblem = mm.checkLocks();
			if (modificationProblem != null) {
				mayEdit = false;
				this.initialModificationProblems.add(modificationProblem);
			}
		} else {
			mayEdit = false;
		}

		// Sorts a copy so the owner's collection keeps its order; rows appear in ascending
		// sort-criterion order of their types.
		final List<IAttribute> sortedAttributes = new ArrayList<IAttribute>(this.owner.getAllAttributes());
		Collections.sort(sortedAttributes, new Comparator<IAttribute>() {

			@Override
			public int compare(final IAttribute firstAttribute, final IAttribute secondAttribute) {
				final IAttributeType firstType = AttributeTypesComposite.this.owner.getAttributeType(firstAttribute.getAttributeTypeID());
				final IAttributeType secondType = AttributeTypesComposite.this.owner.getAttributeType(secondAttribute.getAttributeTypeID());

				return firstType.getSortCriterium().compareTo(secondType.getSortCriterium());
			}
		});
		for (final IAttribute attribute : sortedAttributes) {
			try {
				final IAttributeType type = this.owner.getAttributeType(attribute.getAttributeTypeID());

				// Types hidden from users or not selected get no row.
				if (!type.displayToUser()) {
					continue;
				}
				if (!this.attributeTypesToShow.contains(type)) {
					continue;
				}
				final Label label = new Label(this.base, SWT.NONE);
				// A control that fills vertically can be tall, so its label is pinned to the top
				// of the cell instead of the default centering.
				if (type.getDataType().getSWTVerticalFillHint() == SWT.FILL) {
					label.setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP,false,false));
				}
				else{
					label.setLayoutData(new GridData());
				}
				label.setText(type.getDisplayName());

				final ISWTControlForModification typeControl = type.getDataType().createSWTControlForModifying(this.base,
						Collections.singleton(new ISWTControlModifiedListener() {
							// Remembers the state this control last reported, so repeated calls
							// with the same state do nothing.
							private boolean currentModificationInProgressState = false;

							@Override
							public void modified(final Object newValue, final Object additionalInfo) {
								// Set on every change, even when the user picks the value already
								// stored.
								AttributeTypesComposite.this.isModified = true;
								AttributeTypesComposite.this.modify(type, newValue, additionalInfo);
							}

							@Override
							public void setModificationInProgress(final boolean newModificationInProgressState) {
								if (this.currentModificationInProgressState == newModificationInProgressState) {
									return;
								}

								boolean changed = false;
								if (newModificationInProgressState) {
									// put returns null only if the type was not already in
									// progress, so changed is true just for a real transition and
									// the dialog refreshes once.
									changed = AttributeTypesComposite.this.modificationsInProgress.put(type, createModificationInProgressProblem(type)) == null;
								} else {
									changed = AttributeTypesComposite.this.modificationsInProgress.remove(type) != null;
								}

								if (changed) {
									AttributeTypesComposite.this.getAndRefreshModifcationProblems();
								}

								this.currentModificationInProgressState = newModificationInProgressState;
							}
						}), attribute.getAttributeValue(), type.getValueRange());
				// The control must be a direct child of base so its GridData applies and setHidden
				// can exclude it.
				assert (typeControl.getControl() != null) && (typeControl.getControl().getParent() == this.base) : "SWTControlForModification must be a direct child of its parent.";
				this.attributeTypeID_control_map.put(attribute.getAttributeTypeID(), new ThreeTuple<Label, ISWTControlForModification, Boolean>(label, typeControl, Boolean.valueOf(type.isUserDefined())));

				final GridData gridData = new GridData();
				gridData.verticalAlignment = type.getDataType().getSWTVerticalFillHint();
				gridData.horizontalAlignment = SWT.FILL;
				gridData.grabExcessHorizontalSpace = true;
				// The control takes extra vertical space only when it also fills vertically,
				// matching the label's top alignment.
				gridData.grabExcessVerticalSpace = gridData.verticalAlignment == SWT.FILL;
				gridData.heightHint = type.getDataType().getSWTHeightHint();
				typeControl.getControl().setLayoutData(gridData);

				if (this.owner instanceof IAttributeOwnerRW) {
					final IAttributeOwnerRW rw = (IAttributeOwnerRW) this.owner;
					// In a creation dialogue the general permission check is skipped, so the
					// control is enabled whenever mayEdit is true.
					final Collection<IModificationProblem> problems = this.isCreationDialogue ? Collections.<IModificationProblem> emptySet() : rw
							.checkGeneralAttributeModificationPermission(type);
					typeControl.getControl().setEnabled(mayEdit && problems.isEmpty());
					this.initialModificationProblems.addAll(problems);
				} else if (this.owner instanceof IAttributeModificationManager) {
					final IAttributeModificationManager mm = (IAttributeModificationManager) this.owner;
					final Collection<IModificationProblem> problems = this.isCreationDialogue ? Collections.<IModificationProblem> emptySet() : mm
							.checkGeneralModificationPermissions(type);
					typeControl.getControl().setEnabled(mayEdit && problems.isEmpty());
					if (!problems.isEmpty()) {
						this.initialModificationProblems.addAll(problems);
					}
				} else {
					// Owners that are neither RW nor modification managers get read-only controls.
					typeControl.getControl().setEnabled(false);
				}
			} catch (final ExInvalidAttributeType e) {
				AttributeTypesComposite.logger.error("could not find attribute type", e);
			} catch (final ExInvalidDataType e) {
				AttributeTypesComposite.logger.error("invalid data type", e);
			}
		}

		// create label which is shown when no custom attributes should be visible (see showAttributes(Set<IAttributeTypeID>, boolean))
		this.noAttributesToShow = new Label(this.base, SWT.NONE);
		this.noAttributesToShow.setText(Messages.getString("AttributeTypesComposite.NoAttributesToShow"));
		this.noAttributesToShow.setAlignment(SWT.CENTER);
		this.noAttributesToShow.setVisible(false);

		GridData gd = GridDataFactory.fillDefaults().grab(true, false).span(2, 1).create();
		gd.exclude = true;
		noAttributesToShow.setLayoutData(gd);

		// When the owner already has a category, its attribute list is applied at once, hiding
		// custom rows it does not include.
		if (owner.getCategoryID() != null) {
		    IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(owner.getProjectUID());
		    ObjectTypeCategory category = projectAgent.getObjectTypeCategoriesManager().getCategory(owner.getCategoryID());
		    showAttributes(category.getAttributeList(), true);
		}
	}

	/**
	 * Records the edit, checks it and refreshes the dialog in that order; the returned problems
	 * are not used by the control listener.
	 */
	private Collection<IModificationProblem> modify(final IAttributeType type, final Object newValue, final Object additionalInformation) {
		this.transactionController.clear();
		final IAttribute newAttribute = new Attribute(type.getAttributeTypeID(), newValue);
		this.modifiedTypes.put(type, new Tuple<IAttribute, Object>(newAttribute, additionalInformation));

		this.checkValue(type, newAttribute, additionalInformation);
		return this.getAndRefreshModifcationProblems();
	}

	private Collection<IModificationProblem> getAndRefreshModifcationProblems() {
		// Combines controller problems with in-progress problems; initial problems are left out
		// here.
		final Collection<IModificationProblem> modProblems = this.transactionController.checkConditions(false, false);
		modProblems.addAll(this.getModificationProblems(false));
		if (!modProblems.isEmpty()) {
			IModificationProblem modProblem = null;
			// Picks the problem with the lowest severity number, the first one winning ties; with
			// severities 3 and 2 the 2 is shown.
			for (final IModificationProblem mp : modProblems) {
				if ((modProblem == null) || (mp.getSeverity() < modProblem.getSeverity())) {
					modProblem = mp;
				}
			}
			this.dialog.setMessage(modProblem.getHumanReadableDescriptionOfConsequence() + "\n" + modProblem.getHumanReadableDescriptionOfCause(),
					ModificationProblemsDialog.getMessageProviderLevel(modProblem.getSeverity()), this.caller);
			// Commit is blocked when the chosen problem has severity 2 or any control is still
			// mid-edit.
			this.dialog.setIsCommitable((modProblem.getSeverity() != 2) && this.modificationsInProgress.isEmpty(), this.caller);
		} else {
			// No problems: the message is cleared with level 3 and commit is allowed.
			this.dialog.setMessage(null, 3, this.caller);
			this.dialog.setIsCommitable(true, this.caller);
		}
		// Cancel is blocked while any edit is in progress, whether or not problems exist.
		this.dialog.setIsCancelable(this.modificationsInProgress.isEmpty(), this.caller);
		if (this.dialog instanceof PropertiesDialog) {
			((PropertiesDialog) this.dialog).updateModificationProblems();
		}
		return modProblems;
	}

	private void checkValue(final IAttributeType attributeType, final IAttribute newAttribute, final Object additionalInformation) {
		// A listener registered through addModificationListener for this type ID may return
		// problems, which are added to the controller.
		final IAttributeValueModifiedListener modListener = this.modListeners.get(attributeType.getAttributeTypeID());
		if (modListener != null) {
			this.transactionController.addLockModificationProblems(modListener.modified(newAttribute.getAttributeValue(), additionalInformation));
		}
		if (this.owner instanceof IAttributeOwnerRW) {
			final IAttributeOwnerRW rw = (IAttributeOwnerRW) this.owner;
			// RW owners request permission for the new value, and the controller collects any
			// resulting problems.
			rw.requestAttributeModificationPermission(newAttribute, this.transactionController);
		}
	}

	/**
	 * Returns a new list on each call, which is why getAndRefreshModifcationProblems can add to
	 * it. In-progress problems are always appended, after the initial ones when
	 * withInitialProblems is true.
	 */
	public Collection<IModificationProblem> getModificationProblems(final boolean withInitialProblems) {
		final Collection<IModificationProblem> problems;
		if (withInitialProblems) {
			problems = new ArrayList<IModificationProblem>(this.initialModificationProblems);
		} else {
			problems = new ArrayList<IModificationProblem>();
		}

		problems.addAll(this.modificationsInProgress.values());

		return problems;
	}

	/**
	 * @return List of new attributes
	 */
	public Collection<IAttribute> getNewAttributes() {
		// One attribute per edited type, holding its last value; the order follows the HashMap and
		// is not defined.
		final Collection<IAttribute> newAttributes = new ArrayList<IAttribute>();
		for (final Tuple<IAttribute, Object> attributeAndAdditionalInformation : this.modifiedTypes.values()) {
			newAttributes.add(attributeAndAdditionalInformation.getT1());
		}
		return newAttributes;
	}

	/**
	 * @param attributeTypeID Type ID of interesting attribute
	 * @return Current value of given type. Note: If not modified yet, the original value is returned.
	 */
	public Tuple<IAttribute, Object> getCurrentAttribute(final IAttributeTypeID attributeTypeID) {
		// Falls back to the owner's stored attribute, paired with the sentinel, when the type has
		// no recorded edit.
		final IAttributeType attributeType = this.owner.getAttributeType(attributeTypeID);
		Tuple<IAttribute, Object> attributeAndAdditionalInfo = this.modifiedTypes.get(attributeType);
		if (attributeAndAdditionalInfo == null) {
			attributeAndAdditionalInfo = new Tuple<IAttribute, Object>(this.owner.getAttribute(attributeTypeID), AttributeTypesComposite.ADDITIONALINFORMATION_FOR_UNMODIFIEDATTRIBUTE);
		}
		return attributeAndAdditionalInfo;
	}

	/**
	 * Note that "modified" of true does not necessarily mean that the user has changed something This cen also happen, if the user selects the same
	 * value that is already set in the db.
	 *
	 * @return true if values have been modified,
	 * @see IPropertiesListEntry.isModified()
	 */
	public boolean isModified() {
		// True if any edit has happened or any control is still mid-edit.
		if (!this.isModified && this.modificationsInProgress.isEmpty()) {
			return false;
		}
		return true;
	}

	public void dispose() {
		// The shared parent is kept; each row's label and control and the placeholder are disposed
		// individually.
		if (this.createdOwnBase) {
			this.base.dispose();
		}
		for (final ThreeTuple<Label, ISWTControlForModification, Boolean> control : this.attributeTypeID_control_map.values()) {
			control.getComponent1().dispose();
			control.getComponent2().dispose();
		}
		if (this.noAttributesToShow != null) {
			this.noAttributesToShow.dispose();
		}
	}

	public Composite getComposite() {
		return this.base;
	}

	public boolean hasContents() {
		return this.hasContents;
	}

	public void addModificationListener(final IAttributeTypeID attributeTypeID, final IAttributeValueModifiedListener listener) {
		this.modListeners.put(attributeTypeID, listener);
	}

	public void setEnabled(final IAttributeTypeID attributeTypeID, final boolean enabled) {
		// The ID must have a row; an unknown ID leads to a NullPointerException here.
		final Control control = this.attributeTypeID_control_map.get(attributeTypeID).getComponent2().getControl();
		control.setEnabled(enabled);
	}

	private void setHidden(final IAttributeTypeID attributeTypeID, final boolean hidden) {
		final ThreeTuple<Label, ISWTControlForModification, Boolean> controls = this.attributeTypeID_control_map.get(attributeTypeID);

		Control control = controls.getComponent1();
		Object layoutData = control.getLayoutData();
		// The label's visibility is the row's state: if it already matches the request, for
		// example hidden=true with the label invisible, nothing changes.
		if (control.getVisible() != hidden) {
			return;
		}
		assert (layoutData instanceof GridData) : "GridData expected";
		((GridData) layoutData).exclude = hidden;
		control.setVisible(!hidden);

		control = controls.getComponent2().getControl();
		layoutData = control.getLayoutData();
		assert (layoutData instanceof GridData) : "GridData expected";
		((GridData) layoutData).exclude = hidden;
		control.setVisible(!hidden);

		if (hidden) {
			// Hiding a row resets its control.
			controls.getComponent2().reset();
		}
	}

	public void showAttributes(final Set<IAttributeTypeID> attributesToShow, final boolean customAttributesOnly) {
		boolean isAtLeastOneAttributeVisible = false;
		for (final Entry<IAttributeTypeID, ThreeTuple<Label, ISWTControlForModification, Boolean>> singleAttribute : this.attributeTypeID_control_map.entrySet()) {
			// With customAttributesOnly, rows of non-user-defined types keep their visibility but
			// still count toward isAtLeastOneAttributeVisible.
			if (!customAttributesOnly || singleAttribute.getValue().getComponent3().booleanValue()) {
				this.setHidden(singleAttribute.getKey(), !attributesToShow.contains(singleAttribute.getKey()));
			}
			isAtLeastOneAttributeVisible |= singleAttribute.getValue().getComponent1().getVisible();
		}
		// The placeholder shows and joins the layout only when no row label is visible.
		this.noAttributesToShow.setVisible(!isAtLeastOneAttributeVisible);
		((GridData) this.noAttributesToShow.getLayoutData()).exclude = isAtLeastOneAttributeVisible;

		// Lays out all descendants so hidden or shown rows and the placeholder take effect at
		// once.
		this.base.layout(true, true);
	}

	@Override
	public void categoryChanged(final ObjectTypeCategory category) {
		// A null category shows every custom row again, because the map's own key set is passed.
		if (category != null) {
			this.showAttributes(category.getAttributeList(), true);
		} else {
			this.showAttributes(this.attributeTypeID_control_map.keySet(), true);
		}

	}

	/**
	 * Severity-3 problem naming the type, stored in modificationsInProgress while that control is
	 * mid-edit.
	 */
	private static IModificationProblem createModificationInProgressProblem(final IAttributeType type) {
		return new IModificationProblem() {

			@Override
			public int getSeverity() {
				return 3;
			}

			@Override
			public String getHumanReadableDescriptionOfConsequence() {
				return Messages.getString("AttributeTypesComposite.DialogCannotBeClosed.Reason");
			}

			@Override
			public String getHumanReadableDescriptionOfCause() {
				return NLS.bind(Messages.getString("AttributeTypesComposite.DialogCannotBeClosed.Cause"), type.getDisplayName());
			}
		};
	}
}
