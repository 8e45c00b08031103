package lighting.lumio.ui.widget.picker;

import a.a.g_2;
import a.e.a.c_2;
import a.e.b.k;
import a.f_2;
import a.l;

import java.util.List;

import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.LightState;

public interface ColorPicker {
  void setLights(List<? extends Lamp> lights, boolean animate);

  void setLight(Lamp light, boolean animate);

  void setState(LightState state, boolean animate);

  void setStates(List<LightState> states, boolean animate);

  void setChangeListener(c_2<? super Integer, ? super List<? extends f_2<? extends Lamp, LightState>>, l> listener);

  /**
   * Static helpers for default arguments. In the mask overloads, bit 2 means animate was omitted
   * and defaults to true. A non-null marker always throws.
   */
  final class DefaultImpls {

        public static void setLights(ColorPicker picker, List lights, boolean animate, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLights");
            }
            // Example: mask 2 forces animate to true, while mask 0 keeps the passed value.
            if ((2 & mask) != 0) {
                animate = true;
            }
            picker.setLights(lights, animate);
        }

        public static void setLight(ColorPicker picker, Lamp light, boolean animate) {
            // k.b checks the argument under its parameter name before it is used.
            k.b(light, "light");
            // The single lamp goes through g_2.a to setLights, so one-lamp calls share the list
            // path.
            picker.setLights(g_2.a(light), animate);
        }

        public static void setLight(ColorPicker picker, Lamp light, boolean animate, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLight");
            }
            if ((2 & mask) != 0) {
                animate = true;
            }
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

        public static void setState(ColorPicker picker, LightState state, boolean animate) {
            k.b(state, "state");
            // Forwarding to setStates rather than setState lets an implementation of setState
            // delegate here without calling itself.
            picker.setStates(g_2.a(state), animate);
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
