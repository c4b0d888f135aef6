package app.core;

import app.host.ActivityHost;
import de.evlera.MainActivity;

public final class ActivityTask implements Runnable {
    public final int kind;
    public final Object target;

    public ActivityTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 need target to be a MainActivity; any other kind always ends in an
        // exception.
        switch (kind) {
            case 0:
                ((MainActivity) target).showNameDialog();
                break;
            case 1:
                ((MainActivity) target).showFindWordFragment();
                break;
            default:
                // No other kind is expected here.
                ((ActivityHost) target).getClass();
                throw null;
        }
    }
}
