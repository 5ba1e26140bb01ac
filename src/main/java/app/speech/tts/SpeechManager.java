/*
 * Drives text-to-speech through the Baidu TTS client types behind one shared SpeechManager.
 * getInstance creates that object once and builds the engine only when storage permission checks
 * pass, trying again on later calls while the engine is still null. initEngine packs the
 * credentials, a fixed parameter map and this object as synthesis listener into a SpeechRequest
 * for OnlineSpeechEngine. The speak methods forward text to that engine and return silently when
 * there is none. Of the synthesizer callbacks, only onSpeechFinish acts, relaying to the listener
 * set through setListener or speakWithListener.
 */
package app.speech.tts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.speech.tts.request.OnlineSpeechEngine;
import app.speech.tts.request.SpeechEngine;
import app.speech.tts.request.SpeechRequest;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.HashMap;
import java.util.Map;

public class SpeechManager implements SpeechSynthesizerListener {

    public static final Object lock = new Object();
    public static SpeechManager instance;
    public TtsMode ttsMode = TtsMode.ONLINE;
    public boolean enabled = true;
    public Context context;
    public SpeechEngine engine;
    public SpeechSynthesizerListener listener;

    public static SpeechManager getInstance(Context context) {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one. Only the first
        // caller's context is kept.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SpeechManager(context);
                }
            }
        }
        // Engine creation is separate from instance creation, so a call made before permission is
        // granted leaves engine null and a later call after the grant builds it.
        if(instance.engine == null && hasStoragePermission(context)){
            instance.initEngine();
        }
        return instance;
    }

    public static boolean hasStoragePermission(Context context) {
        // Below Android M permissions are granted at install, so the result is true; otherwise
        // both write and read external storage must be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
    }

    public SpeechManager(Context context) {
        this.context = context;
    }
    public final void logError(int code, String method) {
        if (code != 0) {
            String msg = "error code :" + code + " method:" + method
                    + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ";
        }
    }

    public Map<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "5");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        return params;
    }

    public void initEngine() {
        Map<String, String> params = buildParams();
        SpeechRequest request = new SpeechRequest(SpeechCredentials.appId,
                SpeechCredentials.apiKey,
                SpeechCredentials.secretKey,
                ttsMode, params, this);
        this.engine = new OnlineSpeechEngine(context, request, null);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void speak(String text){
        if (engine == null) {
            return;
        }
        int result = engine.speak(text);
        logError(result, "speak");
    }

    /**
     * Only this method checks the setEnabled switch; speak ignores enabled.
     */
    public void speakIfEnabled(String text){
        if(!enabled){
            return;
        }
        speak(text);
    }

    public void speakWithListener(String text,SpeechSynthesizerListener listener){
        // The listener is stored before the engine check, so it is replaced even when nothing is
        // spoken.
        setListener(listener);
        if (engine == null) {
            return;
        }
        int result = engine.speak(text);
        logError(result, "speak");
    }

    @Override
    public void onSynthesizeStart(String s) {
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {

    }

    @Override
    public void onSynthesizeFinish(String s) {

    }

    @Override
    public void onSpeechStart(String s) {

    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    @Override
    public void onSpeechFinish(String s) {
        // Exceptions from the caller's listener are swallowed so they do not propagate back into
        // the synthesizer that invoked this callback.
        try{
            if(null != listener){
                listener.onSpeechFinish(s);
            }
        }catch (Exception ignore){

        }
    }

    @Override
    public void onError(String s, SpeechError speechError) {

    }
}
