/*
 * Provides a base for module-data edit pages that serve both the edit dialog and the properties
 * dialog, with an optional category combo. createEditPage clears the category flag and lets the
 * subclass build the page through createEditPage_internal; that code may call
 * createCategoryWidget, and if it does, the combo is then preselected from the item's category. On
 * OK, requestCommit is checked first. With no problems, the commit runnable runs inside a model
 * transaction and writes the chosen category back to the item before doCommitChanges; otherwise
 * the request is rolled back and the first problem is reported through the callback. Each combo
 * selection change notifies the registered category listeners with the resolved category.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editdialogs;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeListener;
import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeProvider;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.modulelib2.client.AbstractModulePlugin;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.ImageDescriptorRegistry;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.eclipse.gui.LineSeparator;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class ModuleDataEditPropertyAdapter implements IModuleDataEditDialogProvider, IModuleDataPropertyDialogProvider, IObjectTypeCategoryChangeProvider {

   /**
    * Set through setCallback; okPressed dereferences it when a commit is refused, so it has to be
    * set before OK can be pressed.
    */
   private IEditDialogErrorCallback callback;
   private final boolean isCreationDialogue;
   /**
    * True only once createCategoryWidget has built the combo for the page currently being created;
    * it gates preselection, writing the category on commit, setCategoryEditable and
    * getSelectedCategoryID.
    */
   private boolean hasCategoryWidget = false;
   private IModuleData item;
   /**
    * Sorted categories for the item's type; combo index i maps to allCategories.get(i - 1),
    * because index 0 is the default entry.
    */
   private List<ObjectTypeCategory> allCategories;
   private Combo categoryCombo;

   /**
    * A HashSet, so a listener added twice is registered once and notification order is not
    * defined.
    */
   private final Set<IObjectTypeCategoryChangeListener> objectTypeCategoryChangeListener = new HashSet<IObjectTypeCategoryChangeListener>();

   public ModuleDataEditPropertyAdapter(final boolean isCreation) {
      this.isCreationDialogue = isCreation;
   }

   // **********************************************************************
   // * IModuleDataEditDialogProvider: Dialog Callback
   // **********************************************************************

   public void setCallback(final IEditDialogErrorCallback callback) {
      // Checked only when assertions are enabled; a null callback otherwise fails later in
      // okPressed.
      assert callback != null : "callback must not be null";
      this.callback = callback;
   }

   protected IEditDialogErrorCallback getCallback() {
      return this.callback;
   }

   /*
    * Creates the dialog area of an edit dialog.
    */
   public Control createDialogArea(final Composite parent) {
      return createEditPage(parent);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.velrevia.cockpit.modulelib2.client.gui.editdialogs.
    * IModuleDataEditDialogProvider#okPressed()
    */
   public final boolean okPressed() {
      final Collection<IModificationProblem> concurrencyProblems = requestCommit();
      if (concurrencyProblems.isEmpty()) {
         commitChanges1();
         return true;
      } else {
         rollbackCommitRequest();
         // Only the first problem the iterator yields is shown, even when several are returned.
         final IModificationProblem problem = concurrencyProblems.iterator().next();
         this.callback.setErrMsg(problem.getHumanReadableDescriptionOfCause());
         // Called after setErrMsg, which may have disabled committing, so the dialog stays
         // committable while the error text is shown.
         this.callback.setCommitable(true);
         return false;
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.velrevia.cockpit.modulelib2.client.gui.editdialogs.
    * IModuleDataEditDialogProvider#dialogCanceled()
    */
   public final void dialogCanceled() {
      cancelChanges1();
   }

   // **********************************************************************
   // * IModuleDataEditDialogProvider: Control Creation
   // **********************************************************************
   /**
    * Returns the type ID of the edited items.
    */
   public abstract String getDataTypeID();

   /**
    * Returns the Class of the edited element.
    */
   public abstract Class getDataClass();

   /**
    * Returns the name of the edit property
    */
   public abstract String getPropertyName();

   /*
    * Returns the image of the edit property
    */
   public Image getPropertyImage() {
      // Resolves the subclass's descriptor through the subclass-supplied registry, not the
      // plugin's registry used by getDialogImage.
      return getImageDescriptorRegistry().get(getPropertyImageDescriptor());
   }

   public abstract ImageDescriptor getPropertyImageDescriptor();

   /**
    * Returns the image registry for obtaining icons
    */
   protected abstract ImageDescriptorRegistry getImageDescriptorRegistry();

   /**
    * Initializes the adapter with the given items.
    * 
    * @param items
    */
   public IModificationProblem initialiseAdapter(final IModuleData[] items, final IModuleData[] selectedItems) {
      return setItems(items, selectedItems);
   }

   public Composite createEditPage(final Composite parent) {
      // Reset so that createCategoryWidget, which only builds when the flag is false, can build
      // the combo again on a new page.
      this.hasCategoryWidget = false;
      final Composite control = createEditPage_internal(parent);
      if (this.hasCategoryWidget) {
         // Runs after the subclass has built the page, because only then does the combo exist.
         setCurrentCategory();
      }
      return control;
   }

   protected abstract Composite createEditPage_internal(final Composite parent);

   /**
    * Unlike the other overload, this one takes the text first and aligns the label to the top of
    * its cell.
    */
   protected void createLabel(final String name, final int horizontalSpan, final Composite parent) {
      assert name != null : "text is null";
      assert parent != null : "parent is null";

      final Label label = new Label(parent, SWT.NONE);
      label.setText(name);

      final GridData data = new GridData();
      data.horizontalSpan = horizontalSpan;
      data.verticalAlignment = GridData.BEGINNING;
      label.setLayoutData(data);
   }

   protected void createLabel(final Composite parent, final String text, final int horizontalSpan) {
      final Label label = new Label(parent, SWT.NONE);
      label.setText(text);

      final GridData data = new GridData();
      data.horizontalSpan = horizontalSpan;
      label.setLayoutData(data);
   }

   protected boolean isCreationDialogue() {
      return this.isCreationDialogue;
   }

   /**
    * Checks wether this property can provide a property dialog for an element
    * 
    * @param element
    *           The specified element
    * @return true, if a property dialog can be provided
    */
   public boolean providesPropertiesFor(final IModuleData element) {
      // By default every element is accepted; subclasses override this to narrow it.
      return true;
   }

   public void commitChanges1() {
      // The commit runnable is handed to the model so the category write and doCommitChanges
      // happen in one transaction.
      getModel().executeTransaction(this.commit);
   }

   private final Runnable commit = new Runnable() {

      public void run() {
         if (ModuleDataEditPropertyAdapter.this.hasCategoryWidget) {
            // The category is written to the item before doCommitChanges, so the subclass sees the
            // new value.
            getNewCategory();
         }
         doCommitChanges();
      }
   };

   protected abstract void doCommitChanges();

   protected abstract IModelController getModel();

   protected abstract AbstractModulePlugin getPlugin();

   /**
    * Obtains image for dialog.
    */
   public ImageDescriptor getDialogImageDescriptor() {
      // A null descriptor makes getDialogImage return null.
      return null;
   }

   /**
    * Obtains image for edit properties dialog.
    */
   public final Image getDialogImage() {
      final ImageDescriptor descriptor = getDialogImageDescriptor();
      if (descriptor == null) {
         return null;
      } else {
         final AbstractModulePlugin plugin = getPlugin();
         return plugin.getImageDescriptorRegistry().get(descriptor);
      }
   }

   // **********************************************************************
   // * Modification Problems
   // **********************************************************************

   private static IModificationProblem MODIFICATION_PROBLEM_ITEM_DELETED;
   static {
      // A single shared instance; its texts are looked up from Messages on each call.
      MODIFICATION_PROBLEM_ITEM_DELETED = new IModificationProblem() {

         public String getHumanReadableDescriptionOfCause() {
            return Messages.getString("EditDialogues.ItemDeletedProblem.Causer"); //$NON-NLS-1$
         }

         public String getHumanReadableDescriptionOfConsequence() {
            return Messages.getString("EditDialogues.ItemDeletedProblem.Problem"); //$NON-NLS-1$
         }

         public int getSeverity() {
            return 2;
         }
      };
   }

   protected IModificationProblem getModificationProblemItemDeleted() {
      return ModuleDataEditPropertyAdapter.MODIFICATION_PROBLEM_ITEM_DELETED;
   }

   public final boolean createCategoryWidget(final Composite parent, final int numColumns, final IModuleData item) {
		final boolean supportsCategoryWidget = getCockpitDataType().isSupportingCategories();
		// The widget is built only if the data type supports categories and no combo exists yet
		// for this page; otherwise the current flag is returned unchanged, which is false when
		// categories are unsupported.
		if (supportsCategoryWidget && !this.hasCategoryWidget) {
			this.item = item;
			final String typeID = this.item.getTypeID();
			// Categories come from the project that owns the item, so the item must already have a
			// project UID.
			final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.item.getProjectUID());
			this.allCategories = projectAgent.getObjectTypeCategoriesManager()
					.getAllCategoriesForObjectTypeSorted(typeID);

      Composite categoryComposite;
      // With a single column, a nested two-column composite keeps the label and combo side by
      // side; with more columns the widgets go straight into the parent grid.
      if (numColumns == 1) {
         categoryComposite = new Composite(parent, SWT.NONE);
         final GridLayout layout = new GridLayout(2, false);
         categoryComposite.setLayout(layout);
      } else {
         categoryComposite = parent;
      }

      final Label categoryLabel = new Label(categoryComposite, 256);
      GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(false, false).applyTo(categoryLabel);
      categoryLabel.setText(ObjectTypeCategoryLabels.LABEL_CATEGORY + ":");

      this.categoryCombo = new Combo(categoryComposite, SWT.READ_ONLY | SWT.DROP_DOWN);

      // The combo fills the rest of the row; for numColumns 3 the label takes 1 column and the
      // combo 2, and for numColumns 1 it spans 1 column of the nested composite.
      GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).span(numColumns > 1 ? numColumns - 1 : 1, 1).applyTo(this.categoryCombo);

      // The default entry takes index 0, so every real category is shifted by one.
      this.categoryCombo.add(ObjectTypeCategoryLabels.LABEL_DEFAULTCATEGORY);

      for (final ObjectTypeCategory category : this.allCategories) {
         this.categoryCombo.add(category.getDisplayName());
      }
      this.categoryCombo.addSelectionListener(new SelectionAdapter() {

         @Override
		  public void widgetSelected(final SelectionEvent e) {
				// Listeners receive the resolved category, or null when the default entry is
				// chosen.
				notifyObjectTypeCategoryChangeListener();
			}
		});

      // separator
      final LineSeparator categoryLine = new LineSeparator(categoryComposite, SWT.NONE);
      // The separator spans the full row: numColumns columns, or the 2 columns of the nested
      // composite.
      GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).span(numColumns > 1 ? numColumns : 2, 1).applyTo(categoryLine);

      // An empty label that spans the row and works as a spacer below the separator.
      final Label linebreak = new Label(categoryComposite, SWT.NONE);
      GridDataFactory.fillDefaults().align(SWT.FILL, GridData.CENTER).grab(true, false).span(numColumns > 1 ? numColumns : 2, 1).applyTo(linebreak);

      // Set only after every widget exists, so later calls see a complete combo.
      this.hasCategoryWidget = true;
   }
		return this.hasCategoryWidget;
	}

	public final void setCategoryEditable(final boolean editable) {
		if (this.hasCategoryWidget) {
      // Without a combo this does nothing.
      this.categoryCombo.setEnabled(editable);
   }
   }

	private final void setCurrentCategory() {
		if (this.item.getCategoryID() != null) {
			// Starts at 1 to skip the default entry; if the item's category is the second element
			// of allCategories, select(2) is called. If nothing matches, no selection is made, and
			// the combo then reports index -1.
			int i = 1;
			for (final ObjectTypeCategory category : this.allCategories) {
				if (category.getObjectTypeCategoryID().equals(this.item.getCategoryID())) {
					this.categoryCombo.select(i);
				}
				i++;
			}

		} else {
			this.categoryCombo.select(0);
		}
	}

	private final void getNewCategory() {
		// A null ID from the default entry clears the item's category.
		this.item.setCategoryID(getSelectedCategoryID());
   }

	private ObjectTypeCategoryID getSelectedCategoryID() {
		if (this.hasCategoryWidget) {
			final int index = this.categoryCombo.getSelectionIndex();
			// Both -1 (nothing selected) and 0 (default entry) map to null.
			if (index <= 0) {
        return null;
      }
			return this.allCategories.get(index - 1).getObjectTypeCategoryID();
		} else {
			return null;
   }
   }
   
	private ObjectTypeCategory getSelectedCategory() {
		final ObjectTypeCategoryID selectedCategoryID = getSelectedCategoryID();
		ObjectTypeCategory selectedCategory = null;
		if (selectedCategoryID != null) {
			// The category object is looked up again from the project's manager on each call.
			final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.item.getProjectUID());
			selectedCategory = projectAgent.getObjectTypeCategoriesManager().getCategory(selectedCategoryID);
	   }
		return selectedCategory;
   }
   
	@Override
	  public void addCategoryChangeListener(final IObjectTypeCategoryChangeListener listener, final boolean fireNotifyEventOnAdd) {
		this.objectTypeCategoryChangeListener.add(listener);
		if (fireNotifyEventOnAdd) {
			// The new listener is told the current selection at once, which may be null.
			listener.categoryChanged(getSelectedCategory());
      }
   }

	@Override
	public void removeCategoryChangeListener(final IObjectTypeCategoryChangeListener listener) {
		this.objectTypeCategoryChangeListener.remove(listener);
   }
   
	private void notifyObjectTypeCategoryChangeListener() {
		final ObjectTypeCategory category = getSelectedCategory();

		for (final IObjectTypeCategoryChangeListener listener : this.objectTypeCategoryChangeListener) {
			listener.categoryChanged(category);
		}
	}

}
