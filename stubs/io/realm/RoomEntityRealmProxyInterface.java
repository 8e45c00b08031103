// Stand-in for the RealmProxyInterface that Realm's annotation processor generates for the model
// class lighting.lumio.manager.RoomEntity: one getter/setter per stored field, under the names the model implements.
package io.realm;

public interface RoomEntityRealmProxyInterface {
    String a();

    Long b();

    void a(Long value);

    String e();

    void a(String value);

    RealmList f();

    int g();

    void a(int value);

    RealmList h();
}
