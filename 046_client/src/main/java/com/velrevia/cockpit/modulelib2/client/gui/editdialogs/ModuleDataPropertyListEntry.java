/*
 * Forms a properties-dialog page that wraps an edit provider and acts as that provider's error
 * callback. init hands the chosen elements to the provider once per dialog. getPropertyPage sets
 * the title and message, hooks up help and asks the provider to build the page. Messages and the
 * committable state go back to the dialog, tagged with this entry. Commit, cancel, commit
 * requests, rollbacks and category listener calls are all forwarded to the provider.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editdialogs;

import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeListener;
import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeProvider;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.AbstractModulePlugin;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public abstract class ModuleDataPropertyListEntry implements IPropertiesListEntry, IEditDialogErrorCallback, IObjectTypeCategoryChangeProvider {

   protected IPropertiesDialog dialog;
   protected IModuleDataPropertyDialogProvider provider;

   private boolean hasChanges;
   private final String message;
   private final String description;

   public ModuleDataPropertyListEntry(final String title, final String description) {
      // The provider is fetched once, at construction, and is used by every later call.
      this.provider = getProvider();
      this.message = title;
      this.description = description;
   }

   protected abstract IModuleDataPropertyDialogProvider getProvider();

   public IModificationProblem init(final ICockpitProjectData[] element, final IPropertiesDialog dialog, final boolean isCreationDialog) {
      assert element != null : "element must not be null";
      assert dialog != null : "dialog must not be null";
      // A repeated init with the same dialog returns null and leaves the provider's items as they
      // are; a new dialog copies the elements into an IModuleData array, which throws
      // ArrayStoreException if an element is not IModuleData.
      if (this.dialog != dialog) {
         this.dialog = dialog;
         final IModuleData[] modules = new IModuleData[element.length];
         System.arraycopy(element, 0, modules, 0, element.length);
         // Null is passed for the selected items.
         return this.provider.setItems(modules, null);
      } else {
         return null;
      }
   }

   public void setDialog(final IPropertiesDialog dialog) {
      this.dialog = dialog;
   }

   public void setCommitable(final boolean commitable) {
      this.dialog.setIsCommitable(commitable, this);
   }

   protected abstract AbstractModulePlugin getPlugin();

   public boolean providesPropertiesFor(final ICockpitProjectData[] elements) {
      // When the provider cannot edit several items, exactly one element is required.
      if (!this.provider.isMultipleEditPossible()) {
         if (elements.length != 1) {
            return false;
         }
      }

      boolean providesProperties = true;
      // The loop stops at the first element whose type ID differs from the provider's; IModuleData
      // elements must also pass the provider's own check. An empty array passes when multiple
      // editing is possible.
      for (int i = 0; i < elements.length && providesProperties; i++) {
         providesProperties = elements[i].getTypeID().equals(this.provider.getDataTypeID());

         if (elements[i] instanceof IModuleData) {
            providesProperties &= this.provider.providesPropertiesFor((IModuleData) elements[i]);
         }
      }

      return providesProperties;
   }

   public Composite getPropertyPage(final Composite parent) {
      this.dialog.setTitle(this.message, this);
      this.dialog.setMessage(this.description, IMessageProvider.NONE, this);

      final IWorkbenchHelpSystem helpSystem = this.dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();

      // Help is wired only for tray dialogs: with a tray open, the help is shown at once;
      // otherwise the context ID is attached to the shell.
      if (this.dialog instanceof TrayDialog) {
         final DialogTray tray = ((TrayDialog) this.dialog).getTray();
         if (tray != null) {
            helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog");
         } else {
            helpSystem.setHelp(this.dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog");
         }
      }

      return this.provider.createEditPage(parent);
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry
    * #hasChanges()
    */
   public boolean hasChanges() {
      return this.hasChanges;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry
    * #getPropertyName()
    */
   public String getPropertyName() {
      return this.provider.getPropertyName();
   }

   public Image getPropertyImage() {
      return this.provider.getPropertyImage();
   }

   // **********************************************************************
   // * IEditDialogErrorCallback
   // **********************************************************************

   public void setErrMsg(final String msg) {
      this.dialog.setMessage(msg, IMessageProvider.ERROR, this);
      // A null message clears the error and re-enables committing; any other message disables it.
      this.dialog.setIsCommitable(msg == null, this);
   }

   public void setMessage(final String msg, final int type) {
      this.dialog.setMessage(msg, type, this);
   }

   public void clearErrorMessage() {
      this.dialog.setMessage(null, IMessageProvider.ERROR, this);
      this.dialog.setIsCommitable(true, this);
   }

   public void setChangedStatus(final boolean b) {
      this.hasChanges = b;
   }

   public void commitPropertyChanges1() {
      this.provider.commitChanges1();
      // The changed flag is reset only after a commit; cancelling leaves it unchanged.
      setChangedStatus(false);
   }

   public void cancelPropertyChanges1() {
      this.provider.cancelChanges1();
   }

   public void disposeResources() {
   }

   public IPropertiesListEntry[] getPropertyChildren1() {
      // Defaults: no child pages, page type 0 and no modification problems.
      return null;
   }

   public int getTypeOfPage() {
      return 0;
   }

   public Collection<IModificationProblem> getModificationProblems() {
      return Collections.emptyList();
   }

   public Collection<IModificationProblem> requestCommit() {
      return this.provider.requestCommit();
   }

   public void rollbackCommitRequest() {
      this.provider.rollbackCommitRequest();
   }

   public void setDirty() {
   }

   public void addCategoryChangeListener(final IObjectTypeCategoryChangeListener listener, final boolean fireNotifyEventOnAdd) {
      // Listener calls are forwarded only when the provider supports categories; otherwise they
      // are silently ignored.
      if (this.provider instanceof IObjectTypeCategoryChangeProvider) {
         ((IObjectTypeCategoryChangeProvider) this.provider).addCategoryChangeListener(listener, fireNotifyEventOnAdd);
      }
   }

   public void removeCategoryChangeListener(final IObjectTypeCategoryChangeListener listener) {
      if (this.provider instanceof IObjectTypeCategoryChangeProvider) {
         ((IObjectTypeCategoryChangeProvider) this.provider).removeCategoryChangeListener(listener);
      }
   }
}
