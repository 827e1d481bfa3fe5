/*
 * Five junk categories; ordinal() follows declaration order, with AUDIO at 0.
 */
package app.clean.switchmap;

public enum JunkType {
    AUDIO, CACHE, EMOJI, IMAGE, RUBBISH_FILE
}
