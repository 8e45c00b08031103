// Stand-in for the RealmProxyInterface that Realm's annotation processor generates for the model
// class lighting.lumio.manager.hue.HueGroup: one getter/setter per stored field, under the names the model implements.
package io.realm;

public interface HueGroupRealmProxyInterface {
    String a();

    void a(Long value);

    void a(String value);

    Long b();

    void b(String value);

    void c(String value);

    String e();

    String f();

    String g();

    RealmList h();
}
