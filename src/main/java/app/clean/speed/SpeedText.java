/*
 * Formats a rate given in bytes per second as a number string and a unit, stepping up by 1024 from
 * B/S through KB/S and MB/S to GB/S.
 */
package app.clean.speed;

import java.text.DecimalFormat;

public class SpeedText {
    public String value;
    public String unit;

    public SpeedText(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * Zero gives "0" KB/S. B/S and KB/S use whole numbers and MB/S and GB/S one decimal; for
     * example 1,572,864 becomes 1536 KB, then "1.5" MB/S. Negative input falls under 1024 and
     * formats as B/S; 1024 GB/S or more returns null.
     */
    public static SpeedText fromBytesPerSecond(float v) {
        DecimalFormat integerFormat = new DecimalFormat("0");
        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        if (v == 0) {
            return new SpeedText("0", "KB/S");
        }

        double value = v;
        if (value < 1024) {
            return new SpeedText(integerFormat.format(value), "B/S");
        }

        value /= 1024.0;
        if (value < 1024.0) {
            return new SpeedText(integerFormat.format(value), "KB/S");
        }

        value /= 1024.0;
        if (value < 1024.0) {
            return new SpeedText(decimalFormat.format(value), "MB/S");
        }

        value /= 1024.0;
        if (value >= 1024.0) {
            return null;
        } else {
            return new SpeedText(decimalFormat.format(value), "GB/S");
        }
    }
}
