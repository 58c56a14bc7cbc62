/*
 * Declares the read-only query surface through which document content is pulled from a data
 * source: folders, containers, texts, pictures and eight kinds of reference. Each of the twelve
 * entity kinds gets nine list queries plus one history query. The nine come from three sort forms
 * (none, an int sort code, or a String attribute) combined with three filters (none, a named
 * category, or the default category). The int codes are read from the getSORT_ methods of the same
 * provider instance, so a caller needs the provider before it can sort. Containers and model
 * element references also get model-element queries, and findFolder returns a single folder by ID.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;

import java.util.List;

/**
 * Every list query returns List<? extends T>, so a caller can read elements as the interface type
 * but cannot add anything except null to the returned list; copy it into a new list if it has to
 * be extended.
 */
public interface IDocumentContentDataProvider {

	/**
	 * Sort codes are instance methods rather than interface constants, so each implementation
	 * fixes their values and nothing here fixes them at compile time; read a code from the
	 * provider that will use it instead of hard-coding its number.
	 */
	public int getSORT_FOLDER_BY_NAME();

	public int getSORT_CONTAINER_BY_NAME();

	public int getSORT_TEXT_BY_ID();

	public int getSORT_TEXT_BY_NAME();

	/**
	 * The IDANDNAME codes line up with getIDandName, which only IText and IPicture declare among
	 * these interfaces; texts and pictures are also the only kinds with separate by-ID and by-name
	 * codes.
	 */
	public int getSORT_TEXT_BY_IDANDNAME();

	public int getSORT_TEXTREFERENCE_BY_NAME();

	public int getSORT_PICTURE_BY_ID();

	public int getSORT_PICTURE_BY_NAME();

	public int getSORT_PICTURE_BY_IDANDNAME();

	public int getSORT_PICTUREREFERENCE_BY_NAME();

	public int getSORT_MODELELEMENTREFERENCE_BY_NAME();

	public int getSORT_FOLDERREFERENCE_BY_NAME();

	/**
	 * Folder, plan, stakeholder and role references each get two codes, one by name and one by the
	 * referenced item, matching the second String getter on those interfaces (getFolder, getPlan,
	 * getStakeholder, getRole).
	 */
	public int getSORT_FOLDERREFERENCE_BY_FOLDER();

	public int getSORT_PLANREFERENCE_BY_NAME();

	public int getSORT_PLANREFERENCE_BY_PLAN();

	public int getSORT_STAKEHOLDERREFERENCE_BY_NAME();

	public int getSORT_STAKEHOLDERREFERENCE_BY_STAKEHOLDER();

	public int getSORT_ROLEREFERENCE_BY_NAME();

	public int getSORT_ROLEREFERENCE_BY_ROLE();

	/**
	 * Cross references end the list with a single by-name code, as folders, containers, text,
	 * picture and model element references also have.
	 */
	public int getSORT_CROSSREFERENCE_BY_NAME();

	// -------------------------------- (deep linked) Folder

	public List<? extends IFolder> getAllFolders();

	/**
	 * The int overload accepts any int, so a code meant for another kind compiles without
	 * complaint, for example a picture code passed to a folder query; how such a code is handled
	 * is left to the implementation.
	 */
	public List<? extends IFolder> getAllFolders(int sortAttribute);

	/**
	 * The String overload names the sort attribute as text rather than by a code, completing the
	 * three sort forms that every list family in this interface repeats.
	 */
	public List<? extends IFolder> getAllFolders(String sortAttribute);

	/**
	 * The category is a plain String; the two overloads that follow combine this filter with the
	 * same int and String sort forms as getAllFolders.
	 */
	public List<? extends IFolder> getAllFoldersWithCategory(String category);

	public List<? extends IFolder> getAllFoldersWithCategory(String category, int sortAttribute);

	public List<? extends IFolder> getAllFoldersWithCategory(String category, String sortAttribute);

	/**
	 * The default-category family takes no category argument, so which category counts as the
	 * default is decided by the implementation, not by the caller.
	 */
	public List<? extends IFolder> getAllFoldersWithDefaultCategory();

	public List<? extends IFolder> getAllFoldersWithDefaultCategory(int sortAttribute);

	public List<? extends IFolder> getAllFoldersWithDefaultCategory(String sortAttribute);

	/**
	 * Only folders get a root query, matching IFolder being the only type here with a parent link
	 * to its own kind (hasFolderParent and getParentFolder); the nine-method pattern repeats for
	 * roots.
	 */
	public List<? extends IFolder> getAllRootFolders();

	public List<? extends IFolder> getAllRootFolders(int sortAttribute);

	public List<? extends IFolder> getAllRootFolders(String sortAttribute);

	public List<? extends IFolder> getAllRootFoldersWithCategory(String category);

	public List<? extends IFolder> getAllRootFoldersWithCategory(String category, int sortAttribute);

	public List<? extends IFolder> getAllRootFoldersWithCategory(String category, String sortAttribute);

	public List<? extends IFolder> getAllRootFoldersWithDefaultCategory();

	public List<? extends IFolder> getAllRootFoldersWithDefaultCategory(int sortAttribute);

	public List<? extends IFolder> getAllRootFoldersWithDefaultCategory(String sortAttribute);

	/**
	 * Each kind's history query takes an IHistoryEntry and has no sort or category overloads, so
	 * any order in its result comes from the implementation alone.
	 */
	public List<? extends IFolder> getAllFoldersForHistoryItem(IHistoryEntry history);

	// -------------------------------- (deep linked) Container

	public List<? extends IContainer> getAllContainers();

	public List<? extends IContainer> getAllContainers(int sortAttribute);

	public List<? extends IContainer> getAllContainers(String sortAttribute);

	public List<? extends IContainer> getAllContainersWithCategory(String category);

	public List<? extends IContainer> getAllContainersWithCategory(String category, int sortAttribute);

	public List<? extends IContainer> getAllContainersWithCategory(String category, String sortAttribute);

	public List<? extends IContainer> getAllContainersWithDefaultCategory();

	public List<? extends IContainer> getAllContainersWithDefaultCategory(int sortAttribute);

	public List<? extends IContainer> getAllContainersWithDefaultCategory(String sortAttribute);

	/**
	 * The model element is identified by a String; this boolean form lets a caller test for
	 * matches before asking for the list, and the list queries below offer the usual three sort
	 * forms.
	 */
	public boolean hasContainersForModelElement(String entity);

	public List<? extends IContainer> getAllContainersForModelElement(String entity);

	public List<? extends IContainer> getAllContainersForModelElement(String entity, int sortAttribute);

	public List<? extends IContainer> getAllContainersForModelElement(String entity, String sortAttribute);

	/**
	 * Unlike the ForModelElement queries this one takes no entity argument; it keeps the three
	 * sort forms but has no category variants.
	 */
	public List<? extends IContainer> getAllContainersNotLinkedToAnyModelElement();

	public List<? extends IContainer> getAllContainersNotLinkedToAnyModelElement(int sortAttribute);

	public List<? extends IContainer> getAllContainersNotLinkedToAnyModelElement(String sortAttribute);

	public List<? extends IContainer> getAllContainersForHistoryItem(IHistoryEntry history);

	// -------------------------------- (deep linked) Text

	public List<? extends IText> getAllTexts();

	public List<? extends IText> getAllTexts(int sortAttribute);

	public List<? extends IText> getAllTexts(String sortAttribute);

	public List<? extends IText> getAllTextsWithCategory(String category);

	public List<? extends IText> getAllTextsWithCategory(String category, int sortAttribute);

	public List<? extends IText> getAllTextsWithCategory(String category, String sortAttribute);

	public List<? extends IText> getAllTextsWithDefaultCategory();

	public List<? extends IText> getAllTextsWithDefaultCategory(int sortAttribute);

	public List<? extends IText> getAllTextsWithDefaultCategory(String sortAttribute);

	public List<? extends IText> getAllTextsForHistoryItem(IHistoryEntry history);

	// -------------------------------- (deep linked) TextReference

	public List<? extends ITextReference> getAllTextReferences();

	/**
	 * Text references are listed separately from texts; from a text, IText.getUsedbys returns
	 * ITextReference objects, and from a reference, ITextReference.getReferenceto returns the
	 * IText.
	 */
	public List<? extends ITextReference> getAllTextReferences(int sortAttribute);

	public List<? extends ITextReference> getAllTextReferences(String sortAttribute);

	public List<? extends ITextReference> getAllTextReferencesWithCategory(String category);

	public List<? extends ITextReference> getAllTextReferencesWithCategory(String category, int sortAttribute);

	public List<? extends ITextReference> getAllTextReferencesWithCategory(String category, String sortAttribute);

	public List<? extends ITextReference> getAllTextReferencesWithDefaultCategory();

	public List<? extends ITextReference> getAllTextReferencesWithDefaultCategory(int sortAttribute);

	public List<? extends ITextReference> getAllTextReferencesWithDefaultCategory(String sortAttribute);

	public List<? extends ITextReference> getAllTextReferencesForHistoryItem(IHistoryEntry history);

	// -------------------------------- (deep linked) Picture

	public List<? extends IPicture> getAllPictures();

	public List<? extends IPicture> getAllPictures(int sortAttribute);

	public List<? extends IPicture> getAllPictures(String sortAttribute);

	public List<? extends IPicture> getAllPicturesWithCategory(String category);

	public List<? extends IPicture> getAllPicturesWithCategory(String category, int sortAttribute);

	public List<? extends IPicture> getAllPicturesWithCategory(String category, String sortAttribute);

	public List<? extends IPicture> getAllPicturesWithDefaultCategory();

	public List<? extends IPicture> getAllPicturesWithDefaultCategory(int sortAttribute);

	public List<? extends IPicture> getAllPicturesWithDefaultCategory(String sortAttribute);

	public List<? extends IPicture> getAllPicturesForHistoryItem(IHistoryEntry history);

	// -------------------------------- (deep linked) PictureReference

	public List<? extends IPictureReference> getAllPictureReferences();

	/**
	 * Picture references form the same two-way link with pictures: IPicture.getUsedbys lists them
	 * and IPictureReference.getReferenceto returns the IPicture.
	 */
	public List<? extends IPictureReference> getAllPictureReferences(int sortAttribute);

	public List<? extends IPictureReference> getAllPictureReferences(String sortAttribute);

	public List<? extends IPictureReference> getAllPictureReferencesWithCategory(String category);

	public List<? extends IPictureReference> getAllPictureReferencesWithCategory(String category, int sortAttribute);

	public List<? extends IPictureReference> getAllPictureReferencesWithCategory(String category, String sortAttribute);

	public List<? extends IPictureReference> getAllPictureReferencesWithDefaultCategory();

	public List<? extends IPictureReference> getAllPictureReferencesWithDefaultCategory(int sortAttribute);

	public List<? extends IPictureReference> getAllPictureReferencesWithDefaultCategory(String sortAttribute);

	public List<? extends IPictureReference> getAllPictureReferencesForHistoryItem(IHistoryEntry history);

	// -------------------------------- (deep linked) ModelElementReference

	public List<? extends IModelElementReference> getAllModelElementReferences();

	/**
	 * Model element references carry only a name and a parent container, so these queries are the
	 * main way to reach them apart from containers.
	 */
	public List<? extends IModelElementReference> getAllModelElementReferences(int sortAttribute);

	public List<? extends IModelElementReference> getAllModelElementReferences(String sortAttribute);

	public List<? extends IModelElementReference> getAllModelElementReferencesWithCategory(String category);

	public List<? extends IModelElementReference> getAllModelElementReferencesWithCategory(String category, int sortAttribute);

	public List<? extends IModelElementReference> getAllModelElementReferencesWithCategory(String category, String sortAttribute);

	public List<? extends IModelElementReference> getAllModelElementReferencesWithDefaultCategory();

	public List<? extends IModelElementReference> getAllModelElementReferencesWithDefaultCategory(int sortAttribute);

	public List<? extends IModelElementReference> getAllModelElementReferencesWithDefaultCategory(String sortAttribute);

	/**
	 * Mirrors hasContainersForModelElement: the same String entity argument, a boolean check, then
	 * three sorted list forms and a matching NotLinkedToAnyModelElement family.
	 */
	public boolean hasModelElementReferencesForModelElement(String entity);

	public List<? extends IModelElementReference> getAllModelElementReferencesForModelElement(String entity);

	public List<? extends IModelElementReference> getAllModelElementReferencesForModelElement(String entity, int sortAttribute);

	public List<? extends IModelElementReference> getAllModelElementReferencesForModelElement(String entity, String sortAttribute);

	public List<? extends IModelElementReference> getAllModelElementReferencesNotLinkedToAnyModelElement();

	public List<? extends IModelElementReference> getAllModelElementReferencesNotLinkedToAnyModelElement(int sortAttribute);

	public List<? extends IModelElementReference> getAllModelElementReferencesNotLinkedToAnyModelElement(String sortAttribute);

	public List<? extends IModelElementReference> getAllModelElementReferencesForHistoryItem(IHistoryEntry history);

	// -------------------------------- (deep linked) FolderReference

	public List<? extends IFolderReference> getAllFolderReferences();

	/**
	 * Folder references expose their folder through getFolder as a String, not as an IFolder, so
	 * these queries return the references without any resolved folder objects.
	 */
	public List<? extends IFolderReference> getAllFolderReferences(int sortAttribute);

	public List<? extends IFolderReference> getAllFolderReferences(String sortAttribute);

	public List<? extends IFolderReference> getAllFolderReferencesWithCategory(String category);

	public List<? extends IFolderReference> getAllFolderReferencesWithCategory(String category, int sortAttribute);

	public List<? extends IFolderReference> getAllFolderReferencesWithCategory(String category, String sortAttribute);

	public List<? extends IFolderReference> getAllFolderReferencesWithDefaultCategory();

	public List<? extends IFolderReference> getAllFolderReferencesWithDefaultCategory(int sortAttribute);

	public List<? extends IFolderReference> getAllFolderReferencesWithDefaultCategory(String sortAttribute);

	public List<? extends IFolderReference> getAllFolderReferencesForHistoryItem(IHistoryEntry history);

	// -------------------------------- (deep linked) PlanReference

	public List<? extends IPlanReference> getAllPlanReferences();

	public List<? extends IPlanReference> getAllPlanReferences(int sortAttribute);

	public List<? extends IPlanReference> getAllPlanReferences(String sortAttribute);

	public List<? extends IPlanReference> getAllPlanReferencesWithCategory(String category);

	public List<? extends IPlanReference> getAllPlanReferencesWithCategory(String category, int sortAttribute);

	public List<? extends IPlanReference> getAllPlanReferencesWithCategory(String category, String sortAttribute);

	public List<? extends IPlanReference> getAllPlanReferencesWithDefaultCategory();

	public List<? extends IPlanReference> getAllPlanReferencesWithDefaultCategory(int sortAttribute);

	public List<? extends IPlanReference> getAllPlanReferencesWithDefaultCategory(String sortAttribute);

	public List<? extends IPlanReference> getAllPlanReferencesForHistoryItem(IHistoryEntry history);

	// -------------------------------- (deep linked) StakeholderReference

	public List<? extends IStakeholderReference> getAllStakeholderReferences();

	public List<? extends IStakeholderReference> getAllStakeholderReferences(int sortAttribute);

	public List<? extends IStakeholderReference> getAllStakeholderReferences(String sortAttribute);

	public List<? extends IStakeholderReference> getAllStakeholderReferencesWithCategory(String category);

	public List<? extends IStakeholderReference> getAllStakeholderReferencesWithCategory(String category, int sortAttribute);

	public List<? extends IStakeholderReference> getAllStakeholderReferencesWithCategory(String category, String sortAttribute);

	public List<? extends IStakeholderReference> getAllStakeholderReferencesWithDefaultCategory();

	public List<? extends IStakeholderReference> getAllStakeholderReferencesWithDefaultCategory(int sortAttribute);

	public List<? extends IStakeholderReference> getAllStakeholderReferencesWithDefaultCategory(String sortAttribute);

	public List<? extends IStakeholderReference> getAllStakeholderReferencesForHistoryItem(IHistoryEntry history);

	// -------------------------------- (deep linked) RoleReference

	public List<? extends IRoleReference> getAllRoleReferences();

	public List<? extends IRoleReference> getAllRoleReferences(int sortAttribute);

	public List<? extends IRoleReference> getAllRoleReferences(String sortAttribute);

	public List<? extends IRoleReference> getAllRoleReferencesWithCategory(String category);

	public List<? extends IRoleReference> getAllRoleReferencesWithCategory(String category, int sortAttribute);

	public List<? extends IRoleReference> getAllRoleReferencesWithCategory(String category, String sortAttribute);

	public List<? extends IRoleReference> getAllRoleReferencesWithDefaultCategory();

	public List<? extends IRoleReference> getAllRoleReferencesWithDefaultCategory(int sortAttribute);

	public List<? extends IRoleReference> getAllRoleReferencesWithDefaultCategory(String sortAttribute);

	public List<? extends IRoleReference> getAllRoleReferencesForHistoryItem(IHistoryEntry history);

	// -------------------------------- (deep linked) CrossReference

	public List<? extends ICrossReference> getAllCrossReferences();

	public List<? extends ICrossReference> getAllCrossReferences(int sortAttribute);

	public List<? extends ICrossReference> getAllCrossReferences(String sortAttribute);

	public List<? extends ICrossReference> getAllCrossReferencesWithCategory(String category);

	public List<? extends ICrossReference> getAllCrossReferencesWithCategory(String category, int sortAttribute);

	public List<? extends ICrossReference> getAllCrossReferencesWithCategory(String category, String sortAttribute);

	public List<? extends ICrossReference> getAllCrossReferencesWithDefaultCategory();

	public List<? extends ICrossReference> getAllCrossReferencesWithDefaultCategory(int sortAttribute);

	public List<? extends ICrossReference> getAllCrossReferencesWithDefaultCategory(String sortAttribute);

	public List<? extends ICrossReference> getAllCrossReferencesForHistoryItem(IHistoryEntry history);

	/**
	 * The only query here that returns one object instead of a list; without a modifier it is
	 * still public and abstract, as every interface method is. The signature does not say what
	 * comes back for an unknown ID, so check the implementation before relying on null.
	 */
	IFolder findFolder(String folderID);
	
}
