/*
 * Base for general property pages. init uses the first selected element to find the project agent
 * through the project manager and the frame data type by type ID, stores the dialog, then hands
 * that element to the subclass's init_internal. getPropertyPage clears the listener set and leaves
 * building the page to getPropertyPage_internal. The agent and data type are kept in fields for
 * subclasses, so init must run before any code that reads them.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeListener;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractPropertyGeneral implements IPropertiesListEntry {

	protected IFrameProjectAgent projectAgent;
	private ICockpitDataType dataType;
	private IPropertiesDialog dialog;

	private final Set<IObjectTypeCategoryChangeListener> objectTypeCategoryChangeListeners = new HashSet<IObjectTypeCategoryChangeListener>();

	
	/**
	 * Only elements[0] is used; an empty array throws ArrayIndexOutOfBoundsException before
	 * anything is stored.
	 */
	public final IModificationProblem init(ICockpitProjectData[] elements, IPropertiesDialog newDialog, boolean forCreation) {
		ICockpitProjectData dataElement = elements[0];
		projectAgent =  ProjectMgr.getProjectMgr().getProjectAgent(dataElement.getProjectUID());
		dataType = FrameDataTypes.getDataType(dataElement.getTypeID());

		setDialog(newDialog);	 
		return init_internal(elements[0], forCreation);
	}

	/**
	 * Receives the same first element that was used to set projectAgent and dataType, so both are
	 * already filled when this runs.
	 */
	public abstract IModificationProblem init_internal(ICockpitProjectData element, boolean forCreation);
	
	public void setDialog(IPropertiesDialog dialog) {
		this.dialog = dialog;
	}
	
	
	public Composite getPropertyPage(Composite parent) {
		objectTypeCategoryChangeListeners.clear();
		return getPropertyPage_internal(parent);
	}
	
	protected abstract Composite getPropertyPage_internal(Composite parent);	
	
	protected IPropertiesDialog getDialog() {
		return dialog;
	}

	public int getTypeOfPage() {
		return 0;
	}
	
	protected ICockpitDataType getDataType() {
		return dataType;
	}

}
