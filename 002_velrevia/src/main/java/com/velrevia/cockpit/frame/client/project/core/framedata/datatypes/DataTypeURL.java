package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.ListEntryParameter;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.lib.eclipse.file.UrlLauncher;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class DataTypeURL extends AbstractDataType {

	/**
	 * Default value; getDetailsElement gives an empty URL no click or menu behaviour.
	 */
	public final static String EMPTY_URL_STRING = "";
	
	public final static String DATATYPE_ID = "url";
		
	private final static DataTypeURL INSTANCE = new DataTypeURL();
	
	/**
	 * Non-static inner class because run calls the enclosing instance's openLink.
	 */
	private class OpenLinkAction extends Action{
		
		private final String link;
		private final IWorkbenchPage workbenchPage;
		
		public OpenLinkAction(String link, IWorkbenchPage workbenchPage){
			super();
			this.link = link;
			this.workbenchPage = workbenchPage;
			setText(Messages.getString("DataTypeURL.open_link")); //$NON-NLS-1$
		}
		
		public void run(){
			openLink(this.link, this.workbenchPage);
		}
	}
	
	/**
	 * Static because it needs only the link text, which it places on the system clipboard as plain
	 * text.
	 */
	private static class CopyLinkAction extends Action{
		
		private final String link;
		
		public CopyLinkAction(String link){
			this.link = link;
			
			setText(Messages.getString("DataTypeURL.copy_link")); //$NON-NLS-1$
		}
		
		public void run(){
			// A Clipboard holds native resources, so it is disposed in finally even if setContents
			// throws.
			Clipboard clipboard = new Clipboard(Display.getDefault());
			try{				
				clipboard.setContents(new Object[]{this.link}, new Transfer[]{TextTransfer.getInstance()});
			}
			finally{
				clipboard.dispose();
			}
		}
	}
	
	/**
	 * Scheme names checked in openLink against the exact text before the first colon; matching is
	 * case-sensitive, so "HTTP" is not found here and the address then falls through to the "://"
	 * check.
	 */
	private final static HashSet<String> COCKPIT_KNOWN_URL_PROTOCOLS = new HashSet<String>();
	static {
		COCKPIT_KNOWN_URL_PROTOCOLS.add("data");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("dav");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("file");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("ftp");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("http");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("https");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("imap");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("ipp");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("ldap");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("mailto");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("news");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("nfs");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("nntp");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("pop");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("shttp");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("snmp");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("telnet");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("tftp");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("urn");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("xmpp");
		
		COCKPIT_KNOWN_URL_PROTOCOLS.add("aim");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("apt");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("cvs");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("finger");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("irc");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("ircs");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("irc6");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("jar");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("ldaps");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("mms");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("msnim");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("notes");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("rsync");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("rtmp");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("skype");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("ssh");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("sftp");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("smb");
		COCKPIT_KNOWN_URL_PROTOCOLS.add("svn");
	}
	
	public static DataTypeURL getSingleInstance() {
		return INSTANCE;
	}

	public String getID() {
		return DATATYPE_ID;
	}

	public boolean supportsValue(Object value, IValueRange range) {
		return value instanceof String;
	}

	public String getDisplayName() {
		return getDisplayName(Locale.getDefault());
	}
	
	public String getDisplayName(Locale targetLocale) {
		// Fixed label; the locale is ignored.
		return "URL";
	}

	public String getValueAsSingleLineString(Object value, IValueRange valueRange, String delimiter, Locale locale) {
		// Returned unchanged, with no newline removal as the string type does.
		return (String) value;
	}
	
	/**
	 * Non-null strings compare case-insensitively, null sorts after any string, and two nulls
	 * compare equal. The asserts only run when assertions are enabled; with them disabled, any
	 * non-String operand compares as 0.
	 */
	public Comparator<Object> getComparator(IValueRange valueRange) {
		return new Comparator<Object>(){
			public int compare(Object o1, Object o2) {
				assert (o1 == null || o1 instanceof String);
				assert (o2 == null || o2 instanceof String);
				
				if(o1 instanceof String && o2 instanceof String) {
					return ((String) o1).compareToIgnoreCase((String)o2);
				} else if(o1 instanceof String && o2 == null) {
					return -1;
				} else if(o1 == null && o2 instanceof String) {
					return 1;
				} else {
					return 0;
				}
			}};
	}

	/**
	 * Casts without a type check, so a non-String value raises ClassCastException instead of
	 * ExInvalidDataType.
	 */
	public EOEncodableObject getValueAsEO(Object value, IValueRange baseValueRange) {
		String url = (String) value;
		return new EOString(url);
	}

	public Object getEOAsValue(EOEncodableObject eo) {		
		EOString url = (EOString) eo;
		return url.getString();
	}
	
	/**
	 * The raw text is forwarded on every modification; nothing is parsed or normalized, unlike the
	 * string type.
	 */
	protected SWTControlForModification createSWTControlForModifying_internal(Composite parent, final Object initialValue, IValueRange valueRange) {		
		final Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setText((String) initialValue);
		
		final SWTControlForModification wrapper = new SWTControlForModification(text, null);
		
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				informSWTModifyListeners(wrapper, text.getText(), null);
			}
		});
		return wrapper;
	}

	public Object getDefaultValue() {
		return EMPTY_URL_STRING;
	}
	
	public IValueRangeDefiner getValueRangeHelper() {
		return null;
	}

	public Object getCopy(Object originalValue, IValueRange valueRange) {
		// Strings are immutable, so the same instance serves as the copy.
		return originalValue;
	}	
	
	public int getSWTHeightHint() {		
		return SWT.DEFAULT;
	}


	public Object getAttributeValueFromString(String state, IValueRange range, String delimiter) {
		return state;
	}

	public Control createSWTControlForViewing(Composite parent, Object value, IValueRange valueRange) {
		final String link = (String)value;
		
		Hyperlink hyperLink = new Hyperlink(parent, SWT.NONE);
		
		
		// Takes the parent's background and font so the link blends in, with blue marking it as
		// clickable.
		hyperLink.setBackground(parent.getBackground());
		hyperLink.setFont(parent.getFont());
		hyperLink.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));		
		
		hyperLink.setText(link);
		hyperLink.addHyperlinkListener(new IHyperlinkListener() {
			public void linkEntered(HyperlinkEvent e) {
			}
			public void linkExited(HyperlinkEvent e) {
			}
			public void linkActivated(HyperlinkEvent e) {				
			}
		});
		
		MenuManager menuManager = new MenuManager();		
		// All items are cleared before each showing, so the menu's content must be added anew
		// every time it opens.
		menuManager.setRemoveAllWhenShown(true);	
		Menu contextMenu = menuManager.createContextMenu(hyperLink);
		hyperLink.setMenu(contextMenu);
			
		menuManager.addMenuListener(new IMenuListener() {

			public void menuAboutToShow(IMenuManager manager) {
			}	
		});
		
		return hyperLink;
	}

	/**
	 * Deferred open action that the details list entry runs when the entry is selected.
	 */
	private Runnable getLinkSelectionRunnable(final String link, final IWorkbenchPage workbenchPage) {
		return new Runnable() {
			public void run() {
				openLink(link, workbenchPage);				
			}			
		};
	}
	
	private List<ContributionItem> getContextMenuActions(final String link, final IWorkbenchPage workbenchPage) {
		// Order is open, separator, copy; the capacity of 3 matches the three items.
		List<ContributionItem> contributionItems = new ArrayList<ContributionItem>(3);
		
		contributionItems.add(new ActionContributionItem(new OpenLinkAction(link, workbenchPage)));
		
		contributionItems.add(new Separator());
		
		contributionItems.add(new ActionContributionItem(new CopyLinkAction(link)));
		
		return contributionItems;
	}

	public DetailsElement getDetailsElement(IAttributeType attributeType, Object attributeValue, Locale locale, Shell shell, final IWorkbenchPage workbenchPage) {
		DetailsValueList detailsValue = new DetailsValueList();
		// The value comes back unchanged, so a null or empty URL skips the parameter and is listed
		// as a plain entry without click or menu.
		String urlString = getValueAsSingleLineString(attributeValue, null, "", locale);
		ListEntryParameter parameter = null;		
		if(urlString != null && urlString.length() > 0){			
			parameter = new ListEntryParameter(getLinkSelectionRunnable(urlString, workbenchPage), getContextMenuActions(urlString, workbenchPage), null);
		}		
		detailsValue.addListElement(urlString, null, parameter);		
		// The element id joins the data type id and the human-readable id with "-", as the text
		// type does.
		return new DetailsElementList(attributeType.getCockpitDataTypeID() + "-" + attributeType.getHumanReadableID(), attributeType.getDisplayName(), detailsValue);
	}

	private void openLink(final String linkAddress, final IWorkbenchPage workbenchPage) {
		String HTTP_PFX = "http://"; //$NON-NLS-1$
		String link = null;
		int colIndex = linkAddress.indexOf(':');
		if (colIndex == -1) {
			/* There is no http, ftp or other protocol indicator,
			 * assume it is a http link */				
			link = HTTP_PFX + linkAddress;
		} else {
			String wannabeProtocol = linkAddress.substring(0, colIndex);
			if (COCKPIT_KNOWN_URL_PROTOCOLS.contains(wannabeProtocol)) {
				link = linkAddress; // known protocol
			} else {
				// there is no known protocol before the colon, check if other indicators say that this is an URL
				if (linkAddress.indexOf("://") == -1) { // is there a protocol separator //$NON-NLS-1$
					/* There is no http, ftp or other protocol indicator and
					 * no :// protocol separator,
					 * assume it is a http link */
					link = HTTP_PFX + linkAddress;					
				} else {
					link = linkAddress;
				}				
			}
		}
		
		// Hands the normalized address to UrlLauncher together with the workbench page.
		UrlLauncher.launchUrl_noEx(link, workbenchPage);		
	}

}
