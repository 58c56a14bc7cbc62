/*
 * Models one node of the lock administration tree: a root, server, project or client grouping
 * node, or a leaf that wraps a single lock. A node's kind comes from an integer type code, except
 * for lock nodes, which are recognised by holding a non-null lock. Children are attached through
 * addChild, which also sets the child's parent reference, and are found again by comparing a
 * per-kind identifier: the lock, client name, project ID or server ID. Labels are built once from
 * localized message templates and then cached. Project labels look the name up in the shared
 * project dictionary, and lock labels search the configured project agents for the locked item's
 * name.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.locking;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOLock;

import de.welreren.psc.client.communication.ServerConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.osgi.util.NLS;

public class LockingAdminTreeContentEntry {
	
	/**
	 * ROOT_ENTRY is used only by the no-argument constructor. Lock entries keep the default code 0
	 * and are told apart by their lock field instead.
	 */
	private static final int ROOT_ENTRY = 1;
	public static final int SERVER_ENTRY = 4;
	public static final int PROJECT_ENTRY = 3;

	public static final int CLIENT_ENTRY = 2;
	
	private int entryType = 0;
	private String clientName = null;
	private String projectID = null;
	private ServerConnection serverConnection = null;
	
	private EOLock lock = null;
	
	private final List<LockingAdminTreeContentEntry> children = new ArrayList<LockingAdminTreeContentEntry>(); 
	private LockingAdminTreeContentEntry parent = null;
	
	private LockingAdminProjectDictionary projectDictionary = null;
	
	/**
	 * Filled on the first getLabel call and then reused, so later changes to server names, project
	 * names or open projects never show in an existing entry's label.
	 */
	private String cachedlabel = null;

	public LockingAdminTreeContentEntry() {
		//for root element
		this.entryType = ROOT_ENTRY;
	}

	/**
	 * The identifier is stored as the client name or the project ID, depending on type. For
	 * SERVER_ENTRY it is ignored, because the server ID is read from the connection. Any other
	 * type trips the assertion when assertions are enabled; otherwise the entry keeps that code
	 * and has no identifier.
	 */
	public LockingAdminTreeContentEntry(String identificator, int type, ServerConnection serverConnection, LockingAdminProjectDictionary projectDictionary) {
		if(type != SERVER_ENTRY) {
			if(type == CLIENT_ENTRY)
				this.clientName = identificator;
			else if(type == PROJECT_ENTRY) {
				this.projectID = identificator;				
			}
			else
				assert false: "invalid entry type "+type;
		}
		
		this.serverConnection = serverConnection;
		this.entryType = type;
		this.projectDictionary = projectDictionary;
	}

	/**
	 * Lock leaves take no dictionary and no type code, so entryType stays 0. As a result isRoot,
	 * isServer, isProject and isClient all return false, and only isLock is true.
	 */
	public LockingAdminTreeContentEntry(EOLock lockInstance, ServerConnection serverConnection) {
		this.lock = lockInstance;
		this.serverConnection = serverConnection;
	}

	/**
	 * Keeps parent and child consistent. It does not check for an existing child with the same
	 * identifier, so callers use containsChild or getChild first when duplicates matter.
	 */
	public void addChild(LockingAdminTreeContentEntry child) {
		children.add(child);
		child.setParent(this);
	}

	/**
	 * Returns the live list, so additions made through it skip addChild and leave the child's
	 * parent unset.
	 */
	public List<LockingAdminTreeContentEntry> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		if (children.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Calls equals on each child's identifier, so the argument must be of the same kind: an EOLock
	 * for lock children, otherwise the client name, project ID or server ID string. It scans
	 * linearly and stops at the first match.
	 */
	public boolean containsChild(Object entry) {
			Iterator i = children.iterator();
			while (i.hasNext()) {
				LockingAdminTreeContentEntry child = (LockingAdminTreeContentEntry) i.next();
				if (child.getIdentificator().equals(entry)) {
					return true;
				}
			}
		return false;
	}

	/**
	 * Uses the same linear search as containsChild and returns the first matching child, or null
	 * when none matches.
	 */
	public LockingAdminTreeContentEntry getChild(Object identificator) {
		Iterator i = children.iterator();
		while (i.hasNext()) {
			LockingAdminTreeContentEntry entry = (LockingAdminTreeContentEntry) i.next();
			if (entry.getIdentificator().equals(identificator)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * The lock is checked before the type code because lock entries carry code 0. The root falls
	 * through to the assertion and yields null when assertions are off.
	 */
	private Object getIdentificator() {
		if(isLock()) {
			return lock;
		}
		else if(isClient())
			return clientName;
		else if(isProject())
			return this.projectID;
		else if(isServer())
			return this.serverConnection.getServerID();
		else
			assert false: "invalid type";
		return null;
	}

	public boolean isRoot() {
		if(this.entryType == ROOT_ENTRY) {
			return true;
		}
		return false;
	}
	
	public boolean isServer() {
		if(this.entryType == SERVER_ENTRY) {
			return true;
		}
		return false;
	}

	public boolean isProject() {
		if(this.entryType == PROJECT_ENTRY)
			return true;
		return false;
	}

	public boolean isClient() {
		if(this.entryType == CLIENT_ENTRY) {
			return true;
		}
		return false;
	}

	public boolean isLock() {
		if(this.lock != null) {
			return true;
		}
		return false;
	}

	public String getServerID() {
		return serverConnection.getServerID();
	}
	
	public EOLock getLock() {
		return this.lock;
	}
	
	public LockingAdminTreeContentEntry getParent() {
		return this.parent;
	}
	
	/**
	 * Each kind test runs on its own; for a lock entry only the last branch applies, since its
	 * code 0 matches none of the others. NLS.bind fills {0} in the template, so a template
	 * containing {0} with server name main puts main in that place.
	 */
	public String getLabel() { 
		if(cachedlabel == null){
			if(isRoot()) 
				cachedlabel = "root";
			if(isServer()) {
				String label = Messages.getString("LockingAdminTreeContentEntry.Server");
				String[] bindings = new String[] { serverConnection.getServerName() };
				cachedlabel = NLS.bind(label, bindings);
			}
			if(isProject()) {
				// The display name is looked up by this project's ID together with the server ID
				// of the entry's connection.
				String name = projectDictionary.getProjectName(projectID, getServerID());
				String label = Messages.getString("LockingAdminTreeContentEntry.Project");
				String[] bindings = new String[] { name };
				cachedlabel = NLS.bind(label, bindings);
			}
			if(isClient()) {
				String label = Messages.getString("LockingAdminTreeContentEntry.Client");
				String[] bindings = new String[] { clientName };
				cachedlabel = NLS.bind(label, bindings);
			}
			
			if(isLock()) {
				cachedlabel = getLabelForLock();
			}
		}
		assert cachedlabel != null : "invalid entry type";
		return cachedlabel;
	}

	/**
	 * Builds five parts from templates and joins them in the order type, UID, item name, lock
	 * type, creation time, with no separator, so any spacing has to come from the templates. The
	 * item-name part stays empty unless some agent yields a name.
	 */
	private String getLabelForLock() {
		String lockedItemType = lock.getLockedItemType();
		String lockedItemUID = lock.getLockedItemUID();
		String lblItemName = "";
		
		//local label translation for lock
		String label = Messages.getString("LockingAdminTreeContentEntry.LockedItemUID"); //$NON-NLS-1$
		String[] bindings = new String[] { lockedItemUID };
		String lblLockedItemUID = NLS.bind(label, bindings);
		
		label = Messages.getString("LockingAdminTreeContentEntry.LockedItemType"); //$NON-NLS-1$
		bindings = new String[] { lockedItemType };
		String lblLockedItemType = NLS.bind(label, bindings);

		label = Messages.getString("LockingAdminTreeContentEntry.LockType"); //$NON-NLS-1$
		bindings = new String[] { lock.getLockTypeID() };
		String lblLockType = NLS.bind(label, bindings);

		// Shows the creation time as day.month.year and 24-hour hours:minutes, in the default
		// locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		label = Messages.getString("LockingAdminTreeContentEntry.LockCreationTime"); //$NON-NLS-1$
		bindings = new String[] { dateFormat.format(lock.getCreationTime()) };
		String lblCreationTime = NLS.bind(label, bindings);
		
		//determine the locked item's name from the configured project agents
		ProjectAgent[] agents = ProjectMgr.getProjectMgr().getConfiguredProjects();

		// Visits every configured agent, and when several yield a name the last one wins. Project
		// locks are matched against each agent's project UID even if that project is closed. Plan,
		// unique-element and section locks are looked up only in opened projects. Unknown item
		// types leave the name part empty.
		for (ProjectAgent agent : agents) {
			String itemName = null;
			if(lockedItemType.equals("frame.project" )){
				if(lockedItemUID.equals(agent.getProjectUID())) {
					itemName = agent.getProjectName();
				}
			}
			else if(lockedItemType.equals("com.velrevia.cockpit.plan")) {
				if(agent.isOpened()) {
					itemName = getPlanName(agent, lockedItemUID);
				}
			}
			else if(lockedItemType.equals("com.velrevia.cockpit.uniqueelement")) {
				if(agent.isOpened()) {
					itemName = getUniqueElementName(agent, lockedItemUID);
				}
			}
			else if(lockedItemType.equals("com.velrevia.cockpit.section")) {
				if(agent.isOpened()) {
					itemName = getSectionName(agent, lockedItemUID);
				}
			}
			
			if(itemName != null) {
				label = Messages.getString("LockingAdminTreeContentEntry.ElementName"); //$NON-NLS-1$
				bindings = new String[] { itemName };
				lblItemName = NLS.bind(label, bindings);
			}
		}
		
		String lblForLock = lblLockedItemType+lblLockedItemUID+lblItemName+
							lblLockType+lblCreationTime;
		return lblForLock;
	}
	
	/**
	 * Returns an empty string rather than null when the plan is missing or has no name, so the
	 * caller still binds the element-name template for each opened agent.
	 */
	private String getPlanName(ProjectAgent agent, String planID) {
		String planName = null;
		
		IPlan plan = agent.getFrameSectionManager().getPlan(planID);
		if(plan != null) {
			planName = plan.getPlanName();
		}
		
		return planName!= null ? planName : ""; //$NON-NLS-1$
	}

	/**
	 * Follows the same empty-string rule as getPlanName, using the agent's unique element manager.
	 */
	private String getUniqueElementName(ProjectAgent agent, String ueUID) {
		String ueName = null;
		
		IUniqueElement ue = agent.getUniqueElementMgr().getUniqueElement(ueUID);
		if(ue != null) {
			ueName = ue.getElementName();
		}
		
		return ueName != null ? ueName : ""; //$NON-NLS-1$
	}

	
	/**
	 * Follows the same empty-string rule as getPlanName, using the agent's section manager.
	 */
	private String getSectionName(ProjectAgent agent, String sectionUID) {
		String sectionName = null;
		
		ISection section = agent.getSectionManager().getSection(sectionUID);
		if(section != null) {
			sectionName = section.getSectionName();
		}
		
		return sectionName != null ? sectionName : ""; //$NON-NLS-1$
	}

	
	/**
	 * Private, so the parent is set only through addChild on the new parent.
	 */
	private void setParent(LockingAdminTreeContentEntry newParent) {
		this.parent = newParent;
	}

}
