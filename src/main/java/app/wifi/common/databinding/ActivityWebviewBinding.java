/*
 * Gives WebviewActivity the webview layout's root, its back button and its WebView. All are
 * resolved by id once, when inflate builds the binding.
 */
package app.wifi.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garvolia.wifionu.R;

/** View binding of R.layout.activity_webview, written as the generator would write it. */
public final class ActivityWebviewBinding {
    private final LinearLayout rootView;
    public final TextView backButton;
    public final WebView webView;

    /**
     * These fields keep the same views for the binding's life; inflating again builds a new tree
     * with new views.
     */
    private ActivityWebviewBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.back_button);
        this.webView = rootView.findViewById(R.id.web_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityWebviewBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_webview, null, false);
        return new ActivityWebviewBinding((LinearLayout) root);
    }
}
