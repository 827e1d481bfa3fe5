/*
 * Wraps the settings layout: its LinearLayout root plus the back, privacy and user-agreement
 * TextViews. Each is found by id in the constructor, so screens can set listeners without their
 * own lookups.
 */
package app.wifi.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garvolia.wifionu.R;

/** View binding of R.layout.activity_setting, written as the generator would write it. */
public final class ActivitySettingBinding {
    private final LinearLayout rootView;
    public final TextView backButton;
    public final TextView privacyButton;
    public final TextView userAgreementButton;

    /**
     * An id that is absent from the layout leaves its field null, because findViewById returns
     * null rather than throwing.
     */
    private ActivitySettingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.back_button);
        this.privacyButton = rootView.findViewById(R.id.privacy_button);
        this.userAgreementButton = rootView.findViewById(R.id.user_agreement_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_setting, null, false);
        return new ActivitySettingBinding((LinearLayout) root);
    }
}
