/*
 * Extends the square titled card so its root gets a background built from a color array, which
 * each measure pass rebuilds from the stored colors and the card's measured width.
 */
package lighting.lumio.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import java.util.List;

import lighting.lumio.R;
import lighting.lumio.util.CardBackgrounds;
import lighting.lumio.util.ColorUtils;

public class ColoredTitledCardView extends TitledCardView {
  /**
   * Field initializers run after the superclass constructor, so getContext() is already available
   * here; until setColors is called, the card shows this single color.
   */
  private int[] colors = {ContextCompat.getColor(getContext(), R.color.powered_off)};

  public ColoredTitledCardView(Context context) {
    this(context, null);
  }

  public ColoredTitledCardView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ColoredTitledCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Runs after super.onMeasure so that getMeasuredWidth already holds the final square side the
    // background is built for.
    applyBackground(colors, getMeasuredWidth());
  }

  public void setColors(int[] colors) {
    this.colors = colors;
    // The background only changes inside onMeasure, so this layout request is what makes the new
    // colors show.
    requestLayout();
  }

  public void setColors(List<Integer> colors) {
    int[] colorArray = new int[colors.size()];

    for (int i = 0; i< colorArray.length; i++) {
      // Each raw color is snapped to its nearest preset color before it is stored.
      colorArray[i] = ColorUtils.nearestPresetColor(getContext(), colors.get(i));
    }

    setColors(colorArray);
  }

  private void applyBackground(int[] colors, int width) {
    root.setBackground(CardBackgrounds.create(colors, width));
  }
}
