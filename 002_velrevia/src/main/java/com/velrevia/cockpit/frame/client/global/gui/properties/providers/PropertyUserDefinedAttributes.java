/*
 * Base properties-dialog page for viewing and editing the custom attribute values of one selected
 * element; subclasses supply the element check and the modify license. init resolves an attribute
 * owner from the selection, and getPropertyPage wraps an AttributeTypesComposite for that owner in
 * a scrolled composite. Committing takes two phases: requestCommit takes the composite's new
 * attributes, asks a writable owner for modification permission on each through a
 * locks-and-permissions transaction controller, and returns the problems. Then
 * commitPropertyChanges1 writes those attributes, or rollbackCommitRequest rolls the controller
 * back. Category changes are passed to the composite, and the scroll size is computed again.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeListener;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeCustomProperties;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.framedata.CustomPropertiesForModuleData;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.AttributeTypesComposite;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

//$JL-SEARCH_ABBR$ val

public abstract class PropertyUserDefinedAttributes implements IPropertiesListEntry, IObjectTypeCategoryChangeListener {
	
	private static final ILogger logger = Logger.getLogger(PropertyUserDefinedAttributes.class);
	/**
	 * Resolved in init; it stays unset when module-backed data yields no module, modification
	 * manager or owner.
	 */
	private IAttributeOwner attributeOwner;
	private AttributeTypesComposite attributeTypesComposite;
	/**
	 * Created on each requestCommit for a writable owner; it holds the requested locks and
	 * permissions that rollbackCommitRequest rolls back.
	 */
	private ILocksAndPermissionsTransactionController transactionController;
	/**
	 * Snapshot of the composite's new attributes taken in requestCommit; commitPropertyChanges1
	 * writes exactly these.
	 */
	private Collection<IAttribute> newAttributes;
	private IFrameProjectAgent projectAgent;
	private IPropertiesDialog dialog;
	private ScrolledComposite scrolledComposite;
	
	// inherits from IPropertiesListEntry.
	@Override
	public IModificationProblem init(ICockpitProjectData[] elements, IPropertiesDialog newDialog, boolean forCreation) {
		// Resolution order: the element itself if it owns attributes, then a project agent's
		// project, and otherwise the module that owns the data.
		if (elements[0] instanceof IAttributeOwner) {
			this.attributeOwner = (IAttributeOwner)elements[0];
		} else if (elements[0] instanceof IFrameProjectAgent) {
			IFrameProjectAgent pa = (IFrameProjectAgent)elements[0];
			this.attributeOwner = pa.getProjectMetaDataManager().getProject();
		} else {
			IFrameProjectAgent pa = ProjectMgr.getProjectMgr().getProjectAgent(elements[0].getProjectUID());
			IFMCAModule module = pa.getModuleController().getModuleForData(elements[0]);
			if (module != null) {
				IAttributeModificationManager modManager = module.getAttributeModificationManager(elements[0]);
				IAttributeOwner owner = module.getAttributeOwner(elements[0]);
				if ((modManager != null) && (owner != null)) {
					// Combines the module's owner and its modification manager into a single
					// IAttributeOwner, so the rest of the page treats module data like any other
					// owner.
					this.attributeOwner = new CustomPropertiesForModuleData(owner, modManager);
				}
			}
		}
		// setDialog also resolves projectAgent from the dialog's project UID, which requestCommit
		// needs for the transaction controller.
		setDialog(newDialog);
		return null;
	}
	
	// inherits from IPropertiesListEntry.
	@Override
	public void setDialog(IPropertiesDialog dialog) {
		this.projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(dialog.getProjectUID());
		this.dialog = dialog;
	}
	
	// inherits from IPropertiesListEntry.
	@Override
	public String getPropertyName() {
		return Messages.getString("PropertyUserDefinedAttributes.custom_properties"); //$NON-NLS-1$
	}
	
	// inherits from IPropertiesListEntry.
	@Override
	public Image getPropertyImage() {
		return Icons.getImageForUserDefinedAttributeTypes();
	}
	
	// inherits from IPropertiesListEntry.
	@Override
	public Composite getPropertyPage(final Composite parent) {
		
		this.dialog.setTitle(Messages.getString("PropertyUserDefinedAttributes.custom_properties"), this); //$NON-NLS-1$
		this.dialog.setMessage(Messages.getString("PropertyUserDefinedAttributes.set_the_value"), 0, this); //$NON-NLS-1$
		
		IWorkbenchHelpSystem helpSystem = this.dialog.getWorkbenchPage().getWorkbenchWindow().getWorkbench().getHelpSystem();
		// Help is set up only for a TrayDialog: if its tray is open the help is shown right away,
		// otherwise the help context is only attached to the dialog shell.
		if (this.dialog instanceof TrayDialog) {
			DialogTray tray = ((TrayDialog) this.dialog).getTray();
			
			if (tray != null) {
				helpSystem.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			} else {
				helpSystem.setHelp(this.dialog.getShell(), "com.velrevia.cockpit.frame.help.properties_dialog"); //$NON-NLS-1$
			}
		}
		
		// The expand flags below make the content fill the viewport, and the minimum height set in
		// adjustScrolledComposite brings up the vertical scrollbar when the content is taller.
		this.scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		this.scrolledComposite.setLayout(new GridLayout());
		
		this.attributeTypesComposite = new AttributeTypesComposite(this.attributeOwner, this.scrolledComposite, false, true, false,
				this.dialog, this);
		this.attributeTypesComposite.create(new GridData(GridData.FILL_BOTH));
		Composite attributeTypesCompositeBaseComposite = this.attributeTypesComposite.getComposite();
		
		this.scrolledComposite.setContent(attributeTypesCompositeBaseComposite);
		this.scrolledComposite.setExpandHorizontal(true);
		this.scrolledComposite.setExpandVertical(true);
		
		// Has to run after the content is created and set, because it measures the composite's
		// preferred size.
		adjustScrolledComposite();
		
		return this.scrolledComposite;
	}
	
	// inherits from IPropertiesListEntry.
	@Override
	public IPropertiesListEntry[] getPropertyChildren1() {
		return null;
	}
	
	// inherits from IPropertiesListEntry.
	@Override
	public boolean hasChanges() {
		// Relies on getPropertyPage having created the composite.
		return this.attributeTypesComposite.isModified();
	}
	
	// inherits from IPropertiesListEntry.
	@Override
	public Collection<IModificationProblem> requestCommit() {
		Collection<IModificationProblem> modProblems = new ArrayList<IModificationProblem>();
		
		// Permission requests are made only for writable owners; other owners still report the
		// composite's own problems below.
		if (this.attributeOwner instanceof IAttributeOwnerRW) {
			IAttributeOwnerRW rw = (IAttributeOwnerRW)this.attributeOwner;
			this.newAttributes = this.attributeTypesComposite.getNewAttributes();
			this.transactionController = new LocksAndPermissionsTransactionController(this.projectAgent);
			
			for (Iterator<IAttribute> it = this.newAttributes.iterator(); it.hasNext();) {
				IAttribute attribute = it.next();
				// The result of each request is ignored; the problems come from execute on the
				// shared controller below.
				rw.requestAttributeModificationPermission(attribute, this.transactionController);
			}
			
			modProblems.addAll(this.transactionController.execute());
		}
		
		// The composite's own problems are appended whether or not the owner is writable.
		modProblems.addAll(this.attributeTypesComposite.getModificationProblems(false));
		
		return modProblems;
	}
	
	// inherits from IPropertiesListEntry.
	@Override
	public void commitPropertyChanges1() {		
		// Writes the newAttributes list captured by requestCommit, so for a writable owner
		// requestCommit must run first; each failed write is logged and skipped.
		if (this.attributeOwner instanceof IAttributeOwnerRW) {
			IAttributeOwnerRW rw = (IAttributeOwnerRW)this.attributeOwner;
			for (Iterator<IAttribute> it = this.newAttributes.iterator(); it.hasNext();) {
				IAttribute attribute = it.next();
				try {
					rw.setAttribute(attribute);
				} catch (EXNoPermission e) {
					logger.error("could not execute", e); //$NON-NLS-1$
				} catch (EXNoLock e) {
					logger.error("could not execute", e); //$NON-NLS-1$
				}
			}
		}
	}
	
	// inherits from IPropertiesListEntry.
	@Override
	public void rollbackCommitRequest() {
		// Expects the controller created by requestCommit; clearing both fields drops the pending
		// attributes.
		this.transactionController.rollback();
		this.transactionController = null;
		this.newAttributes = null;
	}
	
	// inherits from IPropertiesListEntry.
	@Override
	public void cancelPropertyChanges1() {
	}
	
	// inherits from IPropertiesListEntry.
	@Override
	public void disposeResources() {
		// The composite exists only once getPropertyPage has run.
		if (this.attributeTypesComposite != null) {
			this.attributeTypesComposite.dispose();
		}
	}
	
	// inherits from IPropertiesListEntry.
	@Override
	public int getTypeOfPage() {
		return 30;
	}
	
	@Override
	public Collection<IModificationProblem> getModificationProblems() {
		// Before the page is built there are no problems to report, so an empty set is returned.
		if (this.attributeTypesComposite != null) {
			return this.attributeTypesComposite.getModificationProblems(true);
		} else {
			return Collections.emptySet();
		}
	}
	
	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
		// Showing the page requires the custom-properties license.
		return ClientFunctionLicenseTypeCustomProperties.getInstance();
	}
	
	
	@Override
	public void categoryChanged(ObjectTypeCategory category) {
		// The category can change the content, so the scrolled area is measured again afterwards.
		this.attributeTypesComposite.categoryChanged(category);
		adjustScrolledComposite();
	}
	
	/**
	 * Sizes the content to its preferred size and sets only a minimum height; for example, content
	 * of 300x800 in a viewport 400 tall gets minimum height 800 and a vertical scrollbar, while
	 * the width of 0 leaves the width fitted to the viewport.
	 */
	private void adjustScrolledComposite() {
		Point preferedSize = this.attributeTypesComposite.getComposite().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		this.attributeTypesComposite.getComposite().setSize(preferedSize);
		this.scrolledComposite.setMinSize(0 ,preferedSize.y);
	}
}
