/*
 * Builds a card whose whole view tree is created in code: a RelativeLayout root holds a vertical
 * LinearLayout with a weighted color area, a zero-height placeholder and a one-line title.
 * onMeasure forces the card to be square. Subclasses paint the root and color area through the
 * protected fields. The title switches between a normal and a highlighted color pair, and getters
 * hand out the title, color area and placeholder.
 */
package lighting.lumio.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lighting.lumio.R;

public class TitledCardView extends CardView {
    protected final RelativeLayout root;
    protected final LinearLayout colorArea;
    private final TextView title;
    private final View placeHolder;

    public TitledCardView(Context context) {
        this(context, null);
    }

    public TitledCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitledCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        root = new RelativeLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(root);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setOrientation(LinearLayout.VERTICAL);
        root.addView(contentView);

        colorArea = new LinearLayout(context);
        // Only this child carries weight, so it alone grows or shrinks with the card's height
        // while the placeholder and title keep their own sizes.
        colorArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        contentView.addView(colorArea);

        placeHolder = new View(context);
        // Zero height, so it takes no space until a caller resizes it through getPlaceHolder.
        placeHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        contentView.addView(placeHolder);

        title = new TextView(context);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        title.setLayoutParams(titleParam);
        title.setLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // The one-argument setTextSize uses scaled pixels, so the title follows the user's font
        // size setting.
        title.setTextSize(10);
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.background_brighter));

        // The dimensions are truncated to whole pixels for setPadding: xs goes on the sides and
        // xxs above and below.
        int xs = (int) getResources().getDimension(R.dimen.margin_xs);
        int xxs = (int) getResources().getDimension(R.dimen.margin_xxs);
        title.setPadding(xs, xxs, xs, xxs);

        contentView.addView(title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // square view: exact width wins, else exact height, else the smaller size
        int size;
        // Width 300 AT_MOST with height 200 EXACTLY gives 200, from the else branch. Width 300
        // AT_MOST with height 500 AT_MOST gives 300. Width 600 AT_MOST with height 500 AT_MOST
        // gives 500.
        if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            size = widthSize;
        } else if ((heightMode != MeasureSpec.EXACTLY || heightSize <= 0) && widthSize < heightSize) {
            size = widthSize;
        } else {
            size = heightSize;
        }
        // Both dimensions get the same EXACTLY spec, so CardView measures its children inside a
        // square of that side.
        int finalMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(finalMeasureSpec, finalMeasureSpec);
    }

    public void setText(CharSequence text) {
        title.setText(text);
    }

    public CharSequence getText() {
        return title.getText();
    }

    /**
     * Background and text color change as a pair: the primary background with the dark-background
     * text color when highlighted, and the default pair otherwise.
     */
    public void setTitleHighlight(boolean isHighlight) {
        title.setBackgroundColor(ContextCompat.getColor(getContext(),
                isHighlight ? R.color.colorPrimary : R.color.background_brighter));
        title.setTextColor(ContextCompat.getColor(getContext(),
                isHighlight ? R.color.default_text_color_dark_background : R.color.default_text_color));
    }

    public TextView getTitle() {
        return title;
    }

    public LinearLayout getColorArea() {
        return colorArea;
    }

    public View getPlaceHolder(){
        return placeHolder;
    }
}
