/*
 * JPA entity that stores one EOLock as encoded XML text, keyed by the lock's UID, together with a
 * one-character state, 'a' for acknowledged or 'u' for unacknowledged. Instances are built from an
 * EOLock through the public constructor, which encodes it with JPAEOCoDec; the no-argument
 * constructor exists only for JPA. The named queries count rows per state, move one lock (by :uid)
 * or all locks between the two states, delete every unacknowledged row, and read the (type,
 * xmldata) pairs of all rows.
 */
package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.cockpit.cockpitlib.client.data.jpa.JPAEOCoDec;
import com.velrevia.cockpit.frame.shared.message.EOLock;

import de.welreren.lib.xml.encoding.EXEncoderException;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.eclipse.persistence.annotations.Index;

/* database table based */
@NamedQueries({ @NamedQuery(name = LockModificationElement.NQ_COUNT_ACKNOWLEDGED, query = "SELECT COUNT(e) FROM LockModificationElement e WHERE e.type = 'a'"), //$NON-NLS-1$
		@NamedQuery(name = LockModificationElement.NQ_COUNT_UNACKNOWLEDGED, query = "SELECT COUNT(e) FROM LockModificationElement e WHERE e.type = 'u'"), //$NON-NLS-1$
		@NamedQuery(name = LockModificationElement.NQ_DEGRADE_ALL_ACKNOWLEDGED_TO_UNACKNOWLEDGED, query = "UPDATE LockModificationElement e SET e.type = 'u' WHERE e.type = 'a'"), //$NON-NLS-1$
		@NamedQuery(name = LockModificationElement.NQ_DEGRADE_ACKNOWLEDGED_LOCK_TO_UNACKNOWLEDGED, query = "UPDATE LockModificationElement e SET e.type = 'u' WHERE e.uid = :uid   AND e.type = 'a'"), //$NON-NLS-1$
		@NamedQuery(name = LockModificationElement.NQ_UPGRADE_UNACKNOWLEDGED_LOCK_TO_ACKNOWLEDGED, query = "UPDATE LockModificationElement e SET e.type = 'a' WHERE e.uid = :uid   AND e.type = 'u'"), //$NON-NLS-1$
		@NamedQuery(name = LockModificationElement.NQ_DELETE_ALL_UNACKNOWLEDGED, query = "DELETE FROM LockModificationElement e WHERE e.type = 'u'"), //$NON-NLS-1$
		@NamedQuery(name = LockModificationElement.NQ_READ_ALL_DATA, query = "SELECT e.type, e.xmldata FROM LockModificationElement e")}) //$NON-NLS-1$
@Entity
@SuppressWarnings("nls")
public class LockModificationElement {

	// The named queries above hard-code 'a' and 'u' as literals rather than using these constants,
	// so changing a value here also means editing every query string.
	public static final char TYPE_ACKNOWLEDGED = 'a';
	public static final char TYPE_UNACKNOWLEDGED = 'u';

	public static final String CLASS_SIMPLE_NAME = "LockModificationElement"; // $NON-NLS-1$

	// Callers must pass these constants, not retyped strings, to look up the queries; each is the
	// class simple name plus a suffix, and the static block checks that prefix.
	public static final String NQ_COUNT_ACKNOWLEDGED = CLASS_SIMPLE_NAME + "_count_acknowleged"; // $NON-NLS-1$
	public static final String NQ_COUNT_UNACKNOWLEDGED = CLASS_SIMPLE_NAME + "_count_unacknowleged"; // $NON-NLS-1$
	public static final String NQ_DEGRADE_ALL_ACKNOWLEDGED_TO_UNACKNOWLEDGED = CLASS_SIMPLE_NAME + "_degrade_all_acknowleged_to_unacknowleged"; // $NON-NLS-1$
	public static final String NQ_DEGRADE_ACKNOWLEDGED_LOCK_TO_UNACKNOWLEDGED = CLASS_SIMPLE_NAME + "_degrade_acknowleged_lock_to_unacknowleged"; // $NON-NLS-1$
	public static final String NQ_UPGRADE_UNACKNOWLEDGED_LOCK_TO_ACKNOWLEDGED = CLASS_SIMPLE_NAME + "_upgrade_unacknowleged_lock_to_acknowleged"; // $NON-NLS-1$
	public static final String NQ_DELETE_ALL_UNACKNOWLEDGED = CLASS_SIMPLE_NAME + "_delete_all_unacknowleged"; // $NON-NLS-1$
	public static final String NQ_READ_ALL_DATA = CLASS_SIMPLE_NAME + "_readAllData"; // $NON-NLS-1$

	static {
		// Runs only with assertions enabled; it detects a class rename that would leave
		// CLASS_SIMPLE_NAME, and with it every query name, stale.
		assert (CLASS_SIMPLE_NAME.equals(LockModificationElement.class.getSimpleName()));
	}

	// Set from lock.getUID(), so there is at most one row per lock UID, and the uid-based update
	// queries touch at most one row.
	@Id
	private String uid;

	// Every named query filters on type, which is why the column is indexed.
	@Index
	private char type;

	// The encoded lock is the bulky part of a row, so it is fetched lazily; counts and type
	// updates do not need it, while NQ_READ_ALL_DATA selects it explicitly.
	@Basic(fetch = FetchType.LAZY)
	@Lob()
	private String xmldata;

	public LockModificationElement() {
		// Constructor for JPA
	}

	// The asserts require a non-null uid and one of the two type constants, but only when
	// assertions are enabled; xmldata itself is not checked.
	private LockModificationElement(String uid, char type, String xmldata) {
		assert uid != null;
		assert type == TYPE_UNACKNOWLEDGED || type == TYPE_ACKNOWLEDGED;
		this.uid = uid;
		this.type = type;
		this.xmldata = xmldata;
	}

	// If encoding fails, the EXEncoderException propagates and no entity is produced.
	public LockModificationElement(char acknowlegementType, EOLock lock) throws EXEncoderException {
		this(lock.getUID(), acknowlegementType, JPAEOCoDec.encode(lock));
	}

	public String getUid() {
		return uid;
	}

	public char getType() {
		return type;
	}

	public String getXmldata() {
		return xmldata;
	}

	@Override
	public String toString() {
		// Includes the full XML text, so the string can be long, and it reads the lazily fetched
		// field.
		return new StringBuilder("LockModificationElement(").append(getUid()).append(", ").append(getType()).append(", ").append(getXmldata())
				.append(")").toString();
	}

}
