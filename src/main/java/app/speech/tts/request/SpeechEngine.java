package app.speech.tts.request;

/**
 * Speaks a text; the answer is the synthesizer's result code, 0 when the text was taken.
 */
public interface SpeechEngine {
    int speak(String text);
}
