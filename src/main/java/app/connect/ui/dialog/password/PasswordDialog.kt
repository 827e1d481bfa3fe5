package app.connect.ui.dialog.password

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.garvolia.wifionu.R
import com.useful.featurewifi.bean.WiFiBean

object PasswordDialog {
    /** A dialog titled with the SSID whose connect button hands the network and the typed password on. */
    fun show(activity: Activity, parent: ViewGroup, wifi: WiFiBean, onConnect: (WiFiBean, String) -> Unit): AlertDialog {
        val input = LayoutInflater.from(activity).inflate(R.layout.dialog_password, parent, false) as EditText
        return AlertDialog.Builder(activity)
            .setTitle(wifi.ssid)
            .setView(input)
            .setNegativeButton(R.string.str_cancel, null)
            .setPositiveButton(R.string.connect) { _, _ -> onConnect(wifi, input.text.toString()) }
            .show()
    }
}
