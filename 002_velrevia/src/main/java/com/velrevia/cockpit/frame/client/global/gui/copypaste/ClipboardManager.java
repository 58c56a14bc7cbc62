/*
 * Moves a copied repository snippet through the SWT system clipboard. setToClipboard stores two
 * entries at once: the type IDs of explicit objects that have no parent, and the full snippet
 * content with its source workspace ID and repository interface.
 * retrieveExplicitRootObjectTypeIDsContentInClipboard reads only the type-ID entry, for paste
 * enablement, while retrieveFromClipboard decodes the full content and collects the interpretation
 * messages raised meanwhile. Each method opens its own Clipboard on Display.getCurrent() and
 * disposes it before returning, so they must run on the UI thread, where that display exists.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.lib.codec.data.codecs.canonicalstring.CanonicalStringCoDecForData;
import com.velrevia.lib.codec.data.codecs.xml.XMLCoDecForData;
import com.velrevia.lib.codec.xml.EXXMLEncodingFailed;
import com.velrevia.lib.codec.xml.XMLFormatMode;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.exceptions.IMessageSet;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.importexport.imporT.InterpretationMessageCollector;
import com.velrevia.repository.interFace.manager.EXCannotSerializeRepositoryInterfaces;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class ClipboardManager {
	
	private static final ILogger LOGGER = Logger.getLogger(ClipboardManager.class);
	
	
	/**
	 * Writes nothing to the clipboard when canonical-string encoding of the content fails; the
	 * failure is only logged.
	 */
	public static final void setToClipboard(IRepositoryInterfaceRO repositoryInterface, IRepositorySnippetRO repositorySnippet){

		IRepositoryTypeManagerRO typeManager = repositoryInterface.getTypeManager();

		IRepositoryPropertySetSample sourceWorkspaceID = 
			RepositorySamples.getWorkspaceID(repositoryInterface.getWorkspace().getWorkspaceInformation(), typeManager);
		
		RepositorySnippetClipboardContent clipboardContent = 
			new RepositorySnippetClipboardContent(sourceWorkspaceID, repositoryInterface, repositorySnippet);

		// explicit root object type IDs as separate object

		ISetRW_<IRepositoryObjectTypeID> rootObjectTypeIDs = new HashSet_<IRepositoryObjectTypeID>(IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
		
		// Explicit objects without a parent reference are the roots; their type IDs are what
		// isPastePossible later matches against the paste target.
		for(RepositoryObjectSampleWithParentObjectReference explicitObject : repositorySnippet.getExplicitObjects()){
			if(explicitObject.getParentObjectReference() == null){
				rootObjectTypeIDs.add(explicitObject.getObjectSample().getObjectTypeID());
			}
		}
		

		String textData;
		
		try{
			
			// The canonical string serves debug output and, by being non-null, decides whether the
			// clipboard is written; the clipboard itself receives the objects through the transfer
			// agents below.
			textData = CanonicalStringCoDecForData.encodeIntoCanonicalString(DTRepositorySnippetClipboardContent.getInstance(typeManager), clipboardContent);
			
			if(LOGGER.isDebugEnabled(29)){
				// The XML form is built only for logging, so an encoding failure here is logged
				// and does not stop the copy.
				try{
					LOGGER.debug(29, "Copy to clipboard, String representation:\n" + textData);
					
					String textData2 = XMLCoDecForData.encodeIntoString(clipboardContent, DTRepositorySnippetClipboardContent.getInstance(typeManager), 
								"repositorysnippetclipboardcontent", null, "UTF-8", XMLFormatMode.WITH_INDENTION);

					LOGGER.debug(29, "Copy to clipboard, XML representation:\n" + textData2);
					
				}catch(EXXMLEncodingFailed ex){
					LOGGER.error("Logging clipboard content failed", ex);
				}
					
			}					
		}catch(EXCannotSerializeRepositoryInterfaces e){
			textData = null;
			LOGGER.error("Copy to clipboard failed", e);
		}
		
		if(textData != null){

			Clipboard clipboard = new Clipboard(Display.getCurrent());

			try{			
				
				RepositorySnippetRootExplicitObjectTypeIDsTransferAgent rootObjectTypeIDsTransfer = new RepositorySnippetRootExplicitObjectTypeIDsTransferAgent();
				RepositorySnippetClipboardContentTransferAgent clipboardContentTransfer = new RepositorySnippetClipboardContentTransferAgent(typeManager);
				
				// Transfers and data are paired by index, so both arrays must keep the same order.
				Transfer[] transfers = new Transfer[]{rootObjectTypeIDsTransfer, clipboardContentTransfer};
				Object[] data = new Object[]{rootObjectTypeIDs, clipboardContent};
				
				clipboard.setContents(data, transfers);
				
			}catch(EXCannotSerializeRepositoryInterfaces e){
				LOGGER.error("Copy to clipboard failed", e);
			}finally{
				// Disposed in finally so the native handle is released even when setting the
				// contents throws.
				clipboard.dispose();
			}
		}
	}
	
	/**
	 * Returns null when the clipboard holds no root-type entry; otherwise a new set filled from
	 * the decoded collection.
	 */
	public static ISet_<IRepositoryObjectTypeID> retrieveExplicitRootObjectTypeIDsContentInClipboard(){
		ISet_<IRepositoryObjectTypeID> rootObjectTypeIDs = null;

		Clipboard clipboard = new Clipboard(Display.getCurrent());
		
		try{
			RepositorySnippetRootExplicitObjectTypeIDsTransferAgent rootObjectTypeIDsTransfer = new RepositorySnippetRootExplicitObjectTypeIDsTransferAgent();
			
			@SuppressWarnings("unchecked")
			ICollection_<IRepositoryObjectTypeID> collection = (ICollection_<IRepositoryObjectTypeID>) clipboard.getContents(rootObjectTypeIDsTransfer);
			
			if(collection != null){
				rootObjectTypeIDs = new HashSet_<IRepositoryObjectTypeID>(collection, IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
			}

		}finally{
			clipboard.dispose();
		}
		
		return rootObjectTypeIDs;
	}
	
	public static final Tuple<RepositorySnippetClipboardContent, IMessageSet> retrieveFromClipboard(final IRepositoryTypeManagerRO typeManager){
		// A one-element array lets the anonymous Runnable hand its result out, since a captured
		// local cannot be reassigned.
		final RepositorySnippetClipboardContent[] clipboardContent = new RepositorySnippetClipboardContent[1];

		// Decoding runs inside the collector so that messages raised while interpreting the
		// snippet can be returned with it.
		IMessageSet interpretationMessages = InterpretationMessageCollector.doWhileCollectingInterpretationMessages(new Runnable(){
			@Override
			public void run(){
				try{
					RepositorySnippetClipboardContentTransferAgent clipboardContentTransfer = new RepositorySnippetClipboardContentTransferAgent(typeManager);
					
					Clipboard clipboard = new Clipboard(Display.getCurrent());
					
					try{
						clipboardContent[0] = (RepositorySnippetClipboardContent) clipboard.getContents(clipboardContentTransfer);
					}finally{
						clipboard.dispose();
					}
				}catch (EXCannotSerializeRepositoryInterfaces e) {
					LOGGER.error("Paste failed", e);
				}
			}
		});

		Tuple<RepositorySnippetClipboardContent, IMessageSet> clipboardContentAndInterpretationMessages;
		
		// Null when the clipboard held no snippet or decoding failed; the collected messages are
		// then dropped.
		if(clipboardContent[0] == null){
			clipboardContentAndInterpretationMessages = null;
		}else{
			clipboardContentAndInterpretationMessages = new Tuple<RepositorySnippetClipboardContent, IMessageSet>(clipboardContent[0], interpretationMessages);
		}
		
		return clipboardContentAndInterpretationMessages;
	}
}
