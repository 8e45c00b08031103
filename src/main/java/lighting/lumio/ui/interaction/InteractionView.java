/*
 * A SceneView with no added behavior; its constructors chain to the three-argument one with null
 * attributes and a zero default style.
 */
package lighting.lumio.ui.interaction;

import android.content.Context;
import android.util.AttributeSet;

import lighting.lumio.ui.scene.SceneView;

public class InteractionView extends SceneView
{
    public InteractionView(final Context context)
    {
        this(context, null);
    }

    public InteractionView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public InteractionView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
