package lighting.lumio.manager;

public final class ManagerModule {
    /**
     * Built once at class load from ModuleDefinition.INSTANCE; getModule always returns this same
     * object.
     */
    private static final com.b.c.a.d_2.g_2 module = new com.b.c.a.d_2.g_2(false, (a.e.a.b_2) ModuleDefinition.INSTANCE, 1, null);

    public static final com.b.c.a.d_2.g_2 getModule() {
        return module;
    }
}
