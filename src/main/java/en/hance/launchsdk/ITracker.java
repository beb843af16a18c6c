package en.hance.launchsdk;

/**
 * The developer's tracker for ad event data.
 */
public interface ITracker {
}
