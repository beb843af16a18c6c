package san.handler;

/**
 * What the SDK's caller gives with an action: where a page or a download comes from.
 */
public class ActionParam {
    public String pageExtra;
    public String pageSource;
    public String downloadSource;
}
