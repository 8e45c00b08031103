package lighting.lumio.model;

/**
 * Default block for SceneBuilder.createDefault. It leaves the scene object unchanged.
 */
final class NoOpSceneBlock extends a.e.b.l implements a.e.a.b_2 {
    public static final NoOpSceneBlock INSTANCE = new NoOpSceneBlock();

    NoOpSceneBlock() {
        super(1);
    }

    @Override
    public Object a(Object receiver) {
        a((com.google.a.o) receiver);
        return a.l.a;
    }

    public final void a(com.google.a.o $receiver) {
        a.e.b.k.b($receiver, "$receiver");
    }
}
