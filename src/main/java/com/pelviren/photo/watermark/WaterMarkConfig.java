/*
 * Abstract source of watermark content: subclasses give the watermark type, each photo's
 * coordinates and time, and an address looked up from a coordinate pair; the listener hook
 * defaults to none.
 */
package com.pelviren.photo.watermark;

import java.io.File;

/**
 * 水印内容从哪里来。经纬度为 0、地址或时间为空表示获取失败。
 * getAddress 在工作线程调用，可以同步请求网络。
 */
public abstract class WaterMarkConfig {

    public abstract WaterMarkType getWaterMarkType();

    public abstract double getLatitude(File image);

    public abstract double getLongitude(File image);

    public abstract String getAddress(double latitude, double longitude);

    public abstract String getDateTime(File image);

    /**
     * 进度回调，可以为 null
     */
    public OnApplyWaterMarkListener getWaterMarkListener() {
        return null;
    }
}
