package app.clean.switchmap;

/** The steps of the Wi-Fi check, in the order WifiCheckActivity runs them. */
public enum NetworkCheckStep {
    PROGRESS_SCAN, ROUTER_LOAD_CHECK, LEVEL_CHECK, NETWORK_DELAY
}
