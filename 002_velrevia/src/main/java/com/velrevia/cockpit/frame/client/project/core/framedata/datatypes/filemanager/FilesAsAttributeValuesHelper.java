/*
 * Finds every attribute whose data type stores a file and collects the FileIDs those attributes
 * hold. visitAllFileAttributes walks all attribute owners of every data manager in the project,
 * looks up each attribute's type on its owner, and passes only attributes whose data type extends
 * AbstractDataTypeWithFile to the caller's visitor. getAllFilesUsedAsAttributeValues uses that
 * walk to gather the FileIDs, leaving out FileID.NO_FILE.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;

import java.util.ArrayList;
import java.util.Collection;

public class FilesAsAttributeValuesHelper {

	/**
	 * The result is a list, not a set, so a file referenced by two attributes appears twice; order
	 * follows data managers, then owners, then attributes.
	 */
	public static Collection<FileID> getAllFilesUsedAsAttributeValues(IFrameProjectAgent projectAgent) {
		final Collection<FileID> filesUsedAsAttributeValues = new ArrayList<FileID>();	
		
		visitAllFileAttributes(projectAgent, new IFileAttributeVisitor() {
			public void visit(IAttributeOwnerRW attributeOwnerRW, IAttribute attribute) {
				// Attributes reaching this visitor have a file data type, so their value is cast
				// to FileID.
				FileID fileID = (FileID)attribute.getAttributeValue();
				if(!fileID.equals(FileID.NO_FILE)){
					filesUsedAsAttributeValues.add(fileID);	
				}
			}
		});
		
		return filesUsedAsAttributeValues;
	}
	
	public static void visitAllFileAttributes(IFrameProjectAgent projectAgent, final IFileAttributeVisitor fileAttributeVisitor) {
		IAttributeOwnerRW.IVisitor attributeOwnerVisitor = new IAttributeOwnerRW.IVisitor() {
			public void visit(IAttributeOwnerRW attributeOwnerRW) {
				for (IAttribute attribute: attributeOwnerRW.getAllAttributes()) {
					IAttributeTypeID attributeTypeID = attribute.getAttributeTypeID();
					IAttributeType attributeType = attributeOwnerRW.getAttributeType(attributeTypeID);
					IAttributeTypeDataType attributeTypeDataType = attributeType.getDataType();
					// The check is on the abstract base class, so DataTypeImage and any other
					// file-backed data type are included.
					if(attributeTypeDataType instanceof AbstractDataTypeWithFile) {
						fileAttributeVisitor.visit(attributeOwnerRW, attribute);
					}
				}
			}
		};
		
		for (IFrameDataManager dataManager: projectAgent.getDataManagers()){
			dataManager.visitAllAttributeOwnerRWs(attributeOwnerVisitor);
		}
	}

	/**
	 * Callback receiving each file attribute together with the owner it belongs to.
	 */
	public interface IFileAttributeVisitor {
		void visit(IAttributeOwnerRW attributeOwnerRW, IAttribute attribute);
	}
}
