/*
 * A java.util.List that writes itself as one element whose children are its entries in list order,
 * and reads them back the same way. Every List method forwards to an ArrayList held here. The role
 * is kept in a field of this class. getRole, setRole and both attribute methods below use only
 * that field, so it is the role that gets written and read.
 */
package de.welreren.lib.xml.encoding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A list of encodable objects, written as the element "List" with an optional role and its
 * elements as children.
 */
public class EOList<T> extends EOEncodableObjectWithRole implements List<T> {

	public static final String XML_NAME = "List";

	private final List<T> elements;
	/**
	 * This field is separate from the role kept by EOEncodableObjectWithRole. It is set by the
	 * role constructors, by setRole and by the "role" attribute.
	 */
	private String role;

	public EOList() {
		super(XML_NAME);
		elements = new ArrayList<T>();
	}

	public EOList(String role) {
		this();
		this.role = role;
	}

	public EOList(int initialCapacity) {
		super(XML_NAME);
		elements = new ArrayList<T>(initialCapacity);
	}

	/**
	 * @param elements copied; none for null
	 */
	public EOList(Collection<? extends T> elements) {
		super(XML_NAME);
		// A null collection gives an empty list. Because the entries are copied, later changes to
		// the argument do not reach this list.
		this.elements = elements == null ? new ArrayList<T>() : new ArrayList<T>(elements);
	}

	public EOList(Collection<? extends T> elements, String role) {
		this(elements);
		this.role = role;
	}

	public EOList(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
		elements = new ArrayList<T>();
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * The elements as a raw list, for callers that hold the list with a wildcard but know its
	 * element type.
	 */
	@SuppressWarnings("rawtypes")
	public List getElements() {
		// Returns the backing list itself, so changes made through it change this list.
		return elements;
	}

	public T getEOObject(int index) {
		return elements.get(index);
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, EOEncodableObjectWithRole.ATTR_TAG_ROLE, role);
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(EOEncodableObjectWithRole.ATTR_TAG_ROLE)) {
			role = value;
			return true;
		}
		return false;
	}

	protected boolean hasChildren() {
		return !elements.isEmpty();
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		for (T element : elements) {
			// Each entry must itself be encodable. The first one that is not stops writing with an
			// exception, and the entries before it are already in the stream.
			if (!(element instanceof EncodableObjectBase)) {
				throw new EXEncoderException("List element is not encodable: " + element);
			}
			((EncodableObjectBase) element).writeContentToXMLStream(writeContext, depth);
		}
	}

	@SuppressWarnings("unchecked")
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// The cast is unchecked, so a decoded child of a type other than T is stored without
		// complaint and fails only where it is used as T.
		elements.add((T) newChild);
		return true;
	}

	public int size() {
		return elements.size();
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	public boolean contains(Object o) {
		return elements.contains(o);
	}

	public Iterator<T> iterator() {
		return elements.iterator();
	}

	public Object[] toArray() {
		return elements.toArray();
	}

	public <A> A[] toArray(A[] a) {
		return elements.toArray(a);
	}

	public void addChild(T child) {
		elements.add(child);
	}

	public boolean add(T e) {
		return elements.add(e);
	}

	public boolean remove(Object o) {
		return elements.remove(o);
	}

	public boolean containsAll(Collection<?> c) {
		return elements.containsAll(c);
	}

	public boolean addAll(Collection<? extends T> c) {
		return elements.addAll(c);
	}

	public boolean addAll(int index, Collection<? extends T> c) {
		return elements.addAll(index, c);
	}

	public boolean removeAll(Collection<?> c) {
		return elements.removeAll(c);
	}

	public boolean retainAll(Collection<?> c) {
		return elements.retainAll(c);
	}

	public void clear() {
		elements.clear();
	}

	public T get(int index) {
		return elements.get(index);
	}

	public T set(int index, T element) {
		return elements.set(index, element);
	}

	public void add(int index, T element) {
		elements.add(index, element);
	}

	public T remove(int index) {
		return elements.remove(index);
	}

	public int indexOf(Object o) {
		return elements.indexOf(o);
	}

	public int lastIndexOf(Object o) {
		return elements.lastIndexOf(o);
	}

	public ListIterator<T> listIterator() {
		return elements.listIterator();
	}

	public ListIterator<T> listIterator(int index) {
		return elements.listIterator(index);
	}

	public List<T> subList(int fromIndex, int toIndex) {
		return elements.subList(fromIndex, toIndex);
	}

	public boolean equals(Object o) {
		// Lists are equal when their entries are equal in order and their roles are both null or
		// equal. Because of erasure, lists with different element types can still be equal.
		return o instanceof EOList && elements.equals(((EOList<?>) o).elements)
			&& (role == null ? ((EOList<?>) o).role == null : role.equals(((EOList<?>) o).role));
	}

	public int hashCode() {
		// Only the entries are hashed, so lists that differ only in role share a hash, which
		// equals permits.
		return elements.hashCode();
	}
}
