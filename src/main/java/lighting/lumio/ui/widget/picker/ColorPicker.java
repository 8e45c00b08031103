/*
 * Declares how a color picker is fed lamps or light states and how it reports changes to a
 * listener. DefaultImpls holds static helpers for the single-item setters and for calls with
 * omitted arguments. The one-item setters wrap their argument in a list and forward it to the list
 * setter. The mask forms fill in animate, then forward to the matching interface method.
 */
package lighting.lumio.ui.widget.picker;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.LightState;

public interface ColorPicker {
  void setLights(List<? extends Lamp> lights, boolean animate);

  void setLight(Lamp light, boolean animate);

  void setState(LightState state, boolean animate);

  void setStates(List<LightState> states, boolean animate);

  /**
   * The listener receives an Integer and a list of lamp and state pairs.
   */
  void setChangeListener(Function2<? super Integer, ? super List<? extends Pair<? extends Lamp, LightState>>, Unit> listener);

  final class DefaultImpls {

        public static void setLights(ColorPicker picker, List lights, boolean animate, int mask, Object marker) {
            // A non-null marker makes this helper throw UnsupportedOperationException before
            // anything is forwarded.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLights");
            }
            // When bit value 2 is set in mask, animate becomes true whatever was passed. For
            // example, mask 2 or 3 with animate false still forwards true, while mask 1 keeps
            // false.
            if ((2 & mask) != 0) {
                animate = true;
            }
            picker.setLights(lights, animate);
        }

        public static void setLight(ColorPicker picker, Lamp light, boolean animate) {
            // The argument is checked for null, under its parameter name, before it is used.
            Intrinsics.checkParameterIsNotNull(light, "light");
            // The single lamp goes through listOf to setLights, so one-lamp calls share the list
            // path.
            picker.setLights(CollectionsKt.listOf(light), animate);
        }

        public static void setLight(ColorPicker picker, Lamp light, boolean animate, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLight");
            }
            if ((2 & mask) != 0) {
                animate = true;
            }
            // Unlike the three-argument helper, this one calls the picker's own setLight, so an
            // implementation's override of setLight is used.
            picker.setLight(light, animate);
        }

        public static void setStates(ColorPicker picker, List lights, boolean animate, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setStates");
            }
            if ((2 & mask) != 0) {
                animate = true;
            }
            picker.setStates(lights, animate);
        }

        /**
         * Mirrors setLight: the single state is wrapped in a one-element list and sent to
         * setStates.
         */
        public static void setState(ColorPicker picker, LightState state, boolean animate) {
            Intrinsics.checkParameterIsNotNull(state, "state");
            picker.setStates(CollectionsKt.listOf(state), animate);
        }

        public static void setState(ColorPicker picker, LightState state, boolean animate, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setState");
            }
            if ((2 & mask) != 0) {
                animate = true;
            }
            picker.setState(state, animate);
        }
    }

}
