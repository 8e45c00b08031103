/*
 * A titled card that shows a color as its background and its name as its text. setColor forwards a
 * KeyedCode's code and name. setLightColor keeps the raw value but paints 0 as the black default,
 * so getLightColor still returns 0 after that.
 */
package lighting.lumio.ui.light;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import lighting.lumio.KeyedCode;
import lighting.lumio.R;
import lighting.lumio.ui.widget.TitledCardView;

public class ColorView extends TitledCardView
{
    public ColorView(final Context context)
    {
        this(context, null);
    }

    public ColorView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ColorView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Resolved once per view, so every later 0 color is painted with this value.
        defaultColor = ContextCompat.getColor(context, R.color.material_black);
    }


    /**
     * Sets the represented color
     *
     * @param color Color
     */
    public void setColor(final KeyedCode color)
    {
        setLightColor(color.code);
        setText(color.name);
    }

    /**
     * Sets the represented color
     *
     * @param color Color value, 0 shows the default background
     */
    public void setLightColor(final int color)
    {
        lightColor = color;
        // Example: setLightColor(0) stores 0 in lightColor but paints material_black; any other
        // value is painted as given.
        int bgColor = color;
        if (bgColor == 0) { bgColor = defaultColor; }
        root.setBackgroundColor(bgColor);
    }

    public int getLightColor()
    {
        return lightColor;
    }

    private final int defaultColor;
    private int lightColor;
}
