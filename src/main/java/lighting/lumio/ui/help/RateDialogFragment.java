/*
 * Dialog that asks the user to rate the app and offers three actions: close, an email feedback
 * chooser and a link to the app's store page. The listeners are attached in onCreateView on views
 * from the rate_lumio layout. The store Uri is parsed once into a static field and read through
 * MarketUriProvider.
 */
package lighting.lumio.ui.help;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import lighting.lumio.R;

public final class RateDialogFragment extends DialogFragment {

    /**
     * Sole MarketUriProvider instance, passed to marketUriOf by the rating button's listener.
     */
    public static final MarketUriProvider Companion = new MarketUriProvider(null);
    /**
     * Parsed once when the class loads; the market scheme makes ACTION_VIEW open the app's page in
     * a store app.
     */
    private static final Uri MARKET_URI = Uri.parse("market://details?id=lighting.lumio");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself; attaching it
        // here as well would add it twice.
        View view = inflater.inflate(R.layout.rate_lumio, container, false);
        ((ImageView) view.findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // dismiss() removes the fragment, so the dialog can be shown again.
                RateDialogFragment.this.dismiss();
            }
        });
        ((Button) view.findViewById(R.id.send_feedback_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // Builds the same email intent as HelpActivity's feedback entry; getString reads
                // resources through the activity the fragment is attached to.
                String[] recipients = {"support@app.example"};
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/email");
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_SUBJECT, RateDialogFragment.this.getString(R.string.feedback_subject));
                RateDialogFragment.this.startActivity(Intent.createChooser(intent, RateDialogFragment.this.getString(R.string.feedback_sendFeedback)));
            }
        });
        ((Button) view.findViewById(R.id.rate_5_stars_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // Opens the store page through ACTION_VIEW; no dismiss is called, so the dialog
                // stays open behind the store.
                RateDialogFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, RateDialogFragment.MarketUriProvider.marketUriOf(RateDialogFragment.Companion)));
            }
        });
        return view;
    }

    private HashMap viewCache;

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Gives read access to the private MARKET_URI; the static marketUriOf takes the Companion
     * instance and forwards to the private getter.
     */
    public static final class MarketUriProvider {
        public MarketUriProvider(DefaultConstructorMarker marker) {
            this();
        }

        private MarketUriProvider() {
        }

        private final Uri getMarketUri() {
            return RateDialogFragment.MARKET_URI;
        }

        public static final Uri marketUriOf(MarketUriProvider provider) {
            return provider.getMarketUri();
        }
    }
}
