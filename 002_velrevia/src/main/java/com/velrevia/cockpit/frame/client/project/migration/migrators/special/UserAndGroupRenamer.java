/*
 * Renames users and groups inside unzipped server and project dumps by rewriting their XML tables
 * in place, using names looked up in a map supplied at construction. migrateServerDump rewrites
 * the group, permission, user-group and user tables, then passes the COCKPIT_FRAME subdirectory to
 * migrateProjectDump. That method walks every project in projects.xml and rewrites its permission
 * and stakeholder files. Each table goes through one cycle: it is decoded with the shared static
 * factory, edited in place, then written back. Files are handled one after another, so an
 * exception leaves the earlier files already rewritten.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.special;

import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.XMLFileAccessor;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.ProjectDumpFileAccess_ForClient;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EOStakeholder;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOTuple;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForUnknownEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoderPool;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.dump.ServerDumpFileAccess_ForClient;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.message.EOAddUserRequest;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOUser;

import java.io.File;
import java.io.FileNotFoundException;

public class UserAndGroupRenamer {

	/**
	 * Every read in this class decodes with this single static factory, which lists
	 * MessageDataFactory ahead of MessageDataFactoryForUnknownEOs.
	 */
	private static final IEncodableObjectFactory eoFactory = new MultiplexEncodableObjectFactory(MessageDataFactory.getInstance(), MessageDataFactoryForUnknownEOs.getDefault());

	// Server dump file names
	private static final String FILENAME_GROUPS = "pscGroupTable.xml"; //$NON-NLS-1$
	private static final String FILENAME_PERMISSIONS = "pscPermissionTable.xml"; //$NON-NLS-1$
	private static final String FILENAME_USERGROUPS = "pscUserGroupTable.xml"; //$NON-NLS-1$
	private static final String FILENAME_USERS = "pscUserTable.xml"; //$NON-NLS-1$

	// Project dump file names
	public static final String FILENAME_PRJ_PERMISSIONS = "permissions.xml"; //$NON-NLS-1$
	private static final String FILENAME_PRJ_STAKEHOLDERS = "Stakeholders.xml"; //$NON-NLS-1$
	private static final String FILENAME_PROJECTS = "projects.xml"; //$NON-NLS-1$

	/**
	 * This is the only source of new names; every rename goes through translateUsername or
	 * translateGroupname.
	 */
	private final UserGroupDataMigrationMap userGroupDataMigrationMap;

	public UserAndGroupRenamer(final UserGroupDataMigrationMap userGroupDataMigrationMap) {
		this.userGroupDataMigrationMap = userGroupDataMigrationMap;
	}


	/**
	 * Each table is read, edited and written back before the next file is opened, and the order is
	 * groups, permissions, user-groups, users, then the embedded project dumps.
	 */
	public void migrateServerDump(final ServerDumpFileAccess_ForClient serverDump) throws DumpFileAccessException {
		final File serverDumpRootDir = serverDump.getRootDirectoryOfUnzippedServerDumpFile();

		// groups
		final File groupsfile = new File(serverDumpRootDir, FILENAME_GROUPS);
		final EOList<EOGroup> groups = readEOListFromFile(groupsfile);
		for (final EOGroup group : groups) {
			group.setGroupName(userGroupDataMigrationMap.translateGroupname(group.getGroupName()));
		}
		writeEOToDumpFile(groups, groupsfile);

		// permissions
		final File permissionsfile = new File(serverDumpRootDir, FILENAME_PERMISSIONS);
		final EOList<EOPermission> permissions = readEOListFromFile(permissionsfile);
		for (final EOPermission permission : permissions) {
			// Owner type 0 maps the owner ID as a user name and 1 maps it as a group name. Type 2
			// leaves it unchanged. Any other value fails the assert only when assertions are
			// enabled; otherwise the entry is written back unchanged.
			switch (permission.getOwnerType()) {
				case 0: {
					// owner is a user
					permission.setOwnerID(userGroupDataMigrationMap.translateUsername(permission.getOwnerID()));
					break;
				}
				case 1: {
					// owner is a group
					permission.setOwnerID(userGroupDataMigrationMap.translateGroupname(permission.getOwnerID()));
					break;
				}
				case 2: {
					// no translation required
					break;
				}
				default: {
					assert false;
					break;
				}
			}
		}
		writeEOToDumpFile(permissions, permissionsfile);

		// user-group-tuples: value 0 is the user name, value 1 the group name
		final File usergroupsfile = new File(serverDumpRootDir, FILENAME_USERGROUPS);
		final EOList<EOTuple> usergroups = readEOListFromFile(usergroupsfile);
		for (final EOTuple tuple : usergroups) {
			// Both original values are read before either addValue call, so each lookup uses the
			// name that was in the file.
			final String[] values = tuple.getValues();
			final String user = values[0];
			final String group = values[1];
			tuple.addValue(0, userGroupDataMigrationMap.translateUsername(user));
			tuple.addValue(1, userGroupDataMigrationMap.translateGroupname(group));
		}
		writeEOToDumpFile(usergroups, usergroupsfile);

		// users
		final File addUserRequestsfile = new File(serverDumpRootDir, FILENAME_USERS);
		final EOList<EOAddUserRequest> addUserRequests = readEOListFromFile(addUserRequestsfile);
		for (final EOAddUserRequest addUserRequest : addUserRequests) {
			// The user object is edited in place and written back as part of its containing
			// request.
			final EOUser user = addUserRequest.getUser();
			user.setUserName(userGroupDataMigrationMap.translateUsername(user.getUserName()));
		}
		writeEOToDumpFile(addUserRequests, addUserRequestsfile);

		// project dumps
		{
			// Inside a server dump, the project dumps sit in this subdirectory and go through the
			// same routine used for standalone project dumps.
			final File frameModuleDirectory = new File(serverDumpRootDir, "COCKPIT_FRAME");
			migrateProjectDump(frameModuleDirectory);
		}

	}

	/**
	 * Resolves the root directory of the unzipped project dump and delegates to the File overload.
	 */
	public void migrateProjectDump(final ProjectDumpFileAccess_ForClient projectDumpAccess) throws DumpFileAccessException {
		final File projectDumpRootDir = projectDumpAccess.getRootDirectoryOfUnzippedProjectDumpFile();
		migrateProjectDump(projectDumpRootDir);
	}

	/**
	 * For each project in projects.xml, the files are found under <root>/<projectUID>/frame. For
	 * example, UID "p1" gives root/p1/frame/permissions.xml and root/p1/frame/Stakeholders.xml.
	 * projects.xml itself is read but never rewritten.
	 */
	public void migrateProjectDump(final File projectDumpRootDir) throws DumpFileAccessException {

		final File projectsfile = new File(projectDumpRootDir, FILENAME_PROJECTS);
		final EOList<EOProject> projects = readEOListFromFile(projectsfile);
		for (final EOProject project : projects) {

			final File frameDir = new File(new File(projectDumpRootDir, project.getProjectUID()), "frame");

			// permissions
			final File permissionsfile = new File(frameDir, FILENAME_PRJ_PERMISSIONS);
			final EOList<EOPermission> permissions = readEOListFromFile(permissionsfile);
			for (final EOPermission permission : permissions) {
				// Owner types are handled the same way as in the server permission table: 0 is a
				// user, 1 is a group and 2 is left unchanged.
				switch (permission.getOwnerType()) {
					case 0: {
						// owner is a user
						permission.setOwnerID(userGroupDataMigrationMap.translateUsername(permission.getOwnerID()));
						break;
					}
					case 1: {
						// owner is a group
						permission.setOwnerID(userGroupDataMigrationMap.translateGroupname(permission.getOwnerID()));
						break;
					}
					case 2: {
						// no translation required
						break;
					}
					default: {
						assert false;
						break;
					}
				}
			}
			writeEOToDumpFile(permissions, permissionsfile);

			// stakeholders
			final File stakeholdersfile = new File(frameDir, FILENAME_PRJ_STAKEHOLDERS);
			final EOList<EOStakeholder> stakeholders = readEOListFromFile(stakeholdersfile);
			for (final EOStakeholder stakeholder : stakeholders) {
				for (final EOAttribute attribute : stakeholder.getAttributes()) {
					// Only attributes whose type ID is "frame.stakeholder.username" change. Their
					// value is cast to EOString, and a new EOString carrying the translated name
					// and the old role replaces it.
					if("frame.stakeholder.username".equals(attribute.getAttributeTypeUID().getEOAttributeTypeID())) { //$NON-NLS-1$
						final EOString valueAsEO = (EOString)attribute.getValueAsEO();
						attribute.setValueAsEO(new EOString(userGroupDataMigrationMap.translateUsername(valueAsEO.getString()), valueAsEO.getRole()));
					}
				}
			}
			writeEOToDumpFile(stakeholders, stakeholdersfile);
		}

	}

	/**
	 * The element type is set by the caller's declared variable and is not checked here, so a
	 * mismatch shows up as a ClassCastException when the list is iterated. A root object that is
	 * not a list throws DumpFileAccessException, including for project dump files.
	 */
	public static <EOL extends EOList<?>> EOL readEOListFromFile(final File sourceFile) throws DumpFileAccessException {
		final EncodableObjectBase eo = readEOFromFile(sourceFile);

		if (eo instanceof EOList<?>) {
			@SuppressWarnings("unchecked")
			final
			EOL result = (EOL)eo;
			return result;

		} else {
			throw new DumpFileAccessException("Unexpected data format of server dump file."); //$NON-NLS-1$
		}
	}

	/**
	 * A missing file and a decoding error are both rethrown as DumpFileAccessException, so callers
	 * handle a single exception type.
	 */
	private static EncodableObjectBase readEOFromFile(final File sourceFile) throws DumpFileAccessException {
		try {
			return XMLDecoderPool.decodeXMLFile(sourceFile, eoFactory, true);

		} catch (final FileNotFoundException e) {
			throw new DumpFileAccessException(e);

		} catch (final EXDecoderException e) {
			throw new DumpFileAccessException(e);
		}
	}

	/**
	 * A null object means nothing is written and no error is raised. Otherwise any existing target
	 * is deleted first, and the file is then written through an XMLFileAccessor whose content
	 * provider returns the given object. An accessor failure is rethrown as
	 * DumpFileAccessException.
	 */
	private static <EO extends EOEncodableObject> void writeEOToDumpFile(final EO eo, final File targetFile) throws DumpFileAccessException {
		if(eo!=null){
			try {
				if (targetFile.exists()) {
					FileHelper.deleteExistingFileOrDirectory(targetFile);
				}
				final XMLFileAccessor<EO> permissionsXMLFileAccessor = new XMLFileAccessor<EO>(targetFile, null);
				permissionsXMLFileAccessor.write(new IFileContentProviderForXMLFiles<EO>(){
					@Override
					public EO getFileContent() {
						return eo;
					}});

			} catch (final JvmExternalResourceInteractionException jeriE) {
				throw new DumpFileAccessException(jeriE);
			}
		}
	}
}
