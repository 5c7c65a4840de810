/*
 * Single no-argument callback for timer ticks.
 */
package app.control;

public interface TimerListener {
    void onTimer();
}
