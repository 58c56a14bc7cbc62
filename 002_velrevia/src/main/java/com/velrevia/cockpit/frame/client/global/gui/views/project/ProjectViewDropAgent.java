/*
 * Handles drops onto the project tree: either a single file, passed on to registered file-drop
 * listeners, or a single section or plan dragged within the tree, which is moved to a new parent,
 * reordered, or both. validateDrop decides from the current location (on, before, after) and from
 * the type relation between the dragged object and the target whether a drop is allowed.
 * performDrop then runs the move inside a model transaction: move and sequence-change permissions
 * are requested on a locks-and-permissions controller, and FrameDataTransactionListener objects
 * are registered for each intended step. After the controller executes without problems, the data
 * manager moves the data and the parent's sequencer is rewritten to place it.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dnd.IFileDropListener;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.FrameDataTransactionListener;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.sequences.ISequencer;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

public class ProjectViewDropAgent extends ViewerDropAdapter {

	private static final ILogger logger = Logger.getLogger(ProjectViewDropAgent.class);

	/**
	 * Type IDs of plans and sections; performDrop moves only objects of these types.
	 */
	private static final String[] supportedTypes = new String[] { "com.velrevia.cockpit.plan", "com.velrevia.cockpit.section" };

	/**
	 * Listeners asked to handle file drops; addFileDropListener keeps duplicates out.
	 */
	private final Collection<IFileDropListener> fileDropListeners = new ArrayList<IFileDropListener>();

	public ProjectViewDropAgent(ProjectView projectView) {
		super(projectView.getTreeViewer());

		// Scroll-expand is off here; validateDrop turns it on only while the target could become
		// the dragged object's parent.
		this.setFeedbackEnabled(true);
		this.setScrollExpandEnabled(false);

		// Accepts both file drops and drags coming from the project view itself.
		projectView.getTreeViewer().addDropSupport(DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_TARGET_MOVE,
				new Transfer[] { FileTransfer.getInstance(), ProjectViewTransfer.getInstance() }, this);
	}

	@Override
	public boolean performDrop(Object data) {
		boolean performed = false;

		final int location = this.getCurrentLocation();

		// FileTransfer delivers file paths as a String array.
		if (data instanceof String[]) {
			if (location == LOCATION_ON) {
				String[] fileNames = (String[]) data;
				// Only a single dropped file is handled. Every listener is called, because |= does
				// not short-circuit, and the drop counts as performed if at least one listener
				// returns true.
				if (fileNames.length == 1) {
					File file = new File(fileNames[0]);

					for (IFileDropListener fileDropListener : this.fileDropListeners) {
						performed |= fileDropListener.fileDropped(file, this.getCurrentTarget());
					}
				}
			}
		} else if (data instanceof Collection) {
			final Collection sendedDatas = (Collection) data;
			// Exactly one dragged object is handled; anything else is ignored and the method
			// returns false.
			if (sendedDatas.size() == 1) {
				final Object oSended = sendedDatas.iterator().next();
				if (oSended instanceof IFrameDataRW) {
					final IFrameDataRW sendedData = (IFrameDataRW) oSended;
					if (this.isOfSupportedType(sendedData)) {
						final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(sendedData.getProjectUID());
						final IFrameDataManager sendedDataManager = projectAgent.getDataManager(sendedData.getTypeID());
						Object o = this.getCurrentTarget();
						// Dropping on the project node means dropping on its root section, the
						// same substitution validateDrop makes for opened projects.
						if (o.equals(projectAgent)) {
							o = projectAgent.getFrameSectionManager().getRootSection();
						}

						if (o instanceof IAttributeOwner) {
							final IAttributeOwner target = (IAttributeOwner) o;
							// Moves between projects and drops of an object onto itself are
							// ignored.
							if (target.getProjectUID().equals(sendedData.getProjectUID())) {
								if (!target.equals(sendedData)) {
									final int currentLocation = this.getCurrentLocation();
									// After execution each map is read with the transaction
									// controller as key. It gives the listeners registered for
									// moving, for placing after a predecessor (or first, when the
									// predecessor is null) and for placing before a successor.
									final Map grantedMovePermissions = new HashMap();
									final Map grantedInsertBeforePermissions = new HashMap();
									final Map grantedInsertAfterPermissions = new HashMap();
									// One-element array so the anonymous Runnable can report
									// success back, since locals it captures must be final.
									final boolean[] moveExecuted = new boolean[1];
									projectAgent.getModelTransactionManager().executeTransaction(new Runnable() {
										@Override
										public void run() {
											// A new controller is used for each drop; all
											// permission requests below are registered on it
											// before execute() is called once.
											ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(projectAgent);

											// Dropping on a target makes it the new parent, and
											// the object is placed first there because the
											// after-listener carries no predecessor. Nothing
											// happens if the target cannot hold this type or is
											// already the parent.
											if (currentLocation == LOCATION_ON) {

												IAttributeOwner newParent = target;

												if (sendedDataManager.managesChildrenForType(newParent.getTypeID())) {

													IAttributeOwner oldParent = sendedDataManager.getParent(sendedData);

													if (!oldParent.equals(newParent)) {
														sendedDataManager.requestMovePermission(sendedData, newParent, transactionController);
														// The new parent is passed as additional data under
														// "unspecified", the key used for all extra data in
														// this class.
														new FrameDataTransactionListener(sendedData, Collections.singletonMap("unspecified", newParent), grantedMovePermissions,
																transactionController);
														ProjectViewDropAgent.this.requestSortPermission(sendedData, newParent, projectAgent, transactionController);
														new FrameDataTransactionListener(sendedData, null, grantedInsertAfterPermissions, transactionController);
													}
												}
											} else if (currentLocation == LOCATION_BEFORE) {
												// Before: only a sibling of the same type can serve
												// as the anchor; the object joins the anchor's
												// parent, just ahead of it.
												if (sendedData.getTypeID().equals(target.getTypeID())) {
													// Case: Move object before/after another object of the same type!
													IAttributeOwner newParent = sendedDataManager.getParent(target);
													IAttributeOwner oldParent = sendedDataManager.getParent(sendedData);
													IAttributeOwner newSuccessor = target;
													// A parent that is the project itself is replaced by
													// its root section, so moving and sorting work on
													// that section.
													if (newParent instanceof ICockpitProject) {
														newParent = projectAgent.getFrameSectionManager().getRootSection();
													}
													// A move permission is requested only when the
													// parent changes; reordering within the same parent
													// needs just the sort permission.
													if (!newParent.equals(oldParent)) {
														sendedDataManager.requestMovePermission(sendedData, newParent, transactionController);
														new FrameDataTransactionListener(sendedData, Collections.singletonMap("unspecified", newParent), grantedMovePermissions,
																transactionController);
													}
													ProjectViewDropAgent.this.requestSortPermission(sendedData, newParent, projectAgent, transactionController);
													new FrameDataTransactionListener(sendedData, Collections.singletonMap("unspecified", newSuccessor), grantedInsertBeforePermissions,
															transactionController);
												}
											} else if (currentLocation == LOCATION_AFTER) {
												// After a sibling of the same type, the object is
												// placed directly behind it. Otherwise, if the
												// target can hold this type, the object becomes the
												// target's first child, as for a drop onto it.
												if (sendedData.getTypeID().equals(target.getTypeID())) {
													// Case: Move object before/after another object of the same type!
													IAttributeOwner newParent = sendedDataManager.getParent(target);
													IAttributeOwner oldParent = sendedDataManager.getParent(sendedData);
													IAttributeOwner newPredecessor = target;
													if (newParent instanceof ICockpitProject) {
														newParent = projectAgent.getFrameSectionManager().getRootSection();
													}
													if (!newParent.equals(oldParent)) {
														sendedDataManager.requestMovePermission(sendedData, newParent, transactionController);
														new FrameDataTransactionListener(sendedData, Collections.singletonMap("unspecified", newParent), grantedMovePermissions,
																transactionController);
													}
													ProjectViewDropAgent.this.requestSortPermission(sendedData, newParent, projectAgent, transactionController);
													new FrameDataTransactionListener(sendedData, Collections.singletonMap("unspecified", newPredecessor), grantedInsertAfterPermissions,
															transactionController);
												} else if (sendedDataManager.managesChildrenForType(target.getTypeID())) {

													IAttributeOwner newParent = target;
													IAttributeOwner oldParent = sendedDataManager.getParent(sendedData);

													if (!newParent.equals(oldParent)) {
														sendedDataManager.requestMovePermission(sendedData, newParent, transactionController);
														new FrameDataTransactionListener(sendedData, Collections.singletonMap("unspecified", newParent), grantedMovePermissions,
																transactionController);
													}
													ProjectViewDropAgent.this.requestSortPermission(sendedData, newParent, projectAgent, transactionController);
													new FrameDataTransactionListener(sendedData, null, grantedInsertAfterPermissions, transactionController);
												}
											}

											// Runs all requested permission and lock checks at
											// once; any problem cancels the whole drop and is
											// listed in one dialog.
											Collection<IModificationProblem> problems = transactionController.execute();
											if (!problems.isEmpty()) {
												ModificationProblemsDialog dialog = new ModificationProblemsDialog(problems, Messages.getString("ProjectViewDropAgent.cannot_move"),
														ProjectViewDropAgent.this.getViewer().getControl().getShell());
												dialog.open();
											} else {
												moveExecuted[0] = true;
												try {
													// moveData runs only when the move map holds an
													// entry for this controller; a pure reordering
													// registers no move listener.
													Collection movePermissions = (Collection) grantedMovePermissions.get(transactionController);
													if (movePermissions != null) {
														sendedDataManager.moveData(transactionController);
													}

													// The listeners are iterated from a copy of the
													// stored collection.
													Collection afterSortings = (Collection) grantedInsertAfterPermissions.get(transactionController);
													if (afterSortings != null) {
														afterSortings = new ArrayList(afterSortings);
														Iterator i = afterSortings.iterator();
														while (i.hasNext()) {
															FrameDataTransactionListener listener = (FrameDataTransactionListener) i.next();
															IAttributeOwner dataToSort = listener.getData();
															IAttributeOwner parent = sendedDataManager.getParent(dataToSort);
															// Example: a section dropped after the root section
															// gets the root section both as parent and as
															// predecessor, so the predecessor becomes null and
															// the section is put first.
															IAttributeOwner newPredecessor = listener.getAdditionalData("unspecified");
															if (newPredecessor != null) {
																if (newPredecessor.equals(projectAgent.getFrameSectionManager().getRootSection())) {
																	newPredecessor = null;
																}
															}

															ISequencer sequencer =
																	projectAgent.getFrameSequencerManager().getSequencer(parent, "add",
																			FrameDataTypes.getDataType(dataToSort.getTypeID()));
															if (newPredecessor == null) {
																sequencer.setFirstElement(dataToSort);
															} else {
																// The parent's children of this type are first
																// written into the sequencer in displayed order, so
																// that insertElement places the object within a
																// complete, known sequence.
																ProjectViewDropAgent.this.insertNotInsertElements(parent, sendedData.getTypeID(), projectAgent, sequencer);
																sequencer.insertElement(dataToSort, newPredecessor);
															}
														}
													}

													Collection beforeSortings = (Collection) grantedInsertBeforePermissions.get(transactionController);
													if (beforeSortings != null) {
														beforeSortings = new ArrayList(beforeSortings);
														Iterator i = beforeSortings.iterator();
														while (i.hasNext()) {
															FrameDataTransactionListener listener = (FrameDataTransactionListener) i.next();
															IAttributeOwner dataToSort = listener.getData();
															IAttributeOwner parent = sendedDataManager.getParent(dataToSort);
															// The successor's predecessor is asked for only
															// after the displayed order has been written;
															// inserting after that predecessor puts the object
															// just ahead of the successor.
															IAttributeOwner newSuccessor = listener.getAdditionalData("unspecified");
															ISequencer sequencer =
																	projectAgent.getFrameSequencerManager().getSequencer(parent, "add",
																			FrameDataTypes.getDataType(dataToSort.getTypeID()));
															ProjectViewDropAgent.this.insertNotInsertElements(parent, sendedData.getTypeID(), projectAgent, sequencer);
															IAttributeOwner newPredecessor = (IAttributeOwner) sequencer.getPredecessor(newSuccessor);

															if (newPredecessor != null) {
																// The object already sits directly before the
																// successor, so nothing changes. Example: with order
																// A, X, B and X dropped before B, B's predecessor is
																// X and the loop continues.
																if (newPredecessor.equals(dataToSort)) {
																	continue;
																}
															}

															// No predecessor means the successor is first, so
															// the object becomes the new first element.
															if (newPredecessor == null) {
																sequencer.setFirstElement(dataToSort);
															} else {
																sequencer.insertElement(dataToSort, newPredecessor);
															}
														}
														return;
													}
												} catch (EXNoPermission e) {
													// Permission or lock failures during the move itself
													// are only logged.
													logger.error("can not execute", e);
												} catch (EXNoLock e) {
													logger.error("could not execute", e);

												}
											}
										}
									});
									// Reads the flag the Runnable set; it stays false when the
									// drop was skipped or problems were shown.
									performed = moveExecuted[0];

								}
							}
						}
					}
				}
			}
		}

		return performed;
	}

	/**
	 * Writes the parent's children of the given type into the sequencer in the order
	 * ProjectViewSorter shows them: the first becomes the first element and each further one is
	 * inserted after the one before it. Example: sorted children A, plan P, B with the section
	 * type as childTypeID give setFirstElement(A) and then insertElement(B, A); P is skipped.
	 */
	private void insertNotInsertElements(IAttributeOwner parent, String childTypeID, IFrameProjectAgent projectAgent, ISequencer sequencer) {
		IFrameDataManager parentDataManager = projectAgent.getDataManager(parent.getTypeID());
		List children = new ArrayList(parentDataManager.getChildren(parent));
		Collections.sort(children, new Comparator() {
			@Override
			public int compare(Object arg0, Object arg1) {
				return ProjectViewSorter.getSingleton().compare(null, arg0, arg1);
			}
		});

		boolean isFirst = true;
		IAttributeOwner lastChild = null;
		for (int i = 0; i < children.size(); i++) {
			IAttributeOwner childToInsert = (IAttributeOwner) children.get(i);
			if (childToInsert.getTypeID().equals(childTypeID)) {
				if (isFirst) {
					sequencer.setFirstElement(childToInsert);
					isFirst = false;
				} else {
					sequencer.insertElement(childToInsert, lastChild);
				}
				lastChild = childToInsert;
			}
		}
	}

	/**
	 * True when the data's type ID equals one of supportedTypes; any other type ID returns false.
	 */
	private boolean isOfSupportedType(ICockpitProjectData data) {

		for (String element : supportedTypes) {
			if (element.equals(data.getTypeID())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Requests permission to change the order of the parent's children of the child's data type.
	 * performDrop fetches the same sequencer ("add", that type) again to apply the new order.
	 */
	private void requestSortPermission(IAttributeOwner child, IAttributeOwner parent, IFrameProjectAgent projectAgent,
			ILocksAndPermissionsTransactionController transactionController) {
		ISequencer sequencer =
				projectAgent.getFrameSequencerManager().getSequencer(parent, "add", FrameDataTypes.getDataType(child.getTypeID()));
		sequencer.requestSequenceChangePermission(transactionController);
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {

		boolean isValid = false;

		// File drops are allowed only directly on a node that some listener accepts.
		if (FileTransfer.getInstance().isSupportedType(transferType)) {
			if (this.getCurrentLocation() == LOCATION_ON) {
				for (IFileDropListener fileDropListener : this.fileDropListeners) {
					if (fileDropListener.supportsDropOnTarget(target)) {
						isValid = true;
						break;
					}
				}
			}
		} else if (ProjectViewTransfer.getInstance().isSupportedType(transferType)) {
			if (target instanceof ICockpitProjectData) {
				ICockpitProjectData targetData = (ICockpitProjectData) target;

				// An opened project node stands for its root section, so the parent and type
				// checks run against that section. A closed project node stays as it is, and the
				// parent checks below then return false for it.
				if (targetData instanceof IFrameProjectAgent) {
					IFrameProjectAgent projectAgent = (IFrameProjectAgent) targetData;
					if (projectAgent.isOpened()) {
						targetData = projectAgent.getFrameSectionManager().getRootSection();
					}
				}

				// The dragged objects are read from the shared transfer instance, because
				// transferType only names the data format.
				Collection sendedObjects = ProjectViewTransfer.getInstance().getSendedObjects();
				if (sendedObjects != null && sendedObjects.size() == 1) {
					Object s = sendedObjects.iterator().next();
					if (s instanceof ICockpitProjectData) {

						ICockpitProjectData sendedData = (ICockpitProjectData) s;

						if (sendedData.getProjectUID().equals(targetData.getProjectUID())) {

							// Can be parent: the dragged type's data manager manages children for
							// the target's type. Is parent: the target already is the dragged
							// object's current parent.
							boolean targetCanBeParent = this.targetIsParentForSendedData(targetData, sendedData);
							boolean targetIsParent = this.targetIsParent(targetData, sendedData);

							this.setScrollExpandEnabled(targetCanBeParent);

							// On: valid only for a possible parent that is not already the parent.
							// After: valid for a possible parent or a sibling of the same type.
							// Before: valid only for a sibling of the same type. Any other
							// location is rejected.
							if (this.getCurrentLocation() == LOCATION_ON) {
								if (targetCanBeParent && !targetIsParent) {
									isValid = true;
								}
							} else if (this.getCurrentLocation() == LOCATION_AFTER) {
								if (targetCanBeParent || sendedData.getTypeID().equals(targetData.getTypeID())) {
									isValid = true;
								}
							} else {
								if (this.getCurrentLocation() == LOCATION_BEFORE) {
									if (sendedData.getTypeID().equals(targetData.getTypeID())) {
										isValid = true;
									}
								}
							}
						}
					}
				}
			}
		}

		return isValid;
	}

	/**
	 * Asks the dragged object's data manager for its current parent and compares that parent with
	 * the target; returns false for data that is not an IAttributeOwner or for a closed project.
	 */
	private boolean targetIsParent(ICockpitProjectData target, ICockpitProjectData sendedData) {
		if (sendedData instanceof IAttributeOwner) {
			IAttributeOwner sendedAttributeOwner = (IAttributeOwner) sendedData;
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(target.getProjectUID());
			if (projectAgent.isOpened()) {
				IFrameDataManager dataManager = projectAgent.getDataManager(sendedData.getTypeID());
				IAttributeOwner parent = dataManager.getParent(sendedAttributeOwner);
				return parent.equals(target);
			}
		}
		return false;
	}

	/**
	 * True only for an opened project whose data manager for the dragged type manages children for
	 * the target's type.
	 */
	private boolean targetIsParentForSendedData(ICockpitProjectData target, ICockpitProjectData sendedData) {
		IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(target.getProjectUID());
		if (projectAgent.isOpened()) {
			IFrameDataManager dataManager = projectAgent.getDataManager(sendedData.getTypeID());
			if (dataManager.managesChildrenForType(target.getTypeID())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A listener already contained (by equals) is not added again, so it is not called twice for
	 * one drop.
	 */
	protected void addFileDropListener(IFileDropListener fileDropListener) {
		if (!this.fileDropListeners.contains(fileDropListener)) {
			this.fileDropListeners.add(fileDropListener);
		}
	}

}
