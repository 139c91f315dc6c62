/*
 * Drives the countdown view's animation in 30 ms passes. Each pass grows the text, fades its color
 * and reposts itself. After about a second of passes it steps the number down and notifies the
 * listener.
 */
package com.sydatix.activity.history.gps;

class DownCountTicker implements Runnable {
    final DownCountView view;

    DownCountTicker(DownCountView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // elapsed rises by 30 per pass, so counting from 0 this fires once it reaches 1020, after
        // 34 passes.
        if (this.view.elapsed > 1000) {
            this.view.elapsed = 0;
            this.view.currentValue--;
            if (this.view.currentValue <= 0) {
                if (this.view.listener != null) {
                    this.view.listener.onFinish();
                }
                // Restoring startValue and returning without reposting ends the loop; for example,
                // starting at 3 the listener hears onTick(2), then onTick(1), then onFinish.
                this.view.currentValue = this.view.startValue;
                this.view.resetState();
                return;
            }

            if (this.view.listener != null) {
                this.view.listener.onTick(this.view.currentValue);
            }
            this.view.resetState();
        }
        this.view.textSize += this.view.textSizeStep;
        this.view.alpha -= this.view.scaleStep;
        this.view.currentColor = this.view.withAlpha(this.view.textColor, this.view.alpha);
        this.view.elapsed += 30;
        this.view.invalidate();
        this.view.postDelayed(this.view.tickTask, 30);
    }
}
