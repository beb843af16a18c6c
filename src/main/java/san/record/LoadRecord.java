/*
 * Holds one ad-load record parsed from JSON: load type, status, winning layer, timing and a list
 * of per-layer entries. parseFromJson fills the inherited fields through the parent, then the load
 * fields, then passes the "lfo" string to LayerInfo.parseLayerInfo, which builds one LayerInfo per
 * array object and attaches it through addLayerInfo. Each layer copies identifiers and the start
 * time from the record, so those must be set before layers are parsed.
 */
package san.record;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import san.validation.LayerInfoValidator;
import san.validation.LoadRecordValidator;

public class LoadRecord extends AdRecord {

    public int sts;
    public boolean cached;

    public String adType;

    public String winnerLayerId;
    public String winnerLayerName;

    /**
     * Stays null until the first layer is added, so a record with no parsed layers prints
     * layerInfoList=null.
     */
    public List<LayerInfo> layerInfoList;

    @Override
    protected boolean isValid() {
        return LoadRecordValidator.getInstance().validate(this);
    }

    /**
     * Creates the list lazily on first call; package-private, so only code in this package, such
     * as parseLayerInfo, appends layers.
     */
    void addLayerInfo(LayerInfo layerInfo) {
        if (layerInfoList == null) {
            layerInfoList = new ArrayList<>();
        }
        layerInfoList.add(layerInfo);
    }

    public LoadRecord(RecordContext recordContext) {
        super(recordContext);
    }

    @Override
    public String toString() {
        // The invalid reason is printed only when isExpected() is false, and the winner as name_id
        // only when sts is 1, e.g. "winner='x_7'", or "cachedWinner='x_7'" when cached.
        StringBuilder builder = new StringBuilder("{")
                .append(startTs).append(" ").append(adUnitId)
                .append(" ").append(pid).append("_").append(adType)
                .append(", isExpected=").append(isExpected())
                .append(isExpected() ? "" : " [" + reason + "]")
                .append(", sts=").append(sts)
                .append(sts == 1 ? (cached ? ", cachedWinner='" : ", winner='") + winnerLayerName + "_"
                        + winnerLayerId + "'" : "")
                .append(", duration=").append(duration)
                .append(", endTs=").append(endTs)
                .append(", sid='");
        return builder.append(sid).append('\'').append(", rid='")
                .append(rid).append('\'').append(", layerInfoList=")
                .append(layerInfoList)
                .append('}')
                .toString();
    }

    @Override
    public void parseFromJson(JSONObject jsonObject) {
        // The parent parses first; the startTs and endTs set below replace whatever it read for
        // them.
        super.parseFromJson(jsonObject);
        adType = jsonObject.optString("ad_type");
        sts = jsonObject.optInt("sts");
        winnerLayerName = jsonObject.optString("ln");
        winnerLayerId = jsonObject.optString("lid");

        startTs = jsonObject.optLong("st", 0);
        endTs = jsonObject.optLong("et", 0);

        cached = jsonObject.optBoolean("isc");

        // For st=1000 and et=1500 this gives 500; a missing key yields 0 for that timestamp.
        duration = endTs - startTs;

        // Must run last, because each layer reads the record's pid, sid, rid, appId and startTs
        // set above; an empty or malformed string adds no layers.
        LayerInfo.parseLayerInfo(this, jsonObject.optString("lfo"));
    }


    public static class LayerInfo extends AdRecord {

        public String platform;
        public String layerId;
        public int sort;
        public int level;
        public int sts;
        public long bid;
        public long delayDuration;    // lst- st

        public String layerName;
        public boolean cached;

        /**
         * Returns without change on a null record, an empty string, unparseable text or an empty
         * array; entries that are not JSON objects are skipped rather than stopping the loop.
         */
        public static void parseLayerInfo(LoadRecord record, String layerInfoString) {
            if (record == null || TextUtils.isEmpty(layerInfoString)) {
                return;
            }

            JSONArray layerArray;
            try {
                layerArray = new JSONArray(layerInfoString);
            } catch (JSONException e) {
                return;
            }

            if (layerArray.length() == 0) {
                return;
            }

            for (int i = 0; i < layerArray.length(); i++) {
                JSONObject layerJson;
                try {
                    layerJson = layerArray.getJSONObject(i);
                } catch (JSONException e) {
                    continue;
                }
                LayerInfo layer = new LayerInfo();

                layer.pid = record.pid;
                layer.sid = record.sid;
                layer.rid = record.rid;
                layer.appId = record.appId;

                layer.platform = layerJson.optString("plat");
                layer.layerId = layerJson.optString("lid");
                layer.sort = layerJson.optInt("i");
                layer.level = layerJson.optInt("level");
                layer.sts = layerJson.optInt("sts");
                layer.bid = layerJson.optLong("bid");

                // A missing "lst" gives a delay of 0 instead of a large negative value. Example:
                // record startTs 1000 and lst 1250 give delayDuration 250, and with let 1400 the
                // duration is 150.
                long lst = layerJson.optLong("lst", 0);
                layer.startTs = lst;
                layer.delayDuration = lst == 0 ? 0 : lst - record.startTs;
                layer.endTs = layerJson.optLong("let", 0);
                layer.duration = layer.endTs - layer.startTs;

                // Only the integer 1 counts as cached; any other value or a missing key gives
                // false.
                layer.cached = layerJson.optInt("cache") == 1;
                layer.layerName = layerJson.optString("en");

                record.addLayerInfo(layer);
            }
        }



        LayerInfo() {

        }

        @Override
        protected boolean isValid() {
            return LayerInfoValidator.getInstance().validate(this);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("{")
                    .append(startTs)
                    .append(" ").append(platform).append("_").append(layerId)
                    .append(", isExpected=").append(isExpected())
                    .append(isExpected() ? "" : " [" + reason + "]")
                    .append(", sts=").append(sts);
            // The cache flag is printed only when sts is 2 and the layer name only when sts is 3;
            // other statuses print neither.
            switch (sts) {
                case 2:
                    builder.append(", isCached=").append(cached);
                    break;
                case 3:
                    builder.append(", en='").append(layerName).append('\'');
                    break;
            }
            builder.append(", endTs=").append(endTs)
                    .append(", sort=").append(sort)
                    .append(", level=").append(level)
                    .append(", delayDuration=").append(delayDuration)
                    .append('}');
            return builder.toString();
        }

        /**
         * Compares platform by value with the literal; a null platform returns false.
         */
        public boolean isMadsType() {
            return TextUtils.equals(platform, "mads");
        }
    }
}
