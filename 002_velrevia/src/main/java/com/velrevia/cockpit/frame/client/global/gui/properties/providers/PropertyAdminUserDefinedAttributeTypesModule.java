/*
 * Supplies a properties-dialog list entry for one module's data types. It offers itself only when
 * exactly one opened project agent is selected, shows a page that only asks the user to pick a
 * sub-entry, and builds one child entry per data type in its container. Its name and image come
 * from looking up the module, by the container's module ID, in the project agent for the dialog's
 * project UID, so init or setDialog must run before those calls. It holds no editable state, so
 * commit, cancel and rollback do nothing.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeCustomProperties;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeCustomPropertiesAdministrate;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.frame.client.project.modules.ModuleDataTypeContainer;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertyAdminUserDefinedAttributeTypesModule implements IPropertiesListEntry {

   /**
    * Source of the module ID used for the name and image lookups and of the data types that become
    * child entries.
    */
   private final ModuleDataTypeContainer moduleDataTypeContainer;
   /**
    * Null until init or setDialog runs; getPropertyName(), getPropertyImage() and getPropertyPage
    * all dereference it.
    */
   private IPropertiesDialog dialog;
   /**
    * Lazily built cache of child entries; null means not built yet.
    */
   private IPropertiesListEntry[] childEntries;

   public PropertyAdminUserDefinedAttributeTypesModule(ModuleDataTypeContainer container) {
      this.moduleDataTypeContainer = container;
   }

   /**
    * Needs exactly one element: an empty array, two selected agents, a non-agent element or a
    * single closed agent all give false.
    */
   public boolean providesPropertiesFor(ICockpitProjectData[] elements) {
      if (elements.length == 1 && elements[0] instanceof IFrameProjectAgent) {
         IFrameProjectAgent pa = (IFrameProjectAgent) elements[0];
         return pa.isOpened();
      } else
         return false;
   }


   /**
    * The elements and forCreation flag are ignored; only the dialog is kept, and returning null
    * reports no problem.
    */
   public IModificationProblem init(ICockpitProjectData[] elements, IPropertiesDialog newDialog, final boolean forCreation) {
      setDialog(newDialog);
      return null;
   }

   public void setDialog(IPropertiesDialog dialog) {
      this.dialog = dialog;
   }

   /* **************************************************************************************
    * IPropertiesListEntry - properties related methods
    * **************************************************************************************
    */

   public String getPropertyName() {
      return getPropertyName(dialog.getProjectUID());
   }

   /**
    * Looks the module up again on every call, through the project manager, that project's agent
    * and its module controller.
    */
   public String getPropertyName(String projectUID) {
      ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
      IFMCAModule module = projectAgent.getModuleController().getModule(moduleDataTypeContainer.getModuleID());
      return module.getDisplayName();
   }


   public Image getPropertyImage() {
      ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(dialog.getProjectUID());
      IFMCAModule module = projectAgent.getModuleController().getModule(moduleDataTypeContainer.getModuleID());
      return module.getImage();
   }

   public Composite getPropertyPage(Composite parent) {

      dialog.setTitle(Messages.getString("PropertyAdminUserDefinedAttributeTypes.admin_custom_properties"), this);
      dialog.setMessage(Messages.getString("PropertyAdminUserDefinedAttributeTypes.plz_sel_sub_entry_for_admin"), 0, this);

      // The help system is reached through the dialog's workbench page, window and workbench.
      IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();
      // Help is wired up only when the dialog is a TrayDialog; any other dialog gets none.
      if (dialog instanceof TrayDialog) {
         TrayDialog trayDialog = (TrayDialog) dialog;
         DialogTray tray = trayDialog.getTray();
         if (tray != null) {
            // tray is open: show the help directly
            helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
         } else {
            // tray is closed: register the help on the dialog shell
            helpSystem.setHelp(dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
         }
      }

      // The page is a single composite filling the parent, holding one top-aligned label.
      Composite parentComposite = new Composite(parent, SWT.NONE);
      parentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
      parentComposite.setLayout(new GridLayout());

      Label label = new Label(parentComposite, SWT.NONE);
      label.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
      label.setText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.plz_sel_sub_entry"));

      return parentComposite;
   }

   /**
    * Built on the first call only and the same array is returned afterwards, so data types added
    * to the container later never appear. No data types gives an empty, still cached array.
    */
   public IPropertiesListEntry[] getPropertyChildren1() {
      if (this.childEntries == null) {

         IModuleDataTypeDescriptionForFrame[] allDatatypes = moduleDataTypeContainer.getDataTypes();

         final IPropertiesListEntry[] directChildren = new IPropertiesListEntry[allDatatypes.length];

         // Children keep the order returned by getDataTypes, one entry per data type.
         for (int i = 0; i < allDatatypes.length; i++) {
            ICockpitDataType dataType = allDatatypes[i];
            IPropertiesListEntry le = new PropertyAdminUserDefinedAttributeTypesDataType(dataType);
            directChildren[i] = le;
         }
         this.childEntries = directChildren;
      }
      return this.childEntries;
   }

   /**
    * Nothing on this page is editable, so there is never anything to commit.
    */
   public boolean hasChanges() {
      return false;
   }

   public Collection<IModificationProblem> requestCommit() {
      return Collections.emptyList();
   }

   public void rollbackCommitRequest() {
   }

   public void commitPropertyChanges1() {
   }

   public void cancelPropertyChanges1() {
   }

   public void disposeResources() {
   }

   public int getTypeOfPage() {
      return 30;
   }

   public Collection<IModificationProblem> getModificationProblems() {
      return Collections.emptyList();
   }

   /**
    * The element is ignored; viewing always needs the custom-properties license.
    */
   public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
      return ClientFunctionLicenseTypeCustomProperties.getInstance();
   }

   /**
    * The element is ignored; modifying always needs the separate administrate license.
    */
   public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
      return ClientFunctionLicenseTypeCustomPropertiesAdministrate.getInstance();
   }

}
