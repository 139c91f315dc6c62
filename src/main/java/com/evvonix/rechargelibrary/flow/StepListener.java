/*
 * Receives integer progress updates and a signal when the step finishes.
 */
package com.evvonix.rechargelibrary.flow;

public interface StepListener {
    public void onProgress(int progress);
    public void onFinished();
}
