/*
 * Binds the main screen's layout, whose root is a DrawerLayout. It gives typed fields for the
 * Wi-Fi header, the list, two status panels, the toolbar buttons and the drawer's navigation
 * entries. inflate builds the tree detached, the constructor resolves every field by id once, and
 * the caller sets getRoot() as the content view. A field whose id is missing from the layout holds
 * null.
 */
package app.wifi.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.garvolia.wifionu.R;

/** View binding of R.layout.activity_main, written as the generator would write it. */
public final class ActivityMainBinding {
    private final DrawerLayout rootView;
    public final TextView btnCloseDrawer;
    public final Button btnEnableWifi;
    public final TextView btnMenu;
    public final TextView btnScan;
    public final DrawerLayout drawerLayout;
    public final TextView navBoot;
    public final TextView navClean;
    public final TextView navCpu;
    public final TextView navSetting;
    public final TextView navSpeedTest;
    public final TextView navWifiCheck;
    public final TextView navWifiDetail;
    public final TextView refreshIcon;
    public final LinearLayout statueNoLocationPermissionLayout;
    public final LinearLayout statueWifiNotEnable;
    public final ImageView wifiIcon;
    public final RecyclerView wifiList;
    public final TextView wifiSsid;

    /**
     * Every child field is looked up here and never again, so the layout's ids are only checked
     * while the binding is built.
     */
    private ActivityMainBinding(DrawerLayout rootView) {
        this.rootView = rootView;
        this.btnCloseDrawer = rootView.findViewById(R.id.btn_close_drawer);
        this.btnEnableWifi = rootView.findViewById(R.id.btn_enable_wifi);
        this.btnMenu = rootView.findViewById(R.id.btn_menu);
        this.btnScan = rootView.findViewById(R.id.btn_scan);
        // drawerLayout is the root itself, not a child found by id. Opening or closing the drawer
        // through it acts on the same object that getRoot() returns.
        this.drawerLayout = rootView;
        this.navBoot = rootView.findViewById(R.id.nav_boot);
        this.navClean = rootView.findViewById(R.id.nav_clean);
        this.navCpu = rootView.findViewById(R.id.nav_cpu);
        this.navSetting = rootView.findViewById(R.id.nav_setting);
        this.navSpeedTest = rootView.findViewById(R.id.nav_speed_test);
        this.navWifiCheck = rootView.findViewById(R.id.nav_wifi_check);
        this.navWifiDetail = rootView.findViewById(R.id.nav_wifi_detail);
        this.refreshIcon = rootView.findViewById(R.id.refresh_icon);
        this.statueNoLocationPermissionLayout = rootView.findViewById(R.id.statue_no_location_permission_layout);
        this.statueWifiNotEnable = rootView.findViewById(R.id.statue_wifi_not_enable);
        this.wifiIcon = rootView.findViewById(R.id.wifi_icon);
        this.wifiList = rootView.findViewById(R.id.wifi_list);
        this.wifiSsid = rootView.findViewById(R.id.wifi_ssid);
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_main, null, false);
        // The layout's root must be a DrawerLayout; any other root makes this cast throw
        // ClassCastException.
        return new ActivityMainBinding((DrawerLayout) root);
    }
}
