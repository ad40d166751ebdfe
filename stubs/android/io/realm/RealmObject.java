// Stand-in for Realm Java's RealmObject, the base of stored models (see Realm.java).
package io.realm;

public abstract class RealmObject {
}
