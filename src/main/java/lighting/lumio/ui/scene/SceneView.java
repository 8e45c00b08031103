package lighting.lumio.ui.scene;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import timber.log.Timber;
import lighting.lumio.manager.DeviceInfo;
import lighting.lumio.ui.widget.ColoredTitledCardView;

/**
 * A simple scene view that can display a label as well as the colors assigned to this scene.
 */
public class SceneView extends ColoredTitledCardView {

    private DeviceInfo scene;

    public SceneView(Context context) {
        super(context);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The scene last set on this view, or null.
     */
    public DeviceInfo getScene() {
        return scene;
    }

    /**
     * Sets a specified {@link DeviceInfo} on this view.
     */
    public void setScene(DeviceInfo scene) {
        // With a null scene, the error is logged and the view is left as it was.
        if (scene == null) {
            Timber.e("Failed to set scene to the scene view, because scene is null");
            return;
        }
        this.scene = scene;

        // Colors are applied before the name check, so a scene with no name still shows its colors
        // but keeps the old label.
        setColors(scene.getColors());
        if (TextUtils.isEmpty(scene.getName())) {
            Timber.w("Failed to set the scene label, because scene title is null or empty");
            return;
        }

        // toUpperCase uses the default locale.
        setText(scene.getName().toUpperCase());
    }

}
