// Stand-in for Realm's io.realm.internal.RealmObjectProxy, the interface of the proxy subclasses
// Realm's bytecode step generates. The in-memory store keeps the model objects themselves, so no
// class implements it here; the models' constructors only test for it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
