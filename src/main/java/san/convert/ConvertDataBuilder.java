/*
 * Base for builders that turn a ConvertIntent, kept for subclasses, into primary and secondary
 * JSON results; ResultJson is a JSONObject with nothing added.
 */
package san.convert;

import com.brivatix.convert.database.ConvertIntent;

import org.json.JSONObject;

public abstract class ConvertDataBuilder {
    protected ConvertIntent convertIntent;

    public ConvertDataBuilder(ConvertIntent convertIntent) {
        this.convertIntent = convertIntent;
    }

    public abstract ResultJson getPrimaryData();

    public abstract ResultJson getSecondaryData();

    public static class ResultJson extends JSONObject {
    }
}
