package com.ixteza.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date conversions.
 */
public class TimeUtils {

    /**
     * A W3C date-time in UTC (e.g. "2025-01-01T00:00:00.000Z") in the device's time zone, in the
     * given format.
     */
    public static String convertW3CTODeviceTimeZone(String w3cDate, String outFormat) throws ParseException {
        SimpleDateFormat w3cFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        w3cFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat deviceFormat = new SimpleDateFormat(outFormat, Locale.getDefault());
        deviceFormat.setTimeZone(TimeZone.getDefault());
        return deviceFormat.format(w3cFormat.parse(w3cDate));
    }
}
