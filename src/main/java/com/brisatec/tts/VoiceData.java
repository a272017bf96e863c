package com.brisatec.tts;

import android.speech.tts.Voice;

/**
 * One of the engine's voices in the voice picker, shown by its name.
 */
public class VoiceData {
    private final String voiceName;
    private final Voice voice;

    public VoiceData(String voiceName, Voice voice) {
        this.voiceName = voiceName;
        this.voice = voice;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public Voice getVoice() {
        return voice;
    }

    @Override
    public String toString() {
        return voiceName;
    }
}
