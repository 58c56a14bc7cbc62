/*
 * Declares a service for keeping files of a project in an archive: inserting, updating and
 * deleting single files, deleting all files of a project, copying a file out to a target file,
 * optionally at a given version, and checking whether a file exists. Every call takes the request
 * context and reports failures as EXArchiveException.
 */
package com.velrevia.cockpit.frame.server.archive;

import com.velrevia.cockpit.frame.shared.serverexceptions.EXArchiveException;

import de.welreren.psc.server.IPSCService;
import de.welreren.psc.server.context.IRequestContext;

import java.io.File;
import java.util.List;

public interface IArchiveAccessAgent extends IPSCService {

	public String insertFile(String projectUID, String fileUID, File contents, String originalFilename, IRequestContext rc) throws EXArchiveException;

	public String updateFile(String projectUID, String filenameUID, File contents, String originalFilename, IRequestContext rc) throws EXArchiveException;

	/**
	 * Takes a version ID in addition to project and file UID.
	 */
	public void deleteFile(String projectUID, String fileUID, String versionID, IRequestContext rc) throws EXArchiveException;

	public void deleteFilesOfProject(String projectUID, IRequestContext rc) throws EXArchiveException;

	/**
	 * Overload without a version ID, next to the one below that takes one.
	 */
	public File getFile(String projectid, String fileUID, File targetFile, IRequestContext rc) throws EXArchiveException;

	public File getFile(String projectUID, String fileUID, File targetFile, String versionID, IRequestContext rc) throws EXArchiveException;

	/**
	 * @return the history items of the file
	 */
	@Deprecated
	public List<? extends IHistoryItem> getHistory(String projectUID, String fileUID, IRequestContext rc) throws EXArchiveException;

	/**
	 * Answers for one file UID within the given project.
	 */
	public boolean fileExists(String projectUID, String fileUID, IRequestContext rc) throws EXArchiveException;
}
