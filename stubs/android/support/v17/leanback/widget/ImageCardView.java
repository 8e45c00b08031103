// Stand-in for the leanback support library's ImageCardView (android.support.v17.leanback, not served): a card with
// a main image above an info area (id info_field) holding a title, a content text and a badge. Only the members the
// app calls.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lighting.lumio.R;

/**
 * This stub extends FrameLayout and builds its own fixed layout, while the library's ImageCardView
 * extends BaseCardView.
 */
public class ImageCardView extends FrameLayout {

    private final ImageView mainImage;
    private final TextView title;
    private final TextView content;
    private final ImageView badge;

    public ImageCardView(Context context) {
        super(context);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        mainImage = new ImageView(context);
        mainImage.setVisibility(GONE);
        card.addView(mainImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout info = new LinearLayout(context);
        info.setId(R.id.info_field);
        info.setOrientation(LinearLayout.HORIZONTAL);
        info.setPadding(12, 8, 12, 8);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        content = new TextView(context);
        content.setTextColor(Color.LTGRAY);
        content.setVisibility(GONE);
        texts.addView(title);
        texts.addView(content);
        info.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        badge = new ImageView(context);
        badge.setVisibility(GONE);
        info.addView(badge);
        card.addView(info, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(card);
    }

    public final ImageView getMainImageView() {
        return mainImage;
    }

    public final Drawable getMainImage() {
        return mainImage.getDrawable();
    }

    public final void setMainImage(Drawable drawable) {
        mainImage.setImageDrawable(drawable);
        mainImage.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    public final void setMainImageDimensions(int width, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainImage.getLayoutParams();
        params.width = width;
        params.height = height;
        mainImage.setLayoutParams(params);
    }

    public final void setMainImageAdjustViewBounds(boolean adjustViewBounds) {
        mainImage.setAdjustViewBounds(adjustViewBounds);
    }

    public final void setMainImageScaleType(ImageView.ScaleType scaleType) {
        mainImage.setScaleType(scaleType);
    }

    public final CharSequence getTitleText() {
        return title.getText();
    }

    public final void setTitleText(CharSequence text) {
        title.setText(text);
    }

    public final CharSequence getContentText() {
        return content.getText();
    }

    public final void setContentText(CharSequence text) {
        content.setText(text);
        content.setVisibility(text != null ? VISIBLE : GONE);
    }

    public final Drawable getBadgeImage() {
        return badge.getDrawable();
    }

    public final void setBadgeImage(Drawable drawable) {
        badge.setImageDrawable(drawable);
        badge.setVisibility(drawable != null ? VISIBLE : GONE);
    }
}
