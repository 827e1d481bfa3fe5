/*
 * Holds the views of the clean-animation layout, each looked up by id once in the private
 * constructor; inflate() is the only way to build one.
 */
package wifi.ui.screens.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.garvolia.wifionu.R;

/** View binding of R.layout.activity_feature_clean_lottie, written as the generator would write it. */
public final class ActivityFeatureCleanLottieBinding {
    private final LinearLayout rootView;
    public final LottieAnimationView animationView;
    public final TextView appName;
    public final TextView cacheSize;

    private ActivityFeatureCleanLottieBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.animationView = rootView.findViewById(R.id.animation_view);
        this.appName = rootView.findViewById(R.id.app_name);
        this.cacheSize = rootView.findViewById(R.id.cache_size);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFeatureCleanLottieBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller places the root; the cast needs
        // the layout's root to be a LinearLayout.
        View root = inflater.inflate(R.layout.activity_feature_clean_lottie, null, false);
        return new ActivityFeatureCleanLottieBinding((LinearLayout) root);
    }
}
