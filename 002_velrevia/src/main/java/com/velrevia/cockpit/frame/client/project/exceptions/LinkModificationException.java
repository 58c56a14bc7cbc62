/*
 * Reports a failed link manager operation. The constructor records the operation code, the reason
 * code, the run level and the link's string form. getMessage builds a multi-line text from these,
 * looking up descriptions in LinkFailures and LinkManager.
 */
package com.velrevia.cockpit.frame.client.project.exceptions;

import com.velrevia.cockpit.frame.client.project.core.links.LinkFailures;
import com.velrevia.cockpit.frame.client.project.core.links.LinkManager;
import com.velrevia.cockpit.frame.shared.message.EOLink;

import de.welreren.lib.util.collections.ArrayUtil;

public class LinkModificationException extends Exception {

    private final int operation;
    private final int reason;
    private final String linkAsString;
    private final int linkManagerRunLevel;

    public LinkModificationException(EOLink link, int operation, int reason, int linkManagerRunLevel) {
        assert link != null : "link must not be null";
        // Checked only with assertions enabled; otherwise an unknown reason code is stored without
        // any check.
        assert ArrayUtil.isIntValueOf(reason, LinkFailures.REASON_CODES);

        this.operation = operation;
        // Only the link's string form is kept, taken at construction, so later changes to the link
        // do not show in the message.
        this.linkAsString = link.toString();
        this.reason = reason;
        this.linkManagerRunLevel = linkManagerRunLevel;
    }

    @Override
    public String getMessage() {
        StringBuilder sb=new StringBuilder();

        sb.append("Failure in Link Manager.");
        sb.append('\n');

        sb.append("  Operation: ");
        sb.append(LinkFailures.getOperationDescription(operation));
        sb.append('\n');

        sb.append("  Reason: ");
        sb.append(LinkFailures.getReasonDescription(reason));
        sb.append('\n');

        sb.append("  Link Manager RunLevel: ");
        // The run level is used as an array index, so a value outside RUNLEVEL_DESCRIPTIONS throws
        // when the message is built.
        sb.append(LinkManager.RUNLEVEL_DESCRIPTIONS[linkManagerRunLevel]);
        sb.append('\n');
        
        sb.append("  Link:");
        sb.append('\n');
        sb.append(linkAsString);
        sb.append('\n');
        
        return sb.toString();
    }

    /**
     * @return Returns one of reason codes defined in {@link LinkFailures}.
     */
    public int getReason() {
        return reason;
    }
}
