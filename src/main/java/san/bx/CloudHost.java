package san.bx;

import san.hosts.HostConfig;

/**
 * The cloud config host: the "config_host" of the hosts setting ({@link HostConfig}).
 */
public class CloudHost {
    public static String getConfigHost() {
        return HostConfig.getConfigValue("config_host", "https://config-host.example/config");
    }
}
