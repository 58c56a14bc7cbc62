package com.velrevia.cockpit.frame.client.project.core.framedata.datamanager;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.AddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.DeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ModifiedItem;
import com.velrevia.cockpit.cockpitlib.client.files.FileContentProviderForXMLFilesWithFixContent;
import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.IXMLDataAccessor;
import com.velrevia.cockpit.cockpitlib.client.files.atomic.FileKey;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * Holds local added, modified and removed items, each map keyed by UID. All three are stored in
 * one modification file as role-tagged lists.
 */
public class FrameDataModificationManager implements ILocalModificationContainer{

	private static final ILogger logger = Logger.getLogger(FrameDataModificationManager.class);
	
	/**
	 * ACHTUNG - ROLLE AUCH NICHT VERAENDERN - DA SONST ALTE DATEIEN NICHT MEHR LESBAR SIND !!!
	 */
	private static final String ROLE_ADDED = "added";
	/**
	 * Like ROLE_ADDED, these strings are written into the file and matched again on read.
	 */
	private static final String ROLE_MODIFIED = "modified";
	private static final String ROLE_REMOVED = "removed";
	
	private final IXMLDataAccessor<EOList<EOList<? extends EOFrameData>>> modificationFileAccessor;
	
	private final IFrameDataFactory frameDataFactory;
	private final ICockpitDataType cockpitDataType;
	private final IDataLabelProvider dataLabelProvider;
	
	/**
	 * Mapping: For each uid the respective objects
	 */
	private final Map<String,IFrameDataRW> addedData = new HashMap<String,IFrameDataRW>();
	private final Map<String,IFrameDataRW> modifiedData = new HashMap<String,IFrameDataRW>();
	private final Map<String,IFrameDataRW> removedData = new HashMap<String,IFrameDataRW>();

	
	
	public FrameDataModificationManager(IFrameProjectAgent projectAgent, ICockpitDataType cockpitDataType, IFrameDataFactory frameDataFactory, FileKey modificationsFileKey, IDataLabelProvider dataLabelProvider) {
		
		this.frameDataFactory = frameDataFactory;
		this.cockpitDataType = cockpitDataType;
		this.dataLabelProvider = dataLabelProvider;		
		
		modificationFileAccessor = projectAgent.getAtomicModificationDataAccessor().getXMLFileAccessor(modificationsFileKey, MessageDataFactory.getInstance());

		
		// A failed read is only logged. The manager then keeps whatever the maps held when the
		// failure happened, which may be nothing or part of the file.
		try{
			read();
		}catch(Exception e){
			logger.error("could not execute", e);
		}
	}

	private void read() throws Exception{
		EOList<EOList<? extends EOFrameData>> allLists = modificationFileAccessor.read();
		// Null file content leaves all three maps empty.
		if(allLists!=null){
			for (EOList<? extends EOFrameData> eoList : allLists) {
				if(ROLE_ADDED.equals(eoList.getRole())){
					readEOList(eoList, addedData);
				}else if(ROLE_MODIFIED.equals(eoList.getRole())){
					readEOList(eoList, modifiedData);
				}else{
					readEOList(eoList, removedData);
				}
			}
		}
	}
	
	private void readEOList(EOList<? extends EOFrameData> eoList, Map<String,IFrameDataRW> map){
		// The target map is cleared first. If the file holds two lists with the same role, only
		// the last one survives.
		map.clear();
		for (EOFrameData eo : eoList) {
			IFrameDataRW frameData = frameDataFactory.createFrameData(eo);
			// Each restored item gets its attribute modification manager before it is stored.
			frameDataFactory.setAttributeModificationManager(frameData);
			// If one list holds two items with the same UID, the later one wins.
			map.put(frameData.getUID(), frameData);
		}
	}
	
	public void write(){
		// The content is built when the accessor calls getFileContent, so it reflects the maps at
		// that moment. All three lists are always written, even when empty.
		modificationFileAccessor.write(new IFileContentProviderForXMLFiles<EOList<EOList<? extends EOFrameData>>>() {
			public EOList<EOList<? extends EOFrameData>> getFileContent() {
				EOList<EOList<? extends EOFrameData>> allLists = new EOList<EOList<? extends EOFrameData>>();
				
				allLists.add(createEOList(addedData.values(), ROLE_ADDED));
				allLists.add(createEOList(modifiedData.values(), ROLE_MODIFIED));
				allLists.add(createEOList(removedData.values(), ROLE_REMOVED));
				
				return allLists;
			}
		});
	}
	
	private EOList<? extends EOFrameData> createEOList(Collection<? extends IFrameDataRW> baseList, String role){
		EOList<EOFrameData> eoList = new EOList<EOFrameData>(role);
		
		for (IFrameDataRW frameData : baseList) {
			eoList.add(frameData.createEncodableObject());
		}
		return eoList;
	}
	
	public void delete(){
		// Writes null content, which read() treats as no modifications. The in-memory maps stay
		// unchanged; use clear() for those.
		modificationFileAccessor.write(new FileContentProviderForXMLFilesWithFixContent<EOList<EOList<? extends EOFrameData>>>(null));		
	}

	public IAddedItem[] getAddedItems() {
		
		// Element order follows HashMap iteration and is therefore unspecified.
		IAddedItem[] addedItems = new IAddedItem[addedData.size()];
		int nr = 0;
		
		for (IFrameDataRW frameData : addedData.values()) {
			AddedItem item = new AddedItem(frameData);
			addedItems[nr++] = item;
		}
		return addedItems;
	}

	public IModifiedItem[] getModifiedItems() {
		IModifiedItem[] modifiedItems = new IModifiedItem[modifiedData.size()];
		int nr = 0;
		
		for (IFrameDataRW frameData : modifiedData.values()) {
			IModifiedItem item = new ModifiedItem(frameData);
			modifiedItems[nr++] = item;
		}
		return modifiedItems;
	}

	public IDeletedItem[] getDeletedItems() {
		IDeletedItem[] deletedItems = new IDeletedItem[removedData.size()];
		int nr = 0;
		
		for (IFrameDataRW frameData : removedData.values()) {
			DeletedItem item = new DeletedItem(frameData);
			deletedItems[nr++] = item;
		}
		return deletedItems;
	}

	public IDataLabelProvider getDataLabelProvider() {
		return dataLabelProvider;
	}

	/**
	 * @return Returns the type ID of the cockpitDataType.
	 */
	public String getTypeIDOfContainedData() {
		return cockpitDataType.getCockpitDataTypeID();
	}

	public Image getGeneralImage() {
		return cockpitDataType.getIcon();
	}

	public String getGeneralDescription() {
		return cockpitDataType.getDisplayName();
	}

	
	/**
	* removes all added, modified and removed data items
	*/
	public void clear(){
		addedData.clear();
		modifiedData.clear();
		removedData.clear();
	}
	
	/**
	 * adds a data item to the list of added data items
	 * 
	 * @param frameData
	 */
	public void addAddedData(IFrameDataRW frameData) {
		// Only this map is touched. Keeping a UID out of the modified and removed maps is up to
		// the caller.
		addedData.put(frameData.getUID(), frameData);
	}
	
	/**
	 * removes a data item from the list of added data items
	 * 
	 * @param dataUID
	 */
	public void removeAddedData(String dataUID) {
		addedData.remove(dataUID);		
	}
	



	/**
	 * checks wether a data item with a given uid is in the list of added data items 
	 *
	 * @param dataUID
	 * @return
	 */
	public boolean isAddedData(String dataUID) {
		return addedData.containsKey(dataUID);
	}
	
	
	/**
	 * returns all data items in the list of added data items 
	 * @return Returns the addedData.
	 */
	public Collection<? extends IFrameDataRW> getAddedData() {
		// Live view of the map, not a copy.
		return addedData.values();
	}
	
	
	/**
	 * adds a data item to the list of modified data items
	 * 
	 * @param frameData
	 */
	public void addModifiedData(IFrameDataRW frameData) {
		modifiedData.put(frameData.getUID(), frameData);
	}		
	

	/**
	 * checks wether a data item with a given uid is in the list of modified data items 
	 *
	 * @param dataUID
	 * @return
	 */
	public boolean isModifiedData(String dataUID) {
		return modifiedData.containsKey(dataUID);
	}
	
	
	/**
	 * returns all data items in the list of modified data items 
	 * @return Returns the modifiedData.
	 */
	public Collection<? extends IFrameDataRW> getModifiedData() {
		return modifiedData.values();
	}

	
	/**
	 * removes a data item from the list of modified data items
	 * 
	 * @param dataUID
	 */
	public void removeModifiedData(String dataUID) {
		modifiedData.remove(dataUID);
	}


	/**
	 * adds a data item to the list of removed data items
	 * 
	 * @param frameData
	 */
	public void addRemovedData(IFrameDataRW frameData) {
		removedData.put(frameData.getUID(), frameData);
	}		
	

	/**
	 * checks wether a data item with a given uid is in the list of removed data items 
	 *
	 * @param dataUID
	 * @return
	 */
	public boolean isRemovedData(String dataUID) {
		return removedData.containsKey(dataUID);		
	}
	
	
	/**
	 * removes a data item from the list of removed data items
	 * 
	 * @param dataUID
	 */
	public void removeRemovedData(String dataUID) {
		removedData.remove(dataUID);
	}


	/**
	 * returns all data items in the list of removed data items 
	 * @return Returns the removedData.
	 */
	public Collection<? extends IFrameDataRW> getRemovedData() {
		return removedData.values();
	}

	
	/**
	 * True only when all three maps are empty.
	 */
	public boolean isEmpty() {
		if (addedData.isEmpty()
				&& modifiedData.isEmpty()
				&& removedData.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}
	
}
