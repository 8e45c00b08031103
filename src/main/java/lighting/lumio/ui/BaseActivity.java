/*
 * Gives every activity that extends it a lazily built Kodein container taken from the application,
 * and logs through Timber each time the activity is shown or hidden. It also turns a device-locked
 * error from the lights service into a Snackbar whose action stops MoodService, and keeps a
 * per-activity map from view id to the view found for it. Subclasses call handleServiceError from
 * their error paths and act on its boolean result.
 */
package lighting.lumio.ui;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.Window;

import com.github.salomonbrys.kodein.LazyKodein;
import com.github.salomonbrys.kodein.LazyKodeinAware;
import com.github.salomonbrys.kodein.android.KodeinAndroidKt;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.HashMap;

import lighting.lumio.R;
import lighting.lumio.service.DeviceLockedException;
import lighting.lumio.service.MoodService;

import rx.exceptions.CompositeException;
import timber.log.Timber;

/**
 * Base activity that provides the dependency container, logs when an activity is entered or left
 * and offers shared handling of service errors.
 */
public class BaseActivity extends RxAppCompatActivity implements LazyKodeinAware {
  /**
   * The container is built on the first getKodein() call, not when the activity is constructed,
   * and later calls return that same instance.
   */
  @SuppressWarnings({ "unused", "LocalCanBeFinal", "ConstantConditions" })
  private final Lazy kodeinDelegate =
      LazyKt.lazy((Function0) new KodeinLambda());

  /**
   * Creates the [LazyKodein] returned by [getKodein].
   */
  private final class KodeinLambda extends Lambda implements Function0 {

    KodeinLambda() {
      // The 0 is the lambda's arity: a Function0 takes no arguments.
      super(0);
    }

    @Override public Object invoke() {
      return new LazyKodein(KodeinAndroidKt.getAppKodein(BaseActivity.this));
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    Intrinsics.checkExpressionValueIsNotNull((Object) window, "window");
    // Shared elements are drawn in the window overlay during activity transitions.
    window.setSharedElementsUseOverlay(true);
  }

  @Override protected void onResume() {
    super.onResume();
    // The log message is built only when Timber.treeCount() is positive.
    if (Timber.treeCount() > 0) {
      StringBuilder sb = new StringBuilder();
      sb.append("Entering ");
      sb.append(getClass().getSimpleName());
      Timber.i(sb.toString());
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // Mirrors onResume, so each "Entering" line in the log has a matching "Leaving" line.
    if (Timber.treeCount() > 0) {
      StringBuilder sb = new StringBuilder();
      sb.append("Leaving ");
      sb.append(getClass().getSimpleName());
      Timber.i(sb.toString());
    }
  }

  @Override public LazyKodein getKodein() {
    return (LazyKodein) this.kodeinDelegate.getValue();
  }

  /**
   * Returns true only when the error was shown to the user here; false tells the caller to handle
   * the error itself.
   */
  public final boolean handleServiceError(Throwable error) {
    Intrinsics.checkParameterIsNotNull(error, "error");
    // Only the first inner exception of a CompositeException is checked, so a
    // DeviceLockedException at index 1 gives false.
    if ((error instanceof DeviceLockedException) ||
        error instanceof CompositeException &&
            ((CompositeException) error).getExceptions().get(0) instanceof DeviceLockedException) {
      // The Snackbar is attached to the view with id R.id.container, so the layout needs a view
      // with that id.
      Snackbar snackbar =
          Snackbar.make(findViewById(R.id.container), getString(R.string.base_lightsAreUsedByOtherService),
              Snackbar.LENGTH_LONG);
      snackbar.setAction(R.string.base_stopService, new View.OnClickListener() {
        public final void onClick(View it) {
          stopService(new Intent((Context) BaseActivity.this, MoodService.class));
        }
      });
      snackbar.show();
      return true;
    }
    return false;
  }

  /**
   * Created on the first lookup; a null result is stored too, and because null reads as a miss,
   * that id is looked up again on the next call.
   */
  private HashMap viewCache;

  /**
   * Each id is searched in the view tree only until a view is found; later calls return that same
   * view, because nothing in this class clears the map.
   */
  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View cached = (View) viewCache.get(id);
    if (cached == null) {
      cached = findViewById(id);
      viewCache.put(id, cached);
    }
    return cached;
  }
}
