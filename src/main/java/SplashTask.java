import java.util.TimerTask;

/** The timed action to dismiss the splash screen. */
final class SplashTask extends TimerTask {

    /** The splash screen to dismiss. */
    private final SplashCanvas owner;

    /** Creates a task associated with the given splash screen. */
    SplashTask(SplashCanvas owner) {
        // The task keeps a single splash canvas, and dismissing it is its only job.
        this.owner = owner;
    }

    /** Dismisses the associated splash screen. */
    public final void run() {
        // Dismisses through the canvas, which also cancels the shared timer.
        this.owner.dismiss();
    }

}
