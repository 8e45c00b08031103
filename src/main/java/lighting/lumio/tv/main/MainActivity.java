package lighting.lumio.tv.main;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v17.leanback.app.GuidedStepFragment;

import lighting.lumio.R;

/**
 * Hosts the guided-step fragments added through addGuidedFragment, and hands activity results on
 * to the fragments on the back stack.
 */
public final class MainActivity extends Activity {
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
  }

  public final void addGuidedFragment(GuidedStepFragment guidedFragment) {
    Intrinsics.checkParameterIsNotNull(guidedFragment, "guidedFragment");
    GuidedStepFragment.add(getFragmentManager(), guidedFragment);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    FragmentManager fragmentManager = getFragmentManager();
    Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "fragmentManager");
    // Each guided step of the back stack replaces the one before it in android.R.id.content, so
    // the step shown there is the one that asked for the result.
    Fragment current = fragmentManager.findFragmentById(android.R.id.content);
    if (current != null) {
      current.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Holds the [newIntent] factory method.
   */
  public static final class Companion {

    private Companion() {
    }

    public final Intent newIntent(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intent intent = new Intent(context, MainActivity.class);
      // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the activities
      // above it are finished, instead of a second instance being stacked.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      return intent;
    }
  }

  /**
   * The private constructor makes this the only Companion instance.
   */
  public static final Companion companion = new Companion();

  /** Kotlin callers' form of {@link Companion#newIntent}. */
  public static Intent newIntent(Context context) {
    return companion.newIntent(context);
  }
}
