// Baidu TTS SDK TtsMode: plain stand-in.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
