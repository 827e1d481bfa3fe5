/*
 * Seven security items; values() returns them in declared order.
 */
package app.clean.switchmap;

public enum WifiSecurityItem {
    WIFI_CONNECT, INTERNET, DNS, ARP, FAKE, ENCRYPT, WPS
}
