// Stand-in for Realm's io.realm.FieldAttribute (attributes of a field added by a migration). The
// code passes none, and the in-memory store keeps every value boxed.
package io.realm;

public enum FieldAttribute {
}
