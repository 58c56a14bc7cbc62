/*
 * Holds writable frame data items keyed by uid, built through the factory from encoded objects
 * given at construction or added later. Putting an item whose uid is already present replaces the
 * older one.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datamanager;

import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServerStateAccessAgent {

	/**
	 * Raw map from uid to IFrameDataRW; the cast in getServerData relies on only such values being
	 * stored.
	 */
	private final Map serverData;
	
	
	private final IFrameDataFactory dataFactory;
	
	
	public ServerStateAccessAgent(Collection serverData, IFrameDataFactory frameDataFactory){
		
		this.serverData = new HashMap();
		this.dataFactory = frameDataFactory;
		
		Iterator iterator = serverData.iterator();
		while(iterator.hasNext()){
			// Each element of the constructor collection must be an EOFrameData, or this cast
			// fails.
			EOFrameData eo = (EOFrameData)iterator.next();
			IFrameDataRW frameData = frameDataFactory.createFrameData(eo);
			this.serverData.put(frameData.getUID(), frameData);
		}
	}
	
	
	public void putServerData(EOFrameData eo){
		IFrameDataRW frameData = dataFactory.createFrameData(eo);
		serverData.put(frameData.getUID(), frameData);
	}
	
	public void removeServerData(String dataUID){
		serverData.remove(dataUID);
	}
	
	public IFrameDataRW getServerData(String dataUID){
		return ((IFrameDataRW)serverData.get(dataUID));
	}
	
	public Collection getServerData(){
		return (serverData.values());
	}
	
}
