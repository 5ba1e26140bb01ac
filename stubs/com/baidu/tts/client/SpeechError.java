// Baidu TTS SDK SpeechError: plain stand-in (the stand-in synthesizer reports no errors).
package com.baidu.tts.client;

public class SpeechError {
}
