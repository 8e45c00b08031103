/*
 * Exposes the Kodein module whose bindings ModuleDefinition.configure declares, so that a
 * container can import it.
 */
package lighting.lumio.manager;

public final class ManagerModule {
    public static final com.github.salomonbrys.kodein.Kodein.Module module = new com.github.salomonbrys.kodein.Kodein.Module(false, ModuleDefinition.INSTANCE);

    public static final com.github.salomonbrys.kodein.Kodein.Module getModule() {
        return module;
    }
}
