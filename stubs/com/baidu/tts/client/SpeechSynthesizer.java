// Baidu TTS SDK SpeechSynthesizer: plain stand-in; keeps what it is asked to say (SPOKEN) and calls its listener.
package com.baidu.tts.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    /** Every text passed to speak, in order, from all instances; a test reads and clears it. */
    public static final List<String> SPOKEN = new ArrayList<>();

    private static SpeechSynthesizer instance;

    public Context context;
    public SpeechSynthesizerListener listener;
    public String appId;
    public String apiKey;
    public String secretKey;
    public TtsMode mode;
    public final Map<String, String> params = new HashMap<>();

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int initTts(TtsMode mode) {
        this.mode = mode;
        return 0;
    }

    /** Keeps the text, then reports synthesis and playback as started and finished; returns 0 (no error). */
    public int speak(String text) {
        String utteranceId;
        synchronized (SPOKEN) {
            utteranceId = String.valueOf(SPOKEN.size());
            SPOKEN.add(text);
        }
        SpeechSynthesizerListener l = listener;
        if (l != null) {
            l.onSynthesizeStart(utteranceId);
            l.onSynthesizeFinish(utteranceId);
            l.onSpeechStart(utteranceId);
            l.onSpeechFinish(utteranceId);
        }
        return 0;
    }
}
