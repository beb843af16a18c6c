package etp.grpc;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sensorsdata.analytics.android.sdk.SALog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataGPSLocation;
import com.sensorsdata.analytics.android.sdk.util.AppInfoUtils;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.sensorsdata.analytics.android.sdk.util.TimeUtils;

import io.etp.collector.BytesRequest;
import io.etp.collector.BytesResponse;
import io.etp.collector.CollectorGrpc;
import io.etp.collector.ConfigRequest;
import io.etp.collector.ConfigResponse;
import io.etp.collector.Device;
import io.etp.collector.EventRequest;
import io.etp.collector.EventResponse;
import io.etp.collector.RegisterRequest;
import io.etp.collector.RegisterResponse;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ChannelCredentials;
import io.grpc.Grpc;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.MethodDescriptor;
import io.grpc.StatusRuntimeException;
import io.grpc.TlsChannelCredentials;
import io.grpc.stub.ClientCalls;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GrpcManager {

    final SensorsDataAPI sensorsDataApi;
    private final String host;
    private final int port;
    private final boolean useTls;
    public ManagedChannel channel;
    public CollectorGrpc.BlockingStub stub;
    public Context context;
    boolean registered = false;
    boolean networkOk = true;

    public GrpcManager(Context context, SensorsDataAPI sensorsDataApi, String serverUrl) throws Exception {
        this.context = context;
        this.sensorsDataApi = sensorsDataApi;

        String configServerUrl = sensorsDataApi.getEtpHost();
        if (!TextUtils.isEmpty(configServerUrl)) {
            serverUrl = configServerUrl;
        }

        String[] serverArray = serverUrl.split(":");
        host = serverArray[0];

        int commos_ssl_port = 443;

        if (serverArray.length == 2) {
            try {
                port = Integer.parseInt(serverArray[1]);
            } catch (Exception e) {
                throw new Exception(String.format("BAD ETP CONFIGURATION!!!!!!!!!!!!!!! PLEASE CHECK serverUrl!!!!!!!!!!!!!!!!!  %s", serverUrl));
            }
        } else if ((serverArray.length == 1)) {
            port = commos_ssl_port;
        } else {
            port = 0;
        }

        if (TextUtils.isEmpty(host) || port == 0) {
            throw new Exception(String.format("BAD ETP CONFIGURATION!!!!!!!!!!!!!!! PLEASE CHECK serverUrl!!!!!!!!!!!!!!!!!  %s", serverUrl));
        }

        useTls = (port == commos_ssl_port);
        if (useTls) {
            connectTls(host, port);
        } else {
            connectPlaintext(host, port);
        }

        //启动任务去检查网络和注册状态
        new Timer().schedule(new StatusCheckTask(), 0, 60000);

    }

    public static byte[] gunzip(final byte[] compressed) throws IOException {
        if ((compressed == null) || (compressed.length == 0)) {
            return compressed;
        }
        ByteArrayOutputStream out =
                new ByteArrayOutputStream();
        ByteArrayInputStream in =
                new ByteArrayInputStream(compressed);
        try (GZIPInputStream gzipIn = new GZIPInputStream(in)) {
            byte[] buf = new byte[256];
            int len = 0;
            while ((len = gzipIn.read(buf)) >= 0) {
                out.write(buf, 0, len);
            }
        }
        return out.toByteArray();
    }

    public static Locale getLocale() {
        Locale locale = null;
        try {
            locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        } catch (Exception ex) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    //检查配置
    public final ConfigResponse checkConfig() {
        ConfigRequest.Builder configBuilder = ConfigRequest.newBuilder();
        configBuilder.setDeviceId(this.sensorsDataApi.getDeviceId());
        configBuilder.setRequestType();
        configBuilder.setTimestamp(System.currentTimeMillis());
        configBuilder.setClockOffset(this.sensorsDataApi.getClockOffset());
        configBuilder.setConfSign(this.sensorsDataApi.getEtpConfSign());
        ConfigRequest configRequest = configBuilder.build();

        CollectorGrpc.BlockingStub thisStub = this.stub;
        ConfigResponse configResponse = ClientCalls.blockingUnaryCall(
                thisStub.getChannel(), CollectorGrpc.getCheckConfigMethod(), thisStub.getCallOptions(), configRequest);

        SALog.i("ETP.GrpcManager", "config" + configResponse);

        return configResponse;
    }

    //报告数据
    public final EventResponse reportEvents(Context context, String jsonArrayString) throws Exception {
        long deviceId = this.sensorsDataApi.getDeviceId();
        if (deviceId == 0) {
            throw new Exception("device_id is zero...");
        }
        EventRequest eventRequest = null;
        try {
            String userId = "";
            float latitude = 0;
            float longitude = 0;

            int type_autoTrack = 2;
            int type_other = 1;
            long clockOffset = this.sensorsDataApi.getClockOffset();
            EventRequest.Builder eventBuilder = EventRequest.newBuilder();
            with:
            {
                JSONArray array = new JSONArray(jsonArrayString);
                eventBuilder.setAppId(this.sensorsDataApi.getAppId());
                eventBuilder.setDeviceId(deviceId);

                {
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (TextUtils.isEmpty(androidId)) {
                        androidId = this.sensorsDataApi.getAnonymousId();
                    }
                    if (null != androidId) {
                        eventBuilder.setAndroidId(androidId);
                    }
                }
                eventBuilder.setPlatform();
                {
                    String app_version = AppInfoUtils.getAppVersionName(this.context);
                    eventBuilder.setAppVersion(app_version);
                }
                {
                    String channelName = sensorsDataApi.getChannel();
                    if (null != channelName) {
                        eventBuilder.setChannel(channelName);
                    }
                }
                {
                    String brand = Build.BRAND;
                    eventBuilder.setBrand(brand);
                }
                {
                    String model = Build.MODEL;
                    eventBuilder.setModel(model);
                }
                {
                    String systemName = Build.PRODUCT;
                    eventBuilder.setProduct(systemName);
                }
                {
                    String os_version = String.format("%d", Build.VERSION.SDK_INT);
                    eventBuilder.setOsVersion(os_version);
                }
                try {
                    TelephonyManager telephonyManager =
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String carrier = telephonyManager.getNetworkOperatorName();
                    if (null != carrier) {
                        eventBuilder.setCarrier(carrier);
                    }
                } catch (Exception e) {
                    SALog.printStackTrace(e);
                    SALog.report(e);
                }

                eventBuilder.setInstalledAt(this.sensorsDataApi.getInstalledAt());
                with1:
                {
                    for (int i = 0; i < array.length(); i++) {
                        EventRequest.Event.Builder eventLogBuilder = EventRequest.Event.newBuilder();
                        JSONObject json;
                        JSONObject properties;
                        String eventName;
                        String eventType;
                        Long eventTime;
                        Long startTime;

                        try {
                            json = array.getJSONObject(i);
                            properties = json.getJSONObject("properties");
                            eventName = json.optString("event");
                            eventType = json.optString("type");
                            eventTime = json.getLong("time");
                            startTime = json.optLong("started_at");
                        } catch (JSONException e) {
                            SALog.printStackTrace(e);
                            SALog.report(e);
                            continue;
                        }
                        if (TextUtils.isEmpty(userId)) {
                            userId = json.optString("login_id");
                        }

                        if (0.f == latitude) {
                            latitude = (float) (properties.optLong("$latitude") / Math.pow(10, 6));
                        }
                        if (0.f == longitude) {
                            longitude = (float) (properties.optLong("$longitude") / Math.pow(10, 6));
                        }

                        String url = properties.optString("$lib_method");
                        String screenName = properties.optString("$screen_name");
                        String title = properties.optString("$title");
                        String referrer = properties.optString("$referrer");
                        String elementType = properties.optString("$element_type");
                        String elementId = properties.optString("$element_id");
                        String elementContent = properties.optString("$element_content");
                        String elementPath = properties.optString("$element_path");
                        String elementPosition = properties.optString("$element_position");
                        String networkType = properties.optString("$network_type");
                        Double eventDuration = properties.optDouble("event_duration");
                        int eventSource = type_other;

                        if ("autoTrack".equals(url)) {
                            eventSource = type_autoTrack;
                        }

                        eventLogBuilder.setType(eventType);

                        eventLogBuilder.setEventName(eventName);

                        eventLogBuilder.setSource(eventSource);

                        eventLogBuilder.setNetworkType(networkType);

                        eventLogBuilder.setTime(eventTime + clockOffset);

                        eventLogBuilder.setDuration((long) (eventDuration * 1000));

                        if (startTime != 0) {
                            eventLogBuilder.setStartedAt(startTime + clockOffset);
                        }

                        if (!TextUtils.isEmpty(screenName))
                            eventLogBuilder.putProperty("$url", screenName);
                        if (!TextUtils.isEmpty(title)) {
                            eventLogBuilder.putProperty("$title", title);
                        }
                        if (!TextUtils.isEmpty(referrer)) {
                            eventLogBuilder.putProperty("$referrer", referrer);
                        }
                        if (!TextUtils.isEmpty(elementType)) {
                            eventLogBuilder.putProperty("$element_type", elementType);
                        }
                        if (!TextUtils.isEmpty(elementId)) {
                            eventLogBuilder.putProperty("$element_id", elementId);
                        }
                        if (!TextUtils.isEmpty(elementContent)) {
                            eventLogBuilder.putProperty("$element_content", elementContent);
                        }
                        if (!TextUtils.isEmpty(elementPath)) {
                            eventLogBuilder.putProperty("$element_path", elementPath);
                        }
                        if (!TextUtils.isEmpty(elementPosition)) {
                            eventLogBuilder.putProperty("$element_position", elementPosition);
                        }
                        // 属性解析失败时跳过该事件
                        try {
                            Iterator<String> keys = properties.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                if (key.startsWith("$")) {
                                    if (key.equals("$resume_from_background") || key.equals("$is_first_day") || key.equals("$is_first_time")) {
                                    } else {
                                        continue;
                                    }
                                }
                                String value_String;
                                if (key.equals("$resume_from_background") || key.equals("$is_first_day") || key.equals("$is_first_time")) {
                                    value_String = String.format("%d", properties.getBoolean(key) ? 1 : 0);
                                } else {
                                    value_String = properties.getString(key);
                                }
                                eventLogBuilder.putProperty(key, value_String);
                            }
                            eventBuilder.addEvent(eventLogBuilder.build());
                        } catch (JSONException e) {
                            SALog.printStackTrace(e);
                            SALog.report(e);
                        }
                    }
                    break with1;
                }
                if (TextUtils.isEmpty(userId)) {
                    userId = sensorsDataApi.getLoginId();
                }
                if (!TextUtils.isEmpty(userId)) {
                    eventBuilder.setUserId(userId);
                }

                eventBuilder.setLatitude(latitude);
                eventBuilder.setLongitude(longitude);

                eventBuilder.setSentAt(System.currentTimeMillis() + clockOffset);
                eventRequest = eventBuilder.build();
            }
        } catch (JSONException e) {
            SALog.printStackTrace(e);
            SALog.report(e);
        }

        CollectorGrpc.BlockingStub thisStub = this.stub;
        BytesRequest.Builder bytesBuilder = BytesRequest.newBuilder();

        BytesRequest bytesRequest = null;
        com.google.protobuf.AbstractMessageLite msg = eventRequest;

        for_:
        {
            try {
                byte[] data = msg.toByteArray();
                if (null != data && data.length > 0) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    GZIPOutputStream gzipOut = new GZIPOutputStream(out);
                    gzipOut.write(data);
                    gzipOut.close();
                    data = out.toByteArray();
                } else {
                    data = null;
                }
                bytesBuilder.setData(com.google.protobuf.ByteString.copyFrom(data));
                bytesRequest = bytesBuilder.build();
            } catch (IOException e) {
                SALog.printStackTrace(e);
                SALog.report(e);
            }
        }

        EventResponse response = null;
        try {
            response = ClientCalls.blockingUnaryCall(
                    thisStub.getChannel(), CollectorGrpc.getReportMethod(), thisStub.getCallOptions(), bytesRequest);
        } catch (Exception ex) {
            if (ex instanceof StatusRuntimeException)
                this.networkOk = false;
            throw ex;
        }
        this.networkOk = true;
        SALog.i("ETP.GrpcManager", "report..." + response);
        if (response.getErrCode() != 0) {
            throw new Exception(String.format("bad response %d:%s", response.getErrCode(), response.getErrMsg()));
        }
        return response;
    }

    //获取配置
    public final ConfigResponse fetchConfig() {
        CollectorGrpc.BlockingStub thisStub = this.stub;
        ConfigRequest.Builder configBuilder = ConfigRequest.newBuilder();
        configBuilder.setDeviceId(this.sensorsDataApi.getDeviceId());
        configBuilder.setAppId(this.sensorsDataApi.getAppId());
        configBuilder.setPlatform();

        configBuilder.setPackageName(this.context.getPackageName());
        {
            String applicationVersion = AppInfoUtils.getAppVersionName((Context) this.context);
            configBuilder.setAppVersion(applicationVersion);
        }

        configBuilder.setSdkVersion();
        configBuilder.setConfSign(this.sensorsDataApi.getEtpConfSign());

        try {
            Locale locale = getLocale();
            configBuilder.setLanguage(locale.getLanguage());
        } catch (Exception e) {
            SALog.printStackTrace(e);
            SALog.report(e);
        }

        ConfigRequest configRequest = (ConfigRequest) configBuilder.build();

        BytesResponse rsp = null;
        for_: {
            MethodDescriptor<ConfigRequest, BytesResponse> call = CollectorGrpc.getFetchConfigMethod();
            Channel ch = thisStub.getChannel();
            CallOptions callOption = thisStub.getCallOptions();
            rsp = (BytesResponse) ClientCalls.blockingUnaryCall(
                    ch,
                    call, callOption,
                    configRequest);
        }

        if (null == rsp) return null;

        ConfigResponse configResponse = null;
        for_:
        {
            try {
                byte[] rspBytes = rsp.getData().toByteArray();
                byte[] data = gunzip(rspBytes);
                configResponse = ConfigResponse.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                SALog.printStackTrace(e);
                SALog.report(e);
            } catch (IOException e) {
                SALog.printStackTrace(e);
                SALog.report(e);
            }
        }

        SALog.i("ETP.GrpcManager", "config" + configResponse);

        return configResponse;
    }

    //注册
    public final RegisterResponse register(Context context, final Map<String, Integer> eventMaps) {
        CollectorGrpc.BlockingStub thisStub = this.stub;
        RegisterRequest.Builder registerBuilder = RegisterRequest.newBuilder();
        registerBuilder.setDeviceId(this.sensorsDataApi.getDeviceId());
        registerBuilder.setAppId(this.sensorsDataApi.getAppId());

        registerBuilder.setPlatform();

        String applicationVersion = AppInfoUtils.getAppVersionName((Context) this.context);
        registerBuilder.setAppVersion(applicationVersion);

        registerBuilder.setSdkVersion();

        registerBuilder.setTimestamp(System.currentTimeMillis());

        String loginId = this.sensorsDataApi.getLoginId();
        if (null != loginId) {
            registerBuilder.setLoginId(loginId);
        }

        String guid = this.sensorsDataApi.getGuid();
        if (null != guid) {
            registerBuilder.setGuid(guid);
        }

        {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                androidId = this.sensorsDataApi.getAnonymousId();
            }
            if (null != androidId) {
                registerBuilder.setAndroidId(androidId);
            }
        }

        {
            String channelName = sensorsDataApi.getChannel();
            SALog.i("ETP.GrpcManager", "channel" + channelName);
            if (null != channelName) {
                registerBuilder.setChannel(channelName);
            }
        }

        Location bestLocation = null;
        for (; true; ) {
            LocationManager locationManager;
            boolean hasPermission = SensorsDataUtils.checkHasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            hasPermission = hasPermission && SensorsDataUtils.checkHasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            if (!hasPermission) {
                break;
            }

            locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location netLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            long gpsTime = gpsLocation != null ? gpsLocation.getTime() : 0;
            long netTime = netLocation != null ? netLocation.getTime() : 0;
            bestLocation = (gpsTime - netTime > 0) ? gpsLocation : netLocation;
            break;
        }

        if (null != bestLocation) {
            registerBuilder.setLatitude((float) bestLocation.getLatitude());
            registerBuilder.setLongitude((float) bestLocation.getLongitude());
        } else {
            SensorsDataGPSLocation sensorsDataGPSLocation = this.sensorsDataApi.getGPSLocation();
            if (null != sensorsDataGPSLocation) {
                registerBuilder.setLatitude((float) (sensorsDataGPSLocation.getLatitude() / Math.pow(10, 6)));
                registerBuilder.setLongitude((float) (sensorsDataGPSLocation.getLongitude() / Math.pow(10, 6)));
            }
        }

        Device.Builder deviceBuilder = Device.newBuilder();
        for (; ; ) {
            {
                String systemVersion = System.getProperty("os.version");
                deviceBuilder.setKernelVersion((systemVersion));
            }
            {
                String version = Build.VERSION.INCREMENTAL;
                deviceBuilder.setIncrementalVersion(version);
            }
            {
                String sdkVersion = String.format("%d", Build.VERSION.SDK_INT);
                deviceBuilder.setSdkVersion(sdkVersion);
            }
            {
                String manufacturer = Build.MANUFACTURER;
                deviceBuilder.setManufacturer(manufacturer);
            }
            {
                String brand = Build.BRAND;
                deviceBuilder.setBrand(brand);
            }
            {
                String model = Build.MODEL;
                deviceBuilder.setModel(model);
            }
            {
                String name = Build.PRODUCT;
                deviceBuilder.setProduct(name);
            }
            {
                String id = Build.ID;
                deviceBuilder.setBuildId(id);
            }
            {
                String host = Build.HOST;
                deviceBuilder.setBuildHost(host);
            }
            {
                String model = DeviceProperty.read();
                if (model != null) {
                    deviceBuilder.setDeviceProperty(model);
                }
            }
            {
                String deviceName = Build.DEVICE;
                if (SensorsDataUtils.checkHasPermission(context, Manifest.permission.BLUETOOTH)) {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter != null) {
                        deviceName = bluetoothAdapter.getName();
                    }
                }
                deviceBuilder.setDeviceName(deviceName);
            }
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mInfo);
                deviceBuilder.setTotalMemory(mInfo.totalMem);
            } catch (Exception e) {
                SALog.printStackTrace(e);
                SALog.report(e);
            }
            try {
                File path = Environment.getDataDirectory();
                StatFs statFs = new StatFs(path.getAbsolutePath());
                deviceBuilder.setTotalStorage(statFs.getTotalBytes());
            } catch (Exception e) {
                SALog.printStackTrace(e);
                SALog.report(e);
            }

            {
                String adb_enabled ="";
                try{
                    adb_enabled = android.provider.Settings.Global.getString(context.getContentResolver(), Settings.Global.ADB_ENABLED);
                }catch (Exception e){
                }
                if(adb_enabled!=null){
                    deviceBuilder.setAdbEnabled(adb_enabled);
                }
            }
            {
                String dev_enable ="";
                try{
                    dev_enable = android.provider.Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED);
                }catch (Exception e){
                }
                if(dev_enable!=null){
                    deviceBuilder.setDevelopmentSettingsEnabled(dev_enable);
                }
            }
            {
                String default_input_method ="";
                try{
                    default_input_method = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                }catch (Exception e){
                }
                if(default_input_method!=null){
                    deviceBuilder.setDefaultInputMethod(default_input_method);
                }
            }
            {
                String alarm_alert ="";
                try{
                    alarm_alert = android.provider.Settings.System.getString(context.getContentResolver(), Settings.System.ALARM_ALERT);
                }catch (Exception e){
                }
                if(alarm_alert!=null){
                    deviceBuilder.setAlarmAlert(alarm_alert);
                }
            }
            {
                String screen_off_timeout ="";
                try{
                    screen_off_timeout = android.provider.Settings.System.getString(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                }catch (Exception e){
                }
                if(screen_off_timeout!=null){
                    deviceBuilder.setScreenOffTimeout(screen_off_timeout);
                }
            }

            {
                Integer offset = TimeUtils.getZoneOffset();
                if (null != offset) {
                    deviceBuilder.setZoneOffset(offset);
                }
            }
            try {
                Locale locale = getLocale();
                deviceBuilder.setCountry(locale.getCountry());
                deviceBuilder.setLanguage(locale.getLanguage());
            } catch (Exception e) {
                SALog.printStackTrace(e);
                SALog.report(e);
            }

            try {
                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String carrier = telephonyManager.getNetworkOperatorName();
                if (null != carrier) {
                    deviceBuilder.setCarrier(carrier);
                }
            } catch (Exception e) {
                SALog.printStackTrace(e);
                SALog.report(e);
            }
            try {
                Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
                String title = ringtone.getTitle(context);
                if (null != title) {
                    deviceBuilder.setRingtoneTitle(title);
                }
            } catch (Exception e) {
                SALog.printStackTrace(e);
                SALog.report(e);
            }
            if (null != eventMaps && eventMaps.size() != 0) {
                PackageManager pm = context.getPackageManager();
                for (String packageName : eventMaps.keySet()) {
                    boolean isInstalled;
                    isInstalled = false;
                    for_:
                    {
                        try {
                            pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
                            isInstalled = true;
                            break for_;
                        } catch (PackageManager.NameNotFoundException ex) {
                        } catch (Exception e) {
                            SALog.printStackTrace(e);
                            SALog.report(e);
                        }
                    }
                    if (isInstalled) {
                        deviceBuilder.addInstalledApp(eventMaps.get(packageName).intValue());
                    }
                }
            }

            try {
                DeviceInfoCollector helper = DeviceInfoCollector.getInstance(context);
                helper.collect();
                deviceBuilder.setCollectedInfo(helper.getResult());
            } catch (Exception e) {
                SALog.printStackTrace(e);
                SALog.report(e);
            }

            try {
                Configuration configuration = context.getResources().getConfiguration();

                StringBuilder deviceConf = new StringBuilder(128);
                deviceConf.append(configuration.fontScale);
                deviceConf.append(",");
                deviceConf.append(configuration.mnc);
                deviceConf.append(",");
                deviceConf.append(configuration.mcc);
                deviceConf.append(",");
                deviceConf.append(configuration.uiMode);
                deviceConf.append(",");
                deviceConf.append(configuration.keyboard);
                deviceConf.append(",");
                deviceConf.append(configuration.orientation);
                deviceConf.append(",");
                deviceConf.append(configuration.screenLayout);
                deviceConf.append(",");

                try {
                    String cStr = configuration.toString();
                    Pattern pattern = Pattern.compile("\\ss\\.([\\d]*)\\s");
                    Matcher matcher = pattern.matcher(cStr);

                    if (!matcher.find() || matcher.groupCount() != 1) {
                        deviceConf.append(0);
                    } else {
                        deviceConf.append(matcher.group(1));
                    }
                    deviceBuilder.setConfiguration(deviceConf.toString());
                } catch (Exception ex) {
                    deviceConf.append(0);
                    SALog.printStackTrace(ex);
                    SALog.report(ex);
                }
            } catch (Exception e) {
                SALog.printStackTrace(e);
                SALog.report(e);
            }
            deviceBuilder.setBootTime(System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime());
            break;
        }
        deviceBuilder.setClockOffset(this.sensorsDataApi.getClockOffset());
        registerBuilder.setDevice(deviceBuilder.build());
        RegisterRequest registerRequest = registerBuilder.build();
        RegisterResponse rsp = null;
        for_:
        {
            MethodDescriptor<RegisterRequest, RegisterResponse> call = CollectorGrpc.getRegisterMethod();
            Channel ch = thisStub.getChannel();
            CallOptions callOption = thisStub.getCallOptions();
            rsp = ClientCalls.blockingUnaryCall(
                    ch,
                    call, callOption,
                    registerRequest);
        }

        SALog.i("ETP.GrpcManager", "REGISTER..." + rsp);

        return rsp;
    }

    public final void connectTls(String host, int port) {
        if (null != this.channel) {
            this.channel.resetConnectBackoff();
        } else {
            ChannelCredentials channelCredentials = TlsChannelCredentials.newBuilder().build();
            this.channel = Grpc.newChannelBuilderForAddress(host, port, channelCredentials)
                    .overrideAuthority(host)
                    .build();
            this.stub = CollectorGrpc.newBlockingStub(this.channel);
        }
    }

    public final void connectPlaintext(String host, int port) {
        if (null != this.channel) {
            this.channel.resetConnectBackoff();
        } else {
            this.channel = ManagedChannelBuilder.forAddress(host, port).usePlaintext().build();
            this.stub = CollectorGrpc.newBlockingStub(this.channel);
        }
    }

    final class StatusCheckTask extends TimerTask {
        @Override
        public final void run() {
            SALog.i("ETP.GrpcManager", "StatusCheck..." + sensorsDataApi.getDeviceId() + "....networkOk:" + networkOk + "...registered:" + registered);
            if (!registered) {
                new RegisterThread(GrpcManager.this).start();
            }
            if (networkOk) {
                return;
            }
            if (useTls) {
                connectTls(host, port);
            } else {
                connectPlaintext(host, port);
            }
        }
    }

}
