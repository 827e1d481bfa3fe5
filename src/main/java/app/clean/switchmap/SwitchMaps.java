/*
 * Holds one int array per enum, each sized to that enum's constant count and indexed by ordinal. A
 * switch over array[e.ordinal()] therefore chooses its case by a fixed number rather than by the
 * ordinal itself. The listed constants get numbers from 1 upward in the order written, and any
 * constant not assigned here keeps 0, a number none of them uses.
 */
package app.clean.switchmap;

/**
 * Ordinal lookup tables used by switch statements over the enums of this package.
 */
public final class SwitchMaps {
    /**
     * Created at declaration; the other two arrays are created inside the static block just before
     * they are filled.
     */
    public static final int[] $SwitchMap$app$clean$switchmap$JunkType = new int[JunkType.values().length];
    public static final int[] $SwitchMap$app$clean$switchmap$NetworkCheckStep;
    public static final int[] $SwitchMap$app$clean$switchmap$WifiSecurityItem;

    static {
        // AUDIO gets 1 through RUBBISH_FILE 5; a new JunkType constant needs its own line here to
        // get a non-zero number.
        $SwitchMap$app$clean$switchmap$JunkType[JunkType.AUDIO.ordinal()] = 1;
        $SwitchMap$app$clean$switchmap$JunkType[JunkType.CACHE.ordinal()] = 2;
        $SwitchMap$app$clean$switchmap$JunkType[JunkType.EMOJI.ordinal()] = 3;
        $SwitchMap$app$clean$switchmap$JunkType[JunkType.IMAGE.ordinal()] = 4;
        $SwitchMap$app$clean$switchmap$JunkType[JunkType.RUBBISH_FILE.ordinal()] = 5;
        // NetworkCheckStep entries run from 1 to 4.
        $SwitchMap$app$clean$switchmap$NetworkCheckStep = new int[NetworkCheckStep.values().length];
        $SwitchMap$app$clean$switchmap$NetworkCheckStep[NetworkCheckStep.PROGRESS_SCAN.ordinal()] = 1;
        $SwitchMap$app$clean$switchmap$NetworkCheckStep[NetworkCheckStep.ROUTER_LOAD_CHECK.ordinal()] = 2;
        $SwitchMap$app$clean$switchmap$NetworkCheckStep[NetworkCheckStep.LEVEL_CHECK.ordinal()] = 3;
        $SwitchMap$app$clean$switchmap$NetworkCheckStep[NetworkCheckStep.NETWORK_DELAY.ordinal()] = 4;
        // WifiSecurityItem entries run from 1 to 7; reordering the enum's constants changes only
        // their ordinals, not these numbers.
        $SwitchMap$app$clean$switchmap$WifiSecurityItem = new int[WifiSecurityItem.values().length];
        $SwitchMap$app$clean$switchmap$WifiSecurityItem[WifiSecurityItem.WIFI_CONNECT.ordinal()] = 1;
        $SwitchMap$app$clean$switchmap$WifiSecurityItem[WifiSecurityItem.INTERNET.ordinal()] = 2;
        $SwitchMap$app$clean$switchmap$WifiSecurityItem[WifiSecurityItem.DNS.ordinal()] = 3;
        $SwitchMap$app$clean$switchmap$WifiSecurityItem[WifiSecurityItem.ARP.ordinal()] = 4;
        $SwitchMap$app$clean$switchmap$WifiSecurityItem[WifiSecurityItem.FAKE.ordinal()] = 5;
        $SwitchMap$app$clean$switchmap$WifiSecurityItem[WifiSecurityItem.ENCRYPT.ordinal()] = 6;
        $SwitchMap$app$clean$switchmap$WifiSecurityItem[WifiSecurityItem.WPS.ordinal()] = 7;
    }
}
