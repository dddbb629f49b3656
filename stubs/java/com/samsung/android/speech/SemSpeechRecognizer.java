// Stand-in for the device maker's speech recognizer (newer framework API): a phone without it has
// no wake-up engine enabled.
package com.samsung.android.speech;

public class SemSpeechRecognizer {

    public boolean isEnabled(int engineId) {
        return false;
    }
}
