// Stand-in for the device maker's barge-in recognizer (older framework API): a phone without it has
// no wake-up engine enabled.
package com.sec.android.app.IWSpeechRecognizer;

public class BargeInRecognizer {

    public boolean isBargeInEnabled(int engineId) {
        return false;
    }
}
