/*
 * Binds the Wi-Fi detail layout's root, its back button and the single details TextView.
 * WifiDetailActivity writes its newline-joined lines into that TextView.
 */
package app.wifi.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garvolia.wifionu.R;

/** View binding of R.layout.activity_wifi_detail, written as the generator would write it. */
public final class ActivityWifiDetailBinding {
    private final LinearLayout rootView;
    public final TextView backButton;
    public final TextView details;

    /**
     * Built only through inflate, so each binding owns a fresh view tree.
     */
    private ActivityWifiDetailBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.back_button);
        this.details = rootView.findViewById(R.id.details);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityWifiDetailBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_wifi_detail, null, false);
        return new ActivityWifiDetailBinding((LinearLayout) root);
    }
}
