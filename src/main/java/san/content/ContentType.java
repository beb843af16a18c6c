package san.content;

/**
 * Content category of a download.
 */
public enum ContentType {
    APP
}
