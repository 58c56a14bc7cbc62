package de.welreren.psc.server.realm.ldap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import javax.naming.Name;

/**
 * Two maps holding the same values, one keyed by lower-cased id and one by DN. put and remove must
 * always get matching id and DN, or the maps drift apart.
 */
public class IDAndDNIndexedMap<V> {

    private final HashMap<Name, V> dnMap;
    private final HashMap<String, V> idMap;

    public IDAndDNIndexedMap() {
        this.dnMap = new HashMap<Name, V>();

        this.idMap = new HashMap<String, V>();
    }

    /**
     * Associates the specified value with the specified key in this map.
     * If the map previously contained a mapping for the key, the old value is replaced.
     *
     * The id is stored in lower case for case-insensitive searches.
     *
     * @param id the id-key with which the specified value is to be associated
     * @param dn the dn-key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     *
     * @return the previous value associated with key, or null if there was no mapping for key.
     */
    public V put(String id, Name dn, V value) {
        // The asserts check that both maps held the same previous object, and they run only with
        // assertions enabled. A null id throws NullPointerException.
        V value1 = this.idMap.put(id.toLowerCase(), value);
        V value2 = this.dnMap.put(dn, value);
        assert value1 == value2;
        return value1;
    }

    public boolean containsIDKey(String id) {
        return this.idMap.containsKey(id.toLowerCase());
    }

    public boolean containsDNKey(Name dn) {
        return this.dnMap.containsKey(dn);
    }

    public V getByIDIgnoreCase(String id) {
        return this.idMap.get(id.toLowerCase());
    }

    public V getByDN(Name dn) {
        return this.dnMap.get(dn);
    }

    public V remove(String id, Name dn) {
        V value1 = this.idMap.remove(id.toLowerCase());
        V value2 = this.dnMap.remove(dn);
        assert value1 == value2;
        return value1;
    }
    /**
     * Both views are read-only but backed by dnMap, so they reflect later changes.
     */
    public Collection<V> values() {
        return Collections.unmodifiableCollection(this.dnMap.values());
    }

    public Set<Name> dnKeySet() {
        return Collections.unmodifiableSet(this.dnMap.keySet());
    }

}
