// Stand-in for the leanback support library's GuidanceStylist and its Guidance (android.support.v17.leanback, not
// served): makes the guidance side of a guided step, the title, description, breadcrumb and icon of a Guidance.
// A subclass may give a layout through onProvideLayoutId; its views with the ids guidance_title,
// guidance_description, guidance_breadcrumb and guidance_icon are filled in when present. Without a layout the views
// are built in code. Only the members the app calls.
package android.support.v17.leanback.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lighting.lumio.R;

public class GuidanceStylist {

    /**
     * What a guided step tells the user about the choice it asks for.
     */
    public static class Guidance {
        private final String title;
        private final String description;
        private final String breadcrumb;
        private final Drawable iconDrawable;

        public Guidance(String title, String description, String breadcrumb, Drawable icon) {
            this.title = title;
            this.description = description;
            this.breadcrumb = breadcrumb;
            this.iconDrawable = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getBreadcrumb() {
            return breadcrumb;
        }

        public Drawable getIconDrawable() {
            return iconDrawable;
        }
    }

    public GuidanceStylist() {
    }

    /**
     * The layout of the guidance view, or 0 to have it built in code.
     */
    public int onProvideLayoutId() {
        return 0;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Guidance guidance) {
        View view;
        TextView title;
        TextView description;
        TextView breadcrumb;
        ImageView icon;
        int layoutId = onProvideLayoutId();
        if (layoutId != 0) {
            view = inflater.inflate(layoutId, container, false);
            title = (TextView) view.findViewById(R.id.guidance_title);
            description = (TextView) view.findViewById(R.id.guidance_description);
            breadcrumb = (TextView) view.findViewById(R.id.guidance_breadcrumb);
            icon = (ImageView) view.findViewById(R.id.guidance_icon);
        } else {
            Context context = inflater.getContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(48, 48, 48, 48);
            icon = new ImageView(context);
            breadcrumb = new TextView(context);
            breadcrumb.setTextColor(Color.LTGRAY);
            title = new TextView(context);
            title.setTextColor(Color.WHITE);
            title.setTextSize(28);
            description = new TextView(context);
            description.setTextColor(Color.LTGRAY);
            layout.addView(icon);
            layout.addView(breadcrumb);
            layout.addView(title);
            layout.addView(description);
            view = layout;
        }
        if (guidance != null) {
            setText(title, guidance.getTitle());
            setText(description, guidance.getDescription());
            setText(breadcrumb, guidance.getBreadcrumb());
            if (icon != null) {
                icon.setImageDrawable(guidance.getIconDrawable());
                icon.setVisibility(guidance.getIconDrawable() != null ? View.VISIBLE : View.GONE);
            }
        }
        return view;
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Adds the animators to play while the keyboard comes up for an editable action.
     */
    public void onImeAppearing(List<Animator> animators) {
    }

    /**
     * Adds the animators to play while the keyboard goes away after an edit.
     */
    public void onImeDisappearing(List<Animator> animators) {
    }
}
