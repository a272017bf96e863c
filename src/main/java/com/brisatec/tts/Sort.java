/*
 * Orders voices by name with case-sensitive String.compareTo, so uppercase letters sort before
 * lowercase ones.
 */
package com.brisatec.tts;

import java.util.Comparator;

public class Sort implements Comparator<VoiceData> {

    @Override
    public int compare(VoiceData lhs, VoiceData rhs) {
        return lhs.getVoiceName().compareTo(rhs.getVoiceName());

    }
}
