/*
 * Process-wide flag the player sets on start and clears when playback or focus ends.
 */
package app.tts;

public final class TtsFlags {

    public static boolean enabled;
}
