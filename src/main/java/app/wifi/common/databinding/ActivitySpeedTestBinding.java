/*
 * Holds the speed-test screen's root and its back, unit and value TextViews. SpeedTestActivity
 * writes the measured speed, or a failure text, into the last two.
 */
package app.wifi.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garvolia.wifionu.R;

/** View binding of R.layout.activity_speed_test, written as the generator would write it. */
public final class ActivitySpeedTestBinding {
    private final LinearLayout rootView;
    public final TextView backButton;
    public final TextView speedUnit;
    public final TextView speedValue;

    private ActivitySpeedTestBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.back_button);
        this.speedUnit = rootView.findViewById(R.id.speed_unit);
        this.speedValue = rootView.findViewById(R.id.speed_value);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The tree is inflated detached and then cast, so a root other than LinearLayout throws
     * ClassCastException here.
     */
    public static ActivitySpeedTestBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_speed_test, null, false);
        return new ActivitySpeedTestBinding((LinearLayout) root);
    }
}
