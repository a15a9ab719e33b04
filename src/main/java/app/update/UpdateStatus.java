package app.update;

import app.context.GlobalContext;

/**
 * Holds status, message and ready flag; message is also read as the upgrade request URL.
 */
public class UpdateStatus {

    private int status = 0;
    private String message = "";
    private boolean ready = false;

    public static UpdateStatus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean checkUpgrade() {
        return UpdateManager.getInstance().hasUpgrade();
    }

    /**
     * All three values are replaced together, so callers must pass the current values for any they
     * want kept.
     */
    public void setState(int status, String message, boolean ready) {
        this.status = status;
        this.message = message;
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public UpdateAction createAction(boolean forceNewLoader) {
        return new UpgradeTask(forceNewLoader);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    private UpdateStatus() {
        // Registers itself in the global context when the holder class first loads.
        GlobalContext.getInstance().put(UpdateStatus.class, this);
    }

    public static class InstanceHolder {
        public static UpdateStatus INSTANCE = new UpdateStatus();

        private InstanceHolder() {
        }
    }

}
