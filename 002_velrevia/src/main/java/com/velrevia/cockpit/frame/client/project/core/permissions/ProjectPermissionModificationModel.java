/*
 * Collects pending additions and removals of permissions for one project in memory, checks them
 * against a cache of the server's permissions that is loaded on first use, and sends them to the
 * server only in commit. construct must supply the project agent before most methods run, since
 * nearly every path reads it. Additions and removals pass an admin check unless the internal
 * override flag is set; the operand-created and operand-removed handlers set that flag so they can
 * grant default permissions or drop stale ones for users who are not admins. Templates and their
 * label providers are loaded once from extension contributions and module providers, then reused.
 * commit and rollback clear the pending lists and drop the cached permissions and owners, so the
 * next read fetches them from the server again.
 */
package com.velrevia.cockpit.frame.client.project.core.permissions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.project.IFramePermissionManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.client.project.modules.IPermissionModificationAgent;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.PSCPermissionConstants;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.message.IPermissionOwner;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;

public class ProjectPermissionModificationModel implements
		IPermissionModificationAgent, IFramePermissionManager {

	public static final String EXTENSIONPOINT_ELEMENT_NAME = "ProjectsPermissionsGroup";
	public static final String EXTENSIONPOINT_ATTRIBUTE_NAME = "ProjectPermissionsGroup";
	private final static ILogger logger = Logger.getLogger(ProjectPermissionModificationModel.class);

	/**
	 * Makes the project agent the base operand, with no parent for any child, so the
	 * "adminPermissions" check in addPermission and removePermission is evaluated against the
	 * project itself.
	 */
	private final IParentOperandTree operandTree = new IParentOperandTree() {

		@Override
		public IPermissionOperand getBaseOperand() {
			return projectAgent;
		}

		@Override
		public IPermissionOperand getParent(IPermissionOperand childOperand) {
			return null;
		}
	};

	/**
	 * When true, addPermission and removePermission skip the admin check; only the internal
	 * operand handlers set it.
	 */
	private boolean overridePermissions = false;
	/**
	 * Holds permissions created since the last commit or rollback, while removedPermissions holds
	 * already existing permissions marked for deletion; a permission that is added and then
	 * removed is just dropped from this list, so the server never sees it.
	 */
	private final List<EOPermission> addedPermissions = new ArrayList<EOPermission>();
	private final List<EOPermission> removedPermissions = new ArrayList<EOPermission>();

	/**
	 * Fetched from the server on first use and kept until commit or rollback clears it.
	 */
	private Collection<IPermissionOwner> allPermissionOwners;
	/**
	 * Filled together with allTemplateLabelProviders by getAllPermissionTemplates and never reset,
	 * so templates survive commit and rollback.
	 */
	private Collection<CockpitPermissionTemplate> allTemplates;
	private Collection<ILabelProvider> allTemplateLabelProviders;

	private PermissionModificationCache modificationCache;

	private IFrameProjectAgent projectAgent;

	/**
	 * Built on first call from the server's full permission list; commit and rollback set it to
	 * null, so the next call reloads the server state including the committed changes.
	 */
	private PermissionModificationCache getModificationCache() {
		if (modificationCache == null) {
			modificationCache = new PermissionModificationCache();
			final Collection<EOPermission> originalPermissions = projectAgent.getFrameServerProxy().getAllPermissions();
			modificationCache.setAllPermissions(originalPermissions);
		}
		return modificationCache;
	}

	/**
	 * Must run before the other methods; the null check is an assert, so it only takes effect when
	 * assertions are enabled.
	 */
	public void construct(final IFrameProjectAgent newProjectAgent) {
		assert newProjectAgent != null;
		projectAgent = newProjectAgent;
	}

	@Override
	public EOPermission addPermission(final EOPermission permission) {
		assert permission != null;

		// Passes if the override flag is set, if the user holds "adminPermissions" on the project,
		// or if the checker reports an admin; otherwise nothing changes and null is returned.
		if (!overridePermissions && !projectAgent.getFramePermissionChecker().hasPermission("adminPermissions", null, operandTree) && !projectAgent.getFramePermissionChecker().isAdmin()) {
			logger.debug("user has no permission to admin this project's permissions");
			return null;
		}

		// If the cache already holds an equivalent permission, that one is returned and nothing is
		// queued. A new permission gets a fresh UID first, because removePermission finds pending
		// additions by UID.
		final EOPermission pOld = getModificationCache().getExistingPermission(permission);
		if (pOld != null) {
			return pOld;
		} else {
			permission.setPermissionUID(UUIDGenerator.getUniqueID());
			addedPermissions.add(permission);
			getModificationCache().addPermission(permission);
			return permission;
		}
	}

	@Override
	public void permissionOperandCreated(final IPermissionOperand operand) {
		assert operand != null;

		// Owners that isAdmin recognises get no grants. A project operand gets the new-project
		// grants, and any other operand gets the default-grant templates of its type.
		if (!isAdmin(projectAgent.getUserData(true).getUser())) {
			if (operand instanceof IProjectAgent) {
				addPermissionsForNewProject(projectAgent.getUserData(true).getUser());
			} else {
				addAllPermissionsForOperandToOwner(operand, projectAgent.getUserData(true).getUser());
			}
		}
	}

	private void addAllPermissionsForOperandToOwner(final IPermissionOperand operand, final EOUser currentUser) {
		assert operand != null;
		assert currentUser != null;

		// Sets the flag so the grants bypass the admin check, then sets it back to false
		// afterwards rather than to its earlier value.
		overridePermissions = true;
		// Nothing is granted while the project is not opened; the flag is still reset.
		if (projectAgent.isOpened()) {
			final Collection<CockpitPermissionTemplate> templates = getAllPermissionTemplates();
			for (final Iterator<CockpitPermissionTemplate> i = templates.iterator(); i.hasNext();) {
				final CockpitPermissionTemplate element = i.next();
				final CockpitPermissionTemplate template = element;
				// A template applies only when its operand type equals the operand's type and it
				// grants by default.
				if (template.getOperandType().equals(operand.getPermissionOperandType())) {
					if (template.grantByDefault()) {
						final EOPermission permission = template.createPermission(operand, currentUser, projectAgent.getProjectUID());
						addPermission(permission);
					}
				}
			}
		}
		overridePermissions = false;
	}

	private void addPermissionsForNewProject(final EOUser currentUser) {

		assert projectAgent != null;
		assert currentUser != null;

		if (projectAgent.isOpened()) {
			// Saves and restores the earlier flag value, so a caller that had already set the
			// override keeps it.
			final boolean orgOverridePermissions = overridePermissions;
			overridePermissions = true;
			final Collection<CockpitPermissionTemplate> templates = getAllPermissionTemplates();
			for (final Iterator<CockpitPermissionTemplate> i = templates.iterator(); i.hasNext();) {
				final CockpitPermissionTemplate template = i.next();

				// Attribute modification templates are skipped, and a template that returns null
				// adds nothing.
				if (!(template instanceof AttributeModificationPermissionTemplate)) {
					final EOPermission permission = template.createPermissionForNewProject(projectAgent, currentUser);
					if (permission != null) {
						addPermission(permission);
					}
				}
			}
			overridePermissions = orgOverridePermissions;

		}
	}

	/**
	 * Compares names exactly and case-sensitively: a user named "Administrator" or a group named
	 * "Administrators" counts. Any other owner type, including null, gives false.
	 */
	public boolean isAdmin(final IPermissionOwner permissionOwner) {
		if (permissionOwner instanceof EOUser) {
			final EOUser user = (EOUser) permissionOwner;
			return user.getUserName().equals("Administrator");
		} else if (permissionOwner instanceof EOGroup) {
			final EOGroup group = (EOGroup) permissionOwner;
			return group.getGroupName().equals("Administrators");
		} else {
			return false;
		}
	}

	@Override
	public void permissionOperandRemoved(final IPermissionOperand operand) {
		assert operand != null;

		// Runs with the override set, so the cleanup works for any user, then resets the flag to
		// false.
		overridePermissions = true;

		// delete the permissions directly from the data model
		final Collection<EOPermission> remainingPermissions = getModificationCache().getAllPermissionsOfOperand(operand.getPermissionOperandType(), operand.getPermissionOperandUID());

		// Permissions still pending in addedPermissions are removed from the pending list, the
		// cache and the remaining collection. Only the rest are queued for deletion on the server,
		// through removePermission.
		if (remainingPermissions != null) {
			for (final Iterator<EOPermission> i = addedPermissions.iterator(); i.hasNext();) {
				final EOPermission p = i.next();
				
				if (p.getOperandType().equals(operand.getPermissionOperandType()) && p.getOperandUID().equals(operand.getPermissionOperandUID())) {
					// don't send new deleted permissions to the server
					i.remove();
					getModificationCache().removePermission(p);
					remainingPermissions.remove(p);
				}
			}

			removePermissions(new ArrayList<EOPermission>(remainingPermissions));
		}

		overridePermissions = false;
	}

	public void permissionOwnerDeleted(final IPermissionOwner owner) {

		// Unlike permissionOperandRemoved, this does not set the override, so each removal is
		// dropped unless the user passes the admin check.
		final Collection<EOPermission> allPermissions = getModificationCache().getAllPermissionsOfOwner(owner.getPermissionOwnerType(), owner.getPermissionOwnerID());

		if (allPermissions != null) {
			removePermissions(allPermissions);
		}
	}

	@Override
	public void removePermission(final IPermissionOwner owner, final IPermissionOperand operand, final CockpitPermissionTemplate template) {
		final EOPermission p = getPermission(owner, operand, template);
		if (p != null) {
			removePermission(p);
		}
	}

	@Override
	public void removePermission(final EOPermission permission) {
		assert permission != null;

		// Without admin rights the removal is only logged as a warning; the caller gets no signal.
		if (!overridePermissions && !projectAgent.getFramePermissionChecker().hasPermission("adminPermissions", null, operandTree) && !projectAgent.getFramePermissionChecker().isAdmin()) {
			logger.warn("user has no permission to admin this project's permissions");
			return;
		}

		// mandatory permissions are never removed
		if (!PSCPermissionConstants.isMandatoryPermission(permission)) {

			boolean wasAdded = false;

			// Example: add P, which gets UID u1, then remove P. The UID match drops P from
			// addedPermissions, nothing is queued in removedPermissions, and hasChanges returns
			// false.
			for (final Iterator<EOPermission> i = addedPermissions.iterator(); i.hasNext();) {
				final EOPermission p = i.next();
				if (permission.getPermissionUID().equals(p.getPermissionUID())) {
					// don't send new deleted permissions to the server
					i.remove();
					wasAdded = true;
					break;
				}
			}

			if (!wasAdded) {
				removedPermissions.add(permission);
			}

			getModificationCache().removePermission(permission);
		}
	}

	@Override
	public void removePermissions(final Collection permissions) {
		for (final Iterator i = permissions.iterator(); i.hasNext();) {
			final EOPermission p = (EOPermission) i.next();
			removePermission(p);
		}
	}

	public void removePermission(	final IPermissionOwner owner,
									final IPermissionOperand operand,
									final String operation,
									final String operation2) {
		assert owner != null;
		assert operand != null;
		assert operation != null;

		// Does nothing when the cache holds no permission matching owner, operand and both
		// operation strings.
		final EOPermission permission = getModificationCache().getPermission(owner, operand, operation, operation2);

		if (permission != null) {
			removePermission(permission);
		}
	}

	@Override
	public Collection getAllPermissions() {
		return getModificationCache().getAllPermissions();
	}

	@Override
	public boolean ownsPermission(final IPermissionOwner owner, final IPermissionOperand operand, final CockpitPermissionTemplate template) {
		assert owner != null;
		assert template != null;

		// Asks the cache, so the answer already includes additions and removals that are not yet
		// committed.
		if (getPermission(owner, operand, template) != null) {
			return true;
		}
		return false;
	}

	public boolean ownsPermission(final String operation, final String operation2, final IPermissionOwner owner, final IPermissionOperand operand) {
		if (getModificationCache().getPermission(owner, operand, operation, operation2) != null) {
			return true;
		}
		return false;
	}

	@Override
	public EOPermission getPermission(final IPermissionOwner owner, final IPermissionOperand operand, final CockpitPermissionTemplate template) {
		assert owner != null;
		assert template != null;

		return getModificationCache().getPermission(owner, operand, template.getOperation(), template.getOperation2());
	}

	@Override
	public void commit() throws EXServerException, ServerNotAvailableException, UnknownServerException, LoginCanceledException {
		// Works on copies. If updatePermissions throws, the pending lists and caches stay
		// untouched, so the caller can retry or roll back. Nothing happens when no changes are
		// pending.
		final Collection<EOPermission> added = new ArrayList<EOPermission>(addedPermissions);
		final Collection<EOPermission> removed = new ArrayList<EOPermission>(removedPermissions);

		if (!added.isEmpty() || !removed.isEmpty()) {
			projectAgent.getFrameServerProxy().updatePermissions(added, removed);

			addedPermissions.clear();
			removedPermissions.clear();
			modificationCache = null;
			allPermissionOwners = null;

			// Reports the sent additions and removals to listeners, with no changed items, after
			// the caches are reset so listeners read fresh data.
			final PropertyChanges<EOPermission> changes = new PropertyChanges<EOPermission>(added, null, removed);
			projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, EOPermission.class);
		}
	}

	@Override
	public void rollback() {
		// Discards pending changes and cached server data; loaded templates and label providers
		// stay.
		addedPermissions.clear();
		removedPermissions.clear();

		modificationCache = null;
		allPermissionOwners = null;
	}

	@Override
	public boolean hasChanges() {
		if (addedPermissions.size() > 0 || removedPermissions.size() > 0) {
			return true;
		}
		return false;
	}

	public IFrameProjectAgent getProjectAgent() {
		assert projectAgent != null;
		return projectAgent;
	}

	@Override
	public Collection<IPermissionOwner> getAllPermissionOwners() {
		if (allPermissionOwners == null) {
			allPermissionOwners = projectAgent.getFrameServerProxy().getAllPermissionOwners();
		}

		return allPermissionOwners;
	}

	public Collection<IPermissionOwner> getAllPermissionOwners(final IPermissionOperand operand, final Collection templates) {
		final Collection<IPermissionOwner> owners = new ArrayList<IPermissionOwner>();

		// Keeps, in order, the owners from the cached owner list for which the cache's
		// hasPermissionOfTemplate reports true for this operand and these templates.
		for (final IPermissionOwner owner : getAllPermissionOwners()) {
			if (getModificationCache().hasPermissionOfTemplate(owner, operand, templates)) {
				owners.add(owner);
			}
		}

		return owners;
	}

	@Override
	public void addPermissions(final IPermissionOwner owner, final IPermissionOperand operand, final Collection permissionTemplates) {
		// Each element is cast to CockpitPermissionTemplate, and each passes through the same type
		// match and admin check as a single add.
		for (final Iterator i = permissionTemplates.iterator(); i.hasNext();) {
			final CockpitPermissionTemplate template = (CockpitPermissionTemplate) i.next();
			addPermission(owner, operand, template);
		}
	}

	@Override
	public void addPermission(final IPermissionOwner owner, final IPermissionOperand operand, final CockpitPermissionTemplate template) {
		// Operand and template types must match; otherwise only an error is logged and nothing is
		// added.
		if (operand.getPermissionOperandType().equals(template.getOperandType())) {
			final EOPermission p = template.createPermission(operand, owner, projectAgent.getProjectUID());
			addPermission(p);
		} else {
			logger.error("Tried to add permission besides difference in operand type of permission template and operand.");
		}
	}

	@Override
	public CockpitPermissionTemplate getTemplate(final EOPermission permission) {

		final String operation = permission.getOperation();

		// Example: operation "modifyAttribute_cost" gives attributeTypeID "cost", and a new
		// attribute template is built from it with the permission's operation2 and operand type.
		// Other operations return the first loaded template whose isOfTemplate accepts the
		// permission, or null.
		if (operation.startsWith("modifyAttribute_")) {
			final String attributeTypeID = operation.substring("modifyAttribute_".length());
			return new AttributeModificationPermissionTemplate(attributeTypeID, permission.getOperation2(), permission.getOperandType());
		} else {
			final Collection<CockpitPermissionTemplate> templates = getAllPermissionTemplates();
			for (final Iterator<CockpitPermissionTemplate> i = templates.iterator(); i.hasNext();) {
				final CockpitPermissionTemplate template = i.next();

				if (template.isOfTemplate(permission)) {
					return template;
				}
			}

			return null;
		}
	}

	private Collection<CockpitPermissionTemplate> getAllPermissionTemplates() {
		// Builds both lists in provider order: extension providers first, then module providers.
		// Each provider adds its templates and one label provider.
		if (allTemplates == null) {
			allTemplates = new ArrayList<CockpitPermissionTemplate>();

			allTemplateLabelProviders = new ArrayList<ILabelProvider>();

			final Collection<IProjectPermissionsGroup> extensions = readAllProjectPermissionsTemplateProvider();

			for (final IProjectPermissionsGroup provider : extensions) {
				allTemplates.addAll(provider.getTemplates(getProjectAgent()));
				allTemplateLabelProviders.add(provider.getTemplatesLabelProvider(getProjectAgent()));
			}
		}

		return allTemplates;
	}

	@Override
	public String getLabel(final CockpitPermissionTemplate template) {
		String label;

		// Makes sure the label providers are loaded; the first provider that returns a non-null
		// text wins, and null means that no provider knows the template.
		if (allTemplateLabelProviders == null) {
			getAllPermissionTemplates();
		}

		for (final Object element : allTemplateLabelProviders) {
			final ILabelProvider labelProvider = (ILabelProvider) element;
			label = labelProvider.getText(template);
			if (label != null) {
				return label;
			}
		}

		return null;
	}

	@Override
	public Collection<IProjectPermissionsGroup> readAllProjectPermissionsTemplateProvider() {
		final Collection<IProjectPermissionsGroup> templateGroups = new ArrayList<IProjectPermissionsGroup>();

		// Reads the "projectpermissionsadmin" extension point first, then appends the module
		// controller's providers for this project; the result is a new list each call.
		final Collection<IProjectPermissionsGroup> providers = new ArrayList<IProjectPermissionsGroup>(ExtensionMgr.getDefault().getExtension("projectpermissionsadmin", EXTENSIONPOINT_ELEMENT_NAME, EXTENSIONPOINT_ATTRIBUTE_NAME, IProjectPermissionsGroup.class));
		providers.addAll(projectAgent.getModuleController().getAllProjectPermissionTemplateProviders(projectAgent));

		for (final IProjectPermissionsGroup tp : providers) {
			templateGroups.add(tp);
		}

		return templateGroups;
	}
}
