/*
 * Binds the Wi-Fi check layout. WifiCheckActivity appends one line per step to checkResult and
 * sets checkProgress to the number of steps finished; the root and back button complete the
 * binding.
 */
package app.wifi.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.garvolia.wifionu.R;

/** View binding of R.layout.activity_wifi_check, written as the generator would write it. */
public final class ActivityWifiCheckBinding {
    private final LinearLayout rootView;
    public final TextView backButton;
    public final ProgressBar checkProgress;
    public final TextView checkResult;

    /**
     * The lookups run once, here. If the layout lacks one of these ids, that field is null from
     * then on.
     */
    private ActivityWifiCheckBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.back_button);
        this.checkProgress = rootView.findViewById(R.id.check_progress);
        this.checkResult = rootView.findViewById(R.id.check_result);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root is inflated with no parent and not attached, so the caller must set it as the
     * content view.
     */
    public static ActivityWifiCheckBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_wifi_check, null, false);
        return new ActivityWifiCheckBinding((LinearLayout) root);
    }
}
