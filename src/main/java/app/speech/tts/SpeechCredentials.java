/*
 * Holds the app id and key strings that SpeechManager.initEngine copies into each SpeechRequest.
 */
package app.speech.tts;

public class SpeechCredentials {
    public static String appId = "YOUR_APP_ID";
    public static String apiKey = "YOUR_API_KEY";
    public static String secretKey = "YOUR_SECRET_KEY";

    public SpeechCredentials() {
    }

}
