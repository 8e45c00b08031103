// Stand-in for the RealmProxyInterface that Realm's annotation processor generates for the model
// class lighting.lumio.manager.LightStateRecord: one getter/setter per stored field, under the names the model implements.
package io.realm;

public interface LightStateRecordRealmProxyInterface {
    Float e();

    Float f();

    Float g();

    Float h();

    Float i();

    Float j();

    Integer k();

    int b();

    String a();

    String l();

    void e(Float value);

    void d(Float value);

    void f(Float value);

    void a(Integer value);

    void b(Float value);

    void a(Float value);

    void c(Float value);

    void a(int value);

    void a(String value);

    void b(String value);
}
