package lighting.lumio.ui.room.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import lighting.lumio.R;
import lighting.lumio.manager.ConnectionState;
import lighting.lumio.manager.Lamp;
import lighting.lumio.ui.widget.TitledCardView;

/**
 * This view represents information about a light. Besides a title and a color,
 * this view also displays a glyph which is set by the {@link Lamp} itself.
 */
public class LightView extends TitledCardView {
    /**
     * Black, used when the color is 0 and as the dark glyph tint.
     */
    private final int defaultColor;
    private ImageView lightImage;
    private int lightColor;

    public LightView(Context context) {
        this(context, null);
    }

    public LightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultColor = ContextCompat.getColor(context, R.color.material_black);
    }

    /**
     * Sets this view to represent the specified {@link Lamp}.
     */
    public void setLight(final Lamp light) {
        setText(light.getDeviceName());
        // Any state other than DISCONNECTED counts as connected, so intermediate states still show
        // the device glyph.
        boolean isConnected = light.getConnectionState() != ConnectionState.DISCONNECTED;
        // The device type is used directly as a drawable resource id.
        setLightDrawable(ContextCompat.getDrawable(getContext(),
                isConnected ? light.getDeviceType() : R.drawable.ic_signal_wifi_off_black_24dp));

        // A lamp that is off shows the powered_off color instead of its stored color.
        if (light.getState().isOn()) {
            setLightColor(light.getState().getColor());
        } else {
            setLightColor(ContextCompat.getColor(getContext(), R.color.powered_off));
        }
    }

    /**
     * Sets a drawable to this view and adds it as a subview.
     */
    public void setLightDrawable(Drawable drawable) {
        // The image view is created on first use. The color area's existing children are removed
        // only then.
        if (lightImage == null) {
            lightImage = new ImageView(getContext());
            colorArea.setGravity(Gravity.CENTER);
            colorArea.removeAllViews();
            colorArea.addView(lightImage);
        }
        lightImage.setImageDrawable(drawable);
    }

    public Drawable getLightDrawable() {
        return lightImage != null ? lightImage.getDrawable() : null;
    }

    /**
     * lightImage must already exist, so setLightDrawable has to run before this; setLight keeps
     * that order.
     */
    public void setLightColor(int lightColor) {
        // Stores the raw value, so getLightColor returns 0 even though black is displayed.
        this.lightColor = lightColor;

        if (lightColor == 0) {
            lightColor = defaultColor;
        }

        // Tint the glyph dark when white would not contrast enough with the background.
        int clr = ColorUtils.calculateContrast(lightColor, Color.WHITE) < 1.8 ? defaultColor : Color.WHITE;
        lightImage.setColorFilter(clr);
        root.setBackgroundColor(lightColor);
    }

    public int getLightColor() {
        return lightColor;
    }

    public ImageView getImageView() {
        return lightImage;
    }
}
