// Stand-in for the leanback support library's ErrorFragment (android.support.v17.leanback, not served): a screen over
// what lies beneath it with a title bar, an image, a message and one button. Only the members the app calls.
package android.support.v17.leanback.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its views in code, with fixed colors and pixel paddings, where the library inflates a
 * layout; each setter and onCreateView end in updateViews, which does nothing until the views
 * exist.
 */
public class ErrorFragment extends BrandedFragment {

    private Drawable image;
    private CharSequence message;
    private String buttonText;
    private View.OnClickListener buttonListener;
    private boolean translucent = true;

    private View rootView;
    private ImageView imageView;
    private TextView messageView;
    private Button button;

    public void setImageDrawable(Drawable drawable) {
        image = drawable;
        updateViews();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        updateViews();
    }

    public void setButtonText(String text) {
        buttonText = text;
        updateViews();
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        buttonListener = listener;
        updateViews();
    }

    /**
     * A translucent background lets what lies beneath show through, an opaque one hides it.
     */
    public void setDefaultBackground(boolean translucent) {
        this.translucent = translucent;
        updateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        // Takes the clicks meant for the views beneath it.
        root.setClickable(true);
        LinearLayout screen = new LinearLayout(context);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(createTitleView(context));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        content.addView(imageView);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(48, 24, 48, 24);
        content.addView(messageView);
        button = new Button(context);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onClick(v);
                }
            }
        });
        content.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        screen.addView(content);
        root.addView(screen);
        rootView = root;
        updateViews();
        return root;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        imageView = null;
        messageView = null;
        button = null;
        super.onDestroyView();
    }

    private void updateViews() {
        if (rootView == null) {
            return;
        }
        rootView.setBackgroundColor(translucent ? 0xCC000000 : 0xFF000000);
        imageView.setImageDrawable(image);
        imageView.setVisibility(image != null ? View.VISIBLE : View.GONE);
        messageView.setText(message);
        button.setText(buttonText);
        // Empty but non-null button text still shows the button, and an empty message still shows
        // its view; the library hides both when they are empty.
        button.setVisibility(buttonText != null ? View.VISIBLE : View.GONE);
    }
}
