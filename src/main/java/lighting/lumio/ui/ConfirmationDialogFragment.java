/*
 * Builds an AlertDialog from optional string resource ids set through chained setters and reports
 * the user's choice through a PublishSubject. showForResult shows the fragment and returns that
 * subject: the positive button emits true, the negative emits false, and any dismissal completes
 * the stream. The setters take effect only if called before onCreateDialog, which reads the fields
 * at that point. The negative button starts out as the shared cancel text, and there is no
 * positive button unless setPositiveButton is called.
 */
package lighting.lumio.ui;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.HashMap;

import lighting.lumio.R;

/**
 * [ConfirmationDialogFragment] is a simple dialog to ask for a boolean result - TRUE or FALSE
 * (ok/cancel).
 */
public final class ConfirmationDialogFragment extends DialogFragment {

  /**
   * Passing null leaves the dialog without a positive button.
   */
  public final ConfirmationDialogFragment setPositiveButton(Integer stringRes) {
    this.positiveButtonRes = stringRes;
    return this;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Context context = getContext();
    // The dialog needs a context, so this throws when getContext() returns none.
    if (context == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");

    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
    // One local is reused for every resource, and each null value skips that part of the builder.
    Integer res = titleRes;
    if (res != null) {
      alertDialogBuilder.setTitle(res);
    }
    res = messageRes;
    if (res != null) {
      alertDialogBuilder.setMessage(res);
    }
    res = positiveButtonRes;
    if (res != null) {
      alertDialogBuilder.setPositiveButton(res, new DialogInterface.OnClickListener() {
        public final void onClick(DialogInterface dialog, int which) {
          // The value is emitted before dismiss(), so subscribers get true before the dismiss
          // listener calls onCompleted().
          resultSubject.onNext(true);
          dialog.dismiss();
        }
      });
    }
    res = negativeButtonRes;
    if (res != null) {
      alertDialogBuilder.setNegativeButton(res, new DialogInterface.OnClickListener() {
        public final void onClick(DialogInterface dialog, int which) {
          resultSubject.onNext(false);
          dialog.dismiss();
        }
      });
    }
    alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
      // This runs on every dismissal, also on back with no button pressed; then onCompleted() runs
      // with no value emitted first.
      public final void onDismiss(DialogInterface it) {
        resultSubject.onCompleted();
      }
    });

    AlertDialog alertDialog = alertDialogBuilder.create();
    Intrinsics.checkExpressionValueIsNotNull((Object) alertDialog, "alertDialogBuilder.create()");
    return alertDialog;
  }

  /**
   * A PublishSubject replays nothing, so subscribe as soon as this returns; a subscriber added
   * after a button press sees only completion.
   */
  public final Observable<Boolean> showForResult(FragmentManager manager, String tag) {
    Intrinsics.checkParameterIsNotNull(manager, "manager");
    show(manager, tag);
    Observable observable = resultSubject;
    return observable;
  }

  private Integer titleRes;

  public final ConfirmationDialogFragment setTitle(Integer stringRes) {
    this.titleRes = stringRes;
    return this;
  }

  private Integer messageRes;

  public final ConfirmationDialogFragment setMessage(Integer stringRes) {
    this.messageRes = stringRes;
    return this;
  }

  private Integer positiveButtonRes;

  private Integer negativeButtonRes;

  /**
   * Each instance gets its own subject, so a recreated fragment has a fresh stream that earlier
   * subscribers never see.
   */
  public ConfirmationDialogFragment() {
    PublishSubject publishSubject = PublishSubject.create();
    Intrinsics.checkExpressionValueIsNotNull((Object) publishSubject, "PublishSubject.create<Boolean>()");
    resultSubject = publishSubject;
    this.negativeButtonRes = Integer.valueOf(R.string.universal_cancel);
  }

  private final PublishSubject<Boolean> resultSubject;

  public void clearViewCache() {

    if (viewCache != null) {
      viewCache.clear();
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }
  private HashMap viewCache;
}
