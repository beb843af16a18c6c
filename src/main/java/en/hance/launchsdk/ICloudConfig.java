package en.hance.launchsdk;

/**
 * The developer's cloud configuration.
 */
public interface ICloudConfig {
}
