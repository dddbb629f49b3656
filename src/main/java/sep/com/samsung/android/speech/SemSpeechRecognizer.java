package sep.com.samsung.android.speech;

/**
 * The Class SemSpeechRecognizer.
 */
public class SemSpeechRecognizer {

    private com.samsung.android.speech.SemSpeechRecognizer mSemSpeechRecognizer;

    /**
     * Instantiates a new sem speech recognizer compat.
     */
    public SemSpeechRecognizer() {
        // One platform recognizer per wrapper, created here and reused by every isEnabled call.
        mSemSpeechRecognizer = new com.samsung.android.speech.SemSpeechRecognizer();
    }

    /**
     * Checks if is enabled.
     *
     * @param engineId the engine id
     * @return true, if is enabled
     */

    public boolean isEnabled(int engineId) {
        return mSemSpeechRecognizer.isEnabled(engineId);
    }
}
