package san.ah;

import san.common.SettingsStore;
import san.util.AppContextHolder;

/**
 * Keeps the cpt and offline configs that the cloud config brings.
 */
public class ConfigApplier {
    public static void setCptConfig(String config) {
        SettingsStore.putString(AppContextHolder.getAppContext(), "cpt_config", config);
    }

    public static void setOfflineConfig(String config) {
        SettingsStore.putString(AppContextHolder.getAppContext(), "offline_config", config);
    }
}
