/*
 * Shows a dialog in which the user enters an ID, a name and a data type for a new user-defined
 * attribute type of one module data type, plus a value range when the chosen data type supplies a
 * value range definer. Edits to the ID and name fields and changes of the combo all run
 * handleModification, which keeps OK disabled until both validators accept the text and a data
 * type is selected. Pressing OK builds the AttributeType, requests add permissions through a
 * locks-and-permissions transaction and, if no problems come back, adds the type and closes.
 * Callers read the result afterwards from getNewAttribute.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.IDVerifyListener;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IAttributeTypesModifier;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.RenameUserDefinedAttributeTypeValidator;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CreateCustomPropertyDialog extends TitleAreaDialog {

    private static final ILogger logger = Logger.getLogger(CreateCustomPropertyDialog.class);
    private final IModuleProjectAgent projectAgent;
    private final IModuleDataTypeDescriptionForFrame moduleDataType;
    /**
     * The offered data types; their order fixes both the combo item indexes and the
     * valueRangeDefinitionControls indexes, and okPressed relies on the two lining up.
     */
    private final List<? extends IAttributeTypeDataType> cockpitAttributeTypeDataTypes;

    /**
     * Stays null until okPressed adds the type; it is also null after Cancel or when adding
     * throws.
     */
    private IAttributeType newAttribute = null;

    private RenameUserDefinedAttributeTypeValidator idValidator;
    private RenameUserDefinedAttributeTypeValidator nameValidator;

    /**
     * The default instruction text, shown again whenever validation passes.
     */
    private String message;

    private Text idText;
    private Text nameText;
    private Combo dataTypeCombo;

    private Composite valueRangeDefinitionWidgetStack;
    private StackLayout valueRangeDefinitionWidgetStackLayout;
    /**
     * One control per data type at the same index as in the combo; where the data type has no
     * value range definer, a plain label takes its place.
     */
    private Control[] valueRangeDefinitionControls;

    public CreateCustomPropertyDialog(final IModuleDataTypeDescriptionForFrame moduleDataType,
            final List<? extends IAttributeTypeDataType> attributeTypeDataTypes, final IModuleProjectAgent projectAgent, final Shell parentShell) {
        super(parentShell);

        // Assertions run only when the JVM enables them.
        assert projectAgent != null : "projectAgent must not be null"; //$NON-NLS-1$
        assert moduleDataType != null : "dataTypeID must not be null"; //$NON-NLS-1$
        assert attributeTypeDataTypes != null : "cockpitAttributeTypeDataType must not be null"; //$NON-NLS-1$

        this.projectAgent = projectAgent;
        this.moduleDataType = moduleDataType;
        this.cockpitAttributeTypeDataTypes = attributeTypeDataTypes;

    }

    protected Control createDialogArea(final Composite parent) {
        parent.getShell().setText(Messages.getString("CreateCustomPropertyDialog.shelltext")); //$NON-NLS-1$
        this.setTitle(Messages.getString("CreateCustomPropertyDialog.title")); //$NON-NLS-1$
        this.message = Messages.getString("CreateCustomPropertyDialog.message"); //$NON-NLS-1$
        this.setMessage(this.message);

        final Composite content = new Composite(parent, SWT.NONE);
        // Three columns: label, input field, and the value range stack in column three.
        content.setLayout(new GridLayout(3, false));

        final Label idLabel = new Label(content, SWT.NONE);
        idLabel.setText(Messages.getString("CreateCustomPropertyDialog.IDLabelText")); //$NON-NLS-1$
        idLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        this.idText = new Text(content, SWT.BORDER | SWT.SINGLE);
        this.idText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        // Validates the ID text for this module data type's cockpit data type ID; the name
        // validator below gets the same arguments except false for the boolean flag.
        this.idValidator = new RenameUserDefinedAttributeTypeValidator(this.projectAgent, true, this.moduleDataType.getCockpitDataTypeID(),
                IAttributeTypesModifier.DUMMY);
        this.idText.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
                handleModification();
            }
        });
        // The shared verify listener can veto keystrokes before they reach the field, in addition
        // to the validation that runs after each modification.
        this.idText.addVerifyListener(IDVerifyListener.getInstance());

        this.valueRangeDefinitionWidgetStack = new Composite(content, SWT.NONE);
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Spanning three rows puts the stack beside the ID, name and type rows, so each row's
        // label and field use only the first two columns.
        gridData.verticalSpan = 3;
        this.valueRangeDefinitionWidgetStack.setLayoutData(gridData);

        final Label nameLabel = new Label(content, SWT.NONE);
        nameLabel.setText(Messages.getString("CreateCustomPropertyDialog.NameLabelText")); //$NON-NLS-1$
        nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        this.nameText = new Text(content, SWT.BORDER | SWT.SINGLE);
        this.nameText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        this.nameText.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
                handleModification();
            }
        });

        this.nameValidator = new RenameUserDefinedAttributeTypeValidator(this.projectAgent, false, this.moduleDataType.getCockpitDataTypeID(),
                IAttributeTypesModifier.DUMMY);

        final Label typeLabel = new Label(content, SWT.NONE);
        typeLabel.setText(Messages.getString("CreateCustomPropertyDialog.TypeLabelText")); //$NON-NLS-1$
        typeLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        // READ_ONLY limits input to the listed items, so the selection index is either -1 or a
        // valid list index.
        this.dataTypeCombo = new Combo(content, SWT.READ_ONLY);
        this.dataTypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        // Names are filled in list order, so combo index i refers to
        // cockpitAttributeTypeDataTypes.get(i).
        final String[] attributeDataTypeNames = new String[this.cockpitAttributeTypeDataTypes.size()];
        int index = 0;
        for (final IAttributeTypeDataType attributeDataType : this.cockpitAttributeTypeDataTypes) {
            attributeDataTypeNames[index] = attributeDataType.getDisplayName();
            index++;
        }

        this.dataTypeCombo.setItems(attributeDataTypeNames);
        // A new selection swaps the visible value range control and then revalidates.
        this.dataTypeCombo.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
                handleModification_dataTypeSwitched();
            }
        });

        // Value range definition widget

        this.valueRangeDefinitionWidgetStackLayout = new StackLayout();
        this.valueRangeDefinitionWidgetStack.setLayout(this.valueRangeDefinitionWidgetStackLayout);

        this.valueRangeDefinitionControls = new Control[this.cockpitAttributeTypeDataTypes.size()];
        index = 0;
        for (final IAttributeTypeDataType attributeDataType : this.cockpitAttributeTypeDataTypes) {
            final IValueRangeDefiner valueRangeHelper = attributeDataType.getValueRangeHelper();
            if (valueRangeHelper != null) {
                // Each definer creates its own control in the stack; okPressed later hands that
                // same control back to the same definer to read the value range.
                final Control valueRangeDefinitionControl = valueRangeHelper.createSWTControl(this.valueRangeDefinitionWidgetStack, -1, IValueRangeDefiner.VALUEDELETIONPOLICY_ALWAYSALLOWED);
                this.valueRangeDefinitionControls[index] = valueRangeDefinitionControl;
            } else {
                final Label label = new Label(this.valueRangeDefinitionWidgetStack, SWT.NONE);
                label.setText(Messages.getString("CreateCustomPropertyDialog.NoValueRangeLabelText")); //$NON-NLS-1$
                this.valueRangeDefinitionControls[index] = label;
            }
            index++;
        }

        // Until a data type is picked, the control for index 0 is shown, even though the combo
        // starts with no selection.
        this.valueRangeDefinitionWidgetStackLayout.topControl = this.valueRangeDefinitionControls[0];
        this.valueRangeDefinitionWidgetStack.layout();

        return content;
    }

    @Override
    public void create() {
        // The OK button exists only after super.create() has built the button bar, so the first
        // validation must run here; in createDialogArea getButton would still return null.
        super.create();
        this.handleModification();
    }

    private void handleModification() {
        String errMsg = null;

        // Checks run in the order ID, name, data type, and the first failure wins, e.g. an invalid
        // ID hides any problem with the name.
        errMsg = this.idValidator.isValid(this.idText.getText());
        if (errMsg == null) {
            errMsg = this.nameValidator.isValid(this.nameText.getText());
        }
        // No selected data type gives an empty message: OK stays disabled while the message area
        // shows no text.
        if (errMsg == null && this.dataTypeCombo.getSelectionIndex() == -1) {
            errMsg = ""; //$NON-NLS-1$
        }

        if (errMsg != null) {
            // Failures are shown as information rather than as errors.
            this.setMessage(errMsg, IMessageProvider.INFORMATION);
            this.getButton(IDialogConstants.OK_ID).setEnabled(false);
        } else {
            this.setMessage(this.message);
            this.getButton(IDialogConstants.OK_ID).setEnabled(true);
        }
    }

    private void handleModification_dataTypeSwitched() {
        final int newIndex = this.dataTypeCombo.getSelectionIndex();

        // newIndex indexes the control array directly because combo items and controls share their
        // order; layout() is needed for the StackLayout to show the new top control.
        this.valueRangeDefinitionWidgetStackLayout.topControl = this.valueRangeDefinitionControls[newIndex];
        this.valueRangeDefinitionWidgetStack.layout();

        this.handleModification();
    }

    @Override
    protected void okPressed() {
        final IModuleUserDefinedAttributeTypesManager typesManager = this.projectAgent.getModuleUserDefinedAttributeTypesManager();

        // The internal ID is a fresh unique ID, independent of what the user typed; the typed text
        // only feeds the human-readable ID.
        final IAttributeTypeID id = AttributeTypeID.getAttributeTypeID(UUIDGenerator.getUniqueID());
        final String humanReadableID = AttributeType.createHumanReadableIDForCustomPropertyType(this.idText.getText());

        final String highestUsedSortString = this.projectAgent.getModuleUserDefinedAttributeTypesManager().getHighestUsedSortString(this.moduleDataType.getCockpitDataTypeID());
        // Places the new type after the highest sort string already used for this module data
        // type.
        final String newSortString = AttributeTypeSortCriterium.computeUsefulNextSortString(highestUsedSortString);

        // handleModification enables OK only when a data type is selected, so this index is not -1
        // here.
        final int attributeDataTypeIndex = this.dataTypeCombo.getSelectionIndex();
        final IAttributeTypeDataType attributeDataType = this.cockpitAttributeTypeDataTypes.get(attributeDataTypeIndex);
        final IValueRangeDefiner valueRangeHelper = attributeDataType.getValueRangeHelper();
        final Control valueRangeDefinitionWidget = this.valueRangeDefinitionControls[attributeDataTypeIndex];
        // Data types without a definer get a null value range; otherwise the definer reads the
        // range from the control it created.
        final IValueRange valueRange = valueRangeHelper != null ? valueRangeHelper.getValueRangeFromSWTControl(valueRangeDefinitionWidget) : null;

        final IAttributeType attributeType = new AttributeType(this.projectAgent.getProjectUID(), id, humanReadableID, this.nameText.getText(),
                new AttributeTypeSortCriterium(IAttributeTypeSortCriterium.CATEGORY_USERDEFINED_ATTRIBUTE, newSortString), attributeDataType, this.moduleDataType, valueRange, true, true, false,
                false, false);

        final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController((IFrameProjectAgent) this.projectAgent);
        // Describes the pending change for the permission request: nothing deleted or modified,
        // only the new type added.
        final IAttributeTypesModifier modifier = new IAttributeTypesModifier() {

                public boolean isDeleted(final IAttributeTypeID attributeTypeID) {
                    return false;
                }

                public Collection<? extends IAttributeType> getModifiedAttributeTypes() {
                    return Collections.emptyList();
                }

                public IAttributeType getModifiedAttributeType(final IAttributeTypeID attributeTypeUID) {
                    return null;
                }

                public Collection<? extends IAttributeType> getAddedAttributeTypes() {
                    return Collections.singleton(attributeType);
                }

            };

        // This only registers the request; execute() runs the transaction and returns the problems
        // it found, and that list must be empty before the type is added.
        typesManager.requestAddAttributeTypePermissions(attributeType, transactionController, modifier);

        final Collection<IModificationProblem> modificationProblems = transactionController.execute();

        // With problems, super.okPressed is not called, so the dialog stays open and the user can
        // change the input or cancel.
        if (!modificationProblems.isEmpty()) {
            final ModificationProblemsDialog dialogue = new ModificationProblemsDialog(modificationProblems,
                    Messages.getString("CreateCustomPropertyDialog.ModificationProblemText"), this.getParentShell()); //$NON-NLS-1$
            dialogue.open();
        } else {
            // If adding throws, the exception is only logged, newAttribute stays null and the
            // dialog still closes with OK.
            try {
                typesManager.addUserDefinedAttributeType(attributeType);
                this.newAttribute = attributeType;
            } catch (final EXNoLock e) {
                logger.error("could not execute", e); //$NON-NLS-1$
            } catch (final EXNoPermission e) {
                logger.error("could not execute", e); //$NON-NLS-1$
            }
            super.okPressed();
        }
    }

    /**
     * Null unless OK completed the add; read it after the dialog has closed.
     */
    public IAttributeType getNewAttribute() {
        return this.newAttribute;
    }

}
