/*
 * Carries everything one engine needs: the three credential strings, the TtsMode, a parameter map
 * and the listener for synthesis callbacks. Fields are public and also exposed through getters,
 * and the no-argument constructor leaves all of them null.
 */
package app.speech.tts.request;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

public class SpeechRequest {
    public SpeechSynthesizerListener listener;

    public SpeechRequest() {

    }

    public SpeechRequest(String appId, String apiKey, String secretKey, TtsMode mode, Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.mode = mode;
        this.params = params;
        this.listener = listener;
    }

    public String appId;
    public String apiKey;
    public String secretKey;
    public TtsMode mode;
    public Map<String, String> params;

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }

    /**
     * Returns the stored map itself, so changes made through it show in this request.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getMode() {
        return mode;
    }
}
