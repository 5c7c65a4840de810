package ocr.recognize;

/**
 * Interface definition for a callback to be invoked when a task finished.
 */
public interface OnFinishListener {

    /**
     * Called when the task finishes; no result is passed back.
     */
    public void onFinish();
}
