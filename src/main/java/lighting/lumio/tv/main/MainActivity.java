package lighting.lumio.tv.main;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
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
    Intrinsics.b(guidedFragment, "guidedFragment");
    GuidedStepFragment.a(getFragmentManager(), guidedFragment);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    FragmentManager fragmentManager = getFragmentManager();
    Intrinsics.a((Object) fragmentManager, "fragmentManager");
    // The count is read once, so entries pushed while results are being delivered are not visited.
    int count = fragmentManager.getBackStackEntryCount();
    // Forwards the result to every fragment on the back stack.
    for (int i = 0, l = count; i < l; i++) {
      getFragmentManager().findFragmentById(
          getFragmentManager().getBackStackEntryAt(i).getId())
          .onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Holds the [newIntent] factory method.
   */
  public static final class Companion {

    private Companion() {
    }

    public final Intent newIntent(Context context) {
      Intrinsics.b(context, "context");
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
}
