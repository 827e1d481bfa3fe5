/*
 * Adapter for the Wi-Fi list. Callers fill the public data list, set the two click callbacks and
 * call refresh. Each bind then draws one WiFiBean as a row and sends row taps and detail-button
 * taps, with that row's bean, to the callbacks.
 */
package app.wifi.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvolia.wifionu.R
import com.useful.featurewifi.bean.WiFiBean

/** One row a WiFiBean of data: SSID, security and signal, a marker on the connected one. */
class WifiListAdapter : RecyclerView.Adapter<WifiListAdapter.Holder>() {
    val data = mutableListOf<WiFiBean>()
    /**
     * Both callbacks start as no-ops, so taps do nothing until a setter is called.
     */
    private var onItemClick: (WiFiBean) -> Unit = {}
    private var onDetailClick: (WiFiBean) -> Unit = {}

    fun setOnItemClick(click: (WiFiBean) -> Unit) {
        onItemClick = click
    }

    fun setOnDetailClick(click: (WiFiBean) -> Unit) {
        onDetailClick = click
    }

    /**
     * Rebinds every row, since nothing records which entries of data changed; call it after any
     * change to data.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh() = notifyDataSetChanged()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.wifi_name)
        val info: TextView = view.findViewById(R.id.wifi_info)
        val state: TextView = view.findViewById(R.id.wifi_state)
        val detail: TextView = view.findViewById(R.id.btn_detail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_wifi, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val wifi = data[position]
        val context = holder.itemView.context
        holder.name.text = wifi.ssid
        val security = context.getString(if (wifi.isOpen) R.string.open_network else R.string.secured)
        // Security text, a dot, then the level, for example the secured string followed by "· -60
        // dBm".
        holder.info.text = "$security · ${wifi.level} dBm"
        // This is set in both cases because holders are recycled; a holder that once showed the
        // connected marker would otherwise keep it.
        holder.state.visibility = if (wifi.state == 0) View.VISIBLE else View.GONE
        // The listeners are replaced on each bind, so a recycled holder reports the bean it
        // currently shows.
        holder.itemView.setOnClickListener { onItemClick(wifi) }
        holder.detail.setOnClickListener { onDetailClick(wifi) }
    }
}
