package app.speech.tts.request;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * Builds the Baidu synthesizer (the caller's main-thread handler is not needed: the listener gets the callbacks) from a SpeechRequest (credentials, mode, params, listener) and speaks through it.
 */
public class OnlineSpeechEngine implements SpeechEngine {
    private final SpeechSynthesizer synthesizer;

    public OnlineSpeechEngine(Context context, SpeechRequest request, Handler mainHandler) {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(request.getListener());
        synthesizer.setAppId(request.getAppId());
        synthesizer.setApiKey(request.getApiKey(), request.getSecretKey());
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            synthesizer.setParam(param.getKey(), param.getValue());
        }
        synthesizer.initTts(request.getMode());
    }

    @Override
    public int speak(String text) {
        return synthesizer.speak(text);
    }
}
