/*
 * Provides the top entry of the properties dialog for administering user-defined attribute types.
 * Its own page only sets the dialog title and message, hooks up the workbench help and shows a
 * hint label asking the user to pick a sub-entry. The real work lies in its children: one entry
 * per fixed frame data type, followed by one entry per module that owns data types with custom
 * properties. All commit, cancel and rollback steps do nothing, and showing and modifying are
 * gated by two different license types.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeCustomProperties;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeCustomPropertiesAdministrate;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.frame.client.project.modules.ModuleDataTypeContainer;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertyAdminUserDefinedAttributeTypesGlobal implements IPropertiesListEntry{
	
	private IPropertiesDialog dialog;
	private IPropertiesListEntry[] childEntries;

	
	/**
	 * Offered only for a single selected element that is a project agent and is opened; any other
	 * selection, including several agents, yields false.
	 */
	public boolean providesPropertiesFor(ICockpitProjectData[] elements){		
		if(elements.length == 1 && elements[0] instanceof IFrameProjectAgent){	
			IFrameProjectAgent pa = (IFrameProjectAgent)elements[0];
			return pa.isOpened();
		}
		return false;		
	}
	
	/**
	 * Stores the dialog only; returning null reports no modification problem.
	 */
	public IModificationProblem init(ICockpitProjectData[] elements, IPropertiesDialog newDialog, boolean forCreation) {
		dialog = newDialog;
		return null;
	}

	public void setDialog(IPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public String getPropertyName() {
		return Messages.getString("PropertyAdminUserDefinedAttributeTypes.admin_custom_properties"); //$NON-NLS-1$
	}
	
	public Image getPropertyImage() {
		return Icons.getImageForEditUserDefinedAttributeTypes();
	}	

	public Composite getPropertyPage(Composite parent) {
		
		dialog.setTitle(Messages.getString("PropertyAdminUserDefinedAttributeTypes.admin_custom_properties"), this); //$NON-NLS-1$
		dialog.setMessage(Messages.getString("PropertyAdminUserDefinedAttributeTypes.plz_sel_sub_entry_for_admin"), IMessageProvider.NONE, this); //$NON-NLS-1$
		
		IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();

		// Help is wired only for tray dialogs. With a tray already open the help topic is
		// displayed directly; otherwise the help context is attached to the dialog shell.
		if(dialog instanceof TrayDialog) {
			DialogTray tray = ((TrayDialog)dialog).getTray();
			if (tray != null) {
				helpSystem.displayHelp ("com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			} else {
				helpSystem.setHelp(dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			}			
		}
		
		Composite parentComposite = new Composite(parent,SWT.NONE);
		parentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// A GridLayout with default settings places the label in a single column.
		parentComposite.setLayout(new org.eclipse.swt.layout.GridLayout());
			
		Label label = new Label(parentComposite, SWT.NONE);
		label.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		label.setText(Messages.getString("PropertyAdminUserDefinedAttributeTypes.plz_sel_sub_entry")); //$NON-NLS-1$
		
		return parentComposite;
			
	}

	public IPropertiesListEntry[] getPropertyChildren1() {
		// Built once and cached in childEntries; later calls return the same array even if data
		// types or modules change.
		if(childEntries == null){
			Collection<IPropertiesListEntry> directChildren = new ArrayList<IPropertiesListEntry>();
			
			List<ICockpitDataType> allDatatypes = new ArrayList<ICockpitDataType>();
			// These six built-in types come first, in this fixed order, each wrapped in its own
			// data-type entry.
			allDatatypes.add(FrameDataTypes.getDataType("frame.project")); //$NON-NLS-1$
			allDatatypes.add(FrameDataTypes.getDataType("com.velrevia.cockpit.section")); //$NON-NLS-1$
			allDatatypes.add(FrameDataTypes.getDataType("com.velrevia.cockpit.plan")); //$NON-NLS-1$
			allDatatypes.add(FrameDataTypes.getDataType("com.velrevia.cockpit.uniqueelement")); //$NON-NLS-1$
			allDatatypes.add(FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholder")); //$NON-NLS-1$
			allDatatypes.add(FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholderrole")); //$NON-NLS-1$
			
			for (int i = 0; i < allDatatypes.size(); i++) {
				ICockpitDataType dataType = allDatatypes.get(i);
				directChildren.add(new PropertyAdminUserDefinedAttributeTypesDataType(dataType));	
			}
			
			// Groups module-provided types by module ID so each module gets a single container;
			// types that are not module descriptions are skipped here.
			Collection<ICockpitDataType> allDataTypes = FrameDataTypes.getDataTypesWithCustomProperties();
			
			Map<String, ModuleDataTypeContainer> moduleContainers = new HashMap<String, ModuleDataTypeContainer>();
			for (Iterator iterator = allDataTypes.iterator(); iterator.hasNext();) {				
				ICockpitDataType typeDescription = (ICockpitDataType) iterator.next();		
				
				if(typeDescription instanceof IModuleDataTypeDescriptionForFrame){
					String moduleID = ((IModuleDataTypeDescriptionForFrame)typeDescription).getModuleID();
					ModuleDataTypeContainer container = moduleContainers.get(moduleID);
					// The first type seen for a module creates its container; later types of that
					// module are added to it.
					if(container == null){
						container = new ModuleDataTypeContainer(moduleID);
						moduleContainers.put(moduleID, container);
					}					
					container. addDataType((IModuleDataTypeDescriptionForFrame)typeDescription);
				}				
			}
			
			// HashMap iteration order is arbitrary, so the module entries are collected and sorted
			// before being appended.
			ArrayList<PropertyAdminUserDefinedAttributeTypesModule> modulePropertyEntries = new ArrayList<PropertyAdminUserDefinedAttributeTypesModule> (moduleContainers.size());
			for (Iterator iterator = moduleContainers.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, ModuleDataTypeContainer> entry = (Map.Entry<String, ModuleDataTypeContainer>)iterator.next();
				ModuleDataTypeContainer container = entry.getValue();				
				PropertyAdminUserDefinedAttributeTypesModule childPropertyEntry = new PropertyAdminUserDefinedAttributeTypesModule(container);
				modulePropertyEntries.add(childPropertyEntry);
			}
			
			// Names depend on the project, so they are resolved with the dialog's project UID; the
			// comparison ignores case, e.g. "alpha" sorts before "Beta".
			final String projectUID = dialog.getProjectUID();	
			Collections.sort(modulePropertyEntries, new Comparator<PropertyAdminUserDefinedAttributeTypesModule>(){
				public int compare(PropertyAdminUserDefinedAttributeTypesModule entry1, PropertyAdminUserDefinedAttributeTypesModule entry2) {
					return entry1.getPropertyName(projectUID).compareToIgnoreCase(entry2.getPropertyName(projectUID));				
				}				
			});			
			directChildren.addAll(modulePropertyEntries);			
			
			// The resulting array holds the six built-in entries, then the module entries in
			// sorted order.
			childEntries = directChildren.toArray(new IPropertiesListEntry[directChildren.size()]);
		}
		return childEntries;
	}

	/**
	 * This page edits nothing itself, so it never reports changes and its commit request returns
	 * no problems.
	 */
	public boolean hasChanges() {
		return false;
	}

	public int getTypeOfPage() {
		return 50;
	}

	public Collection<IModificationProblem> getModificationProblems() {
		return Collections.emptyList();
	}

	public Collection<IModificationProblem> requestCommit() {
		return Collections.EMPTY_LIST;
	}

	public void rollbackCommitRequest() {
		// nothing to do
	}

	public void commitPropertyChanges1() {
		// nothing to do		
	}

	public void cancelPropertyChanges1() {
		// nothing to do
	}

	public void disposeResources() {
		// nothing to do
	}
	

	/**
	 * Seeing the entry needs the custom-properties license; modifying needs the separate
	 * administrate variant.
	 */
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
		return ClientFunctionLicenseTypeCustomProperties.getInstance();
	}	
	
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
		return ClientFunctionLicenseTypeCustomPropertiesAdministrate.getInstance();
	}	

}
