/*
 * Inflates the clean-result layout and holds its LinearLayout root and three TextViews. Each
 * TextView is looked up by id once, when the binding is built. Callers use inflate, then pass
 * getRoot() to setContentView.
 */
package app.wifi.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garvolia.wifionu.R;

/** View binding of R.layout.activity_clean_result, written as the generator would write it. */
public final class ActivityCleanResultBinding {
    private final LinearLayout rootView;
    public final TextView backButton;
    public final TextView resultContent;
    public final TextView resultTitle;

    private ActivityCleanResultBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.back_button);
        this.resultContent = rootView.findViewById(R.id.result_content);
        this.resultTitle = rootView.findViewById(R.id.result_title);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's own layout_ attributes are not turned into layout parameters
     * here. The cast throws if the layout's root is not a LinearLayout.
     */
    public static ActivityCleanResultBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_clean_result, null, false);
        return new ActivityCleanResultBinding((LinearLayout) root);
    }
}
