/*
 * A preference that edits a persisted int in a dialog containing a NumberPicker. The picker is
 * limited by the minValue and maxValue XML attributes, which default to 0 and 100.
 * onSetInitialValue sets currentValue from storage or the XML default. onCreateDialogView builds a
 * new picker each time the dialog opens. onDialogClosed persists the picker's value only on a
 * positive result. onBindView shows the value in the widget text beside the preference.
 * getSelectedValue reads the picker once one exists and falls back to currentValue otherwise.
 */
package lighting.lumio.ui.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import lighting.lumio.R;
import lighting.lumio.util.DisplayUtilsKt;

public final class NumberPickerPreference extends DialogPreference {
    private int currentValue;
    private final int maxValue;
    private final int minValue;
    private NumberPicker picker;
    private TextView valueView;

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        // The styled attributes are read once; recycle() must follow so the TypedArray is returned
        // to the system.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerPreference, 0, 0);
        this.maxValue = typedArray.getInt(R.styleable.NumberPickerPreference_maxValue, 100);
        this.minValue = typedArray.getInt(R.styleable.NumberPickerPreference_minValue, 0);
        typedArray.recycle();
        setWidgetLayoutResource(R.layout.number_picker_preference_widget);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        Intrinsics.checkParameterIsNotNull(a, "a");
        // If the XML gives no default, minValue is used, for example 0 when the attribute is
        // absent.
        return a.getInt(index, this.minValue);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        int intValue;
        // When restoring, the stored int is used, or minValue if nothing was stored.
        if (restoreValue) {
            intValue = getPersistedInt(this.minValue);
        } else {
            Integer defaultInt;
            // The default may arrive as an Integer or as a String such as "5", which parses to 5.
            // Any other type, or null, gives minValue. A non-numeric string makes parseInt throw.
            Integer intDefault = (Integer) (!(defaultValue instanceof Integer) ? null : defaultValue);
            if (intDefault != null) {
                defaultInt = intDefault;
            } else {
                String stringDefault = (String) (!(defaultValue instanceof String) ? null : defaultValue);
                defaultInt = stringDefault != null ? Integer.valueOf(Integer.parseInt(stringDefault)) : null;
            }
            intValue = defaultInt != null ? defaultInt.intValue() : this.minValue;
        }
        this.currentValue = intValue;
    }

    @Override
    protected View onCreateDialogView() {
        this.picker = new NumberPicker(getContext());
        NumberPicker numberPicker = this.picker;
        if (numberPicker != null) {
            // Fixed width of 100 dp so the dialog does not stretch the wheel; height wraps its
            // content.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtilsKt.dpToPx((Number) Integer.valueOf(100)), ViewGroup.LayoutParams.WRAP_CONTENT);
            numberPicker.setLayoutParams(layoutParams);
        }
        numberPicker = this.picker;
        if (numberPicker != null) {
            numberPicker.setMaxValue(this.maxValue);
        }
        numberPicker = this.picker;
        if (numberPicker != null) {
            numberPicker.setMinValue(this.minValue);
        }
        numberPicker = this.picker;
        if (numberPicker != null) {
            // getPersistedInt returns the stored value if there is one, and otherwise
            // currentValue.
            numberPicker.setValue(getPersistedInt(this.currentValue));
        }
        numberPicker = this.picker;
        if (numberPicker != null) {
            // Wrapping is off, so scrolling stops at minValue and maxValue instead of cycling
            // around.
            numberPicker.setWrapSelectorWheel(false);
        }
        return this.picker;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.valueView = view != null ? (TextView) view.findViewById(R.id.number_picker_preference_value) : null;
        TextView textView = this.valueView;
        if (textView != null) {
            // Before any dialog has been opened there is no picker, so this shows currentValue.
            textView.setText(String.valueOf(getSelectedValue()));
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // On cancel or dismiss, nothing is persisted and the shown text is left unchanged.
        if (positiveResult) {
            int selectedValue = getSelectedValue();
            persistInt(selectedValue);
            TextView textView = this.valueView;
            if (textView != null) {
                textView.setText(String.valueOf(selectedValue));
            }
        }
    }

    private final int getSelectedValue() {
        NumberPicker picker = this.picker;
        return picker != null ? picker.getValue() : this.currentValue;
    }
}
