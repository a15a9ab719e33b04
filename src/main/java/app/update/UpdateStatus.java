/*
 * Singleton that holds the version code, upgrade URL and ready flag read by the update code, with
 * shortcuts to UpdateManager and to a new UpgradeTask. setState must run before a request, because
 * UpgradeRepository reads the URL from here and it starts empty.
 */
package app.update;

import app.context.GlobalContext;

/**
 * Holds the app version code (versionCode), the upgrade request URL (upgradeUrl) and a ready flag.
 */
public class UpdateStatus {

    private int versionCode = 0;
    private String upgradeUrl = "";
    private boolean ready = false;

    public static UpdateStatus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public boolean checkUpgrade() {
        return UpdateManager.getInstance().hasUpgrade();
    }

    public void setState(int versionCode, String upgradeUrl, boolean ready) {
        this.versionCode = versionCode;
        this.upgradeUrl = upgradeUrl;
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
        // Registers this instance in GlobalContext under its own class when the holder first
        // creates it.
        GlobalContext.getInstance().put(UpdateStatus.class, this);
    }

    public static class InstanceHolder {
        public static UpdateStatus INSTANCE = new UpdateStatus();

        private InstanceHolder() {
        }
    }

}
