package app.core;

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
        // Kinds 0 to 2 need target to be a MainActivity; any other kind does nothing.
        switch (kind) {
            case 0:
                ((MainActivity) target).showNameDialog();
                break;
            case 1:
                ((MainActivity) target).showFindWordFragment();
                break;
            case 2:
                ((MainActivity) target).showPlayerDialogOrLogin();
                break;
            default:
                // No other kind is expected here.
                break;
        }
    }
}
