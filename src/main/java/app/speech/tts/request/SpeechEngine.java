package app.speech.tts.request;

/**
 * What SpeechManager speaks through: a text in, the synthesizer's result code out (0 = queued).
 */
public interface SpeechEngine {
    int speak(String text);
}
