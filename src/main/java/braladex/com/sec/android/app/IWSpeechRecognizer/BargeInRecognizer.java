/*
 * Checks whether barge-in is enabled for a wakeup engine ID, using a SemSpeechRecognizer on SEP
 * devices and the IWSpeechRecognizer BargeInRecognizer elsewhere.
 */
package braladex.com.sec.android.app.IWSpeechRecognizer;

import braladex.BralaDexUtil;

import sep.com.samsung.android.speech.SemSpeechRecognizer;

public class BargeInRecognizer {

    private SemSpeechRecognizer mSemSpeechRecognizer;
    private com.sec.android.app.IWSpeechRecognizer.BargeInRecognizer mBargeInRecognizer;

    /**
     * Only one of the two recognizer fields is created and the other stays null, so
     * isBargeInEnabled relies on isSEPDevice() answering the same way later.
     */
    public BargeInRecognizer() {
        if (BralaDexUtil.isSEPDevice()) {
            mSemSpeechRecognizer = new SemSpeechRecognizer();
        } else {
            mBargeInRecognizer = new com.sec.android.app.IWSpeechRecognizer.BargeInRecognizer();
        }
    }

    public boolean isBargeInEnabled(int mWakeupEngineId) {
        if (BralaDexUtil.isSEPDevice()) {
            return mSemSpeechRecognizer.isEnabled(mWakeupEngineId);
        } else {
            return mBargeInRecognizer.isBargeInEnabled(mWakeupEngineId);
        }
    }

}
