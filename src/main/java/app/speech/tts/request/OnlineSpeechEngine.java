package app.speech.tts.request;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * The speech engine over the Baidu online synthesizer, set up from a SpeechRequest: credentials,
 * parameters, mode and the listener of its callbacks (which come straight to the listener, so the
 * handler argument is not needed).
 */
public class OnlineSpeechEngine implements SpeechEngine {
    private final SpeechSynthesizer synthesizer;
    private final int initResult;

    public OnlineSpeechEngine(Context context, SpeechRequest request, Handler handler) {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(request.getListener());
        synthesizer.setAppId(request.getAppId());
        synthesizer.setApiKey(request.getApiKey(), request.getSecretKey());
        Map<String, String> params = request.getParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                synthesizer.setParam(e.getKey(), e.getValue());
            }
        }
        initResult = synthesizer.initTts(request.getMode());
    }

    @Override
    public int speak(String text) {
        return initResult != 0 ? initResult : synthesizer.speak(text);
    }
}
