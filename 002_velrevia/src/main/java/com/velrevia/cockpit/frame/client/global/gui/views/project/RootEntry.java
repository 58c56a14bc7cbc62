/*
 * Stands for a grouping node in the project tree, one per data type under a given parent, with its
 * own icon and label. Every instance reports the same fixed type ID and UID, so identity comes
 * from the data type ID and the parent.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import org.eclipse.swt.graphics.Image;

public class RootEntry implements ICockpitProjectData {
	
	private final IFrameProjectAgent projectAgent;
	private final IAttributeOwner parent;
	private final String dataTypeID;
	private final Image image;
	private final String label;

	
	
	public RootEntry(final String dataTypeID, final IAttributeOwner parent, final Image image, final String label, final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
		this.parent = parent;
		this.dataTypeID = dataTypeID;
		this.image = image;
		this.label = label;
	}
	



	public String getDataTypeID() {
		return this.dataTypeID;
	}



	public Image getImage() {
		return this.image;
	}



	public String getLabel() {
		return this.label;
	}



	public IFrameProjectAgent getProjectAgent() {
		return projectAgent;
	}
	
	
	public IAttributeOwner getParent() {
		return parent;
	}



	public String getProjectUID() {
		return this.projectAgent.getProjectUID();
	}

	public String getTypeID() {
		return "projectView_root_entry";
	}



	public String getUID() {
		// Reuses the type ID, so all root entries have the same UID and cannot be told apart by
		// it.
		return this.getTypeID();
	}

	
	@Override
	public boolean equals(final Object obj) {
		// Identity equality short-cuts to true; otherwise another entry matches when its data type
		// ID and parent are equal, whatever its icon, label or agent.
		if (!super.equals(obj)) {
			if (obj instanceof RootEntry) {
				final RootEntry rootEntry = (RootEntry)obj;
				if(rootEntry.getDataTypeID().equals(this.dataTypeID) && rootEntry.getParent().equals(this.parent)) {
					return true;
				}
				
				return false;
			}
			
			return false;
		}
		
		return true;
	}
	

	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, so equal entries hash alike.
		return this.dataTypeID.hashCode()+31*this.parent.hashCode();
	}
}
