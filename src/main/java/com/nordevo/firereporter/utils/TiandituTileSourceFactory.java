/*
 * Three static osmdroid tile sources, each with zoom levels 0 to 18 and 256-pixel tiles. Each one
 * overrides getTileURLString to unpack osmdroid's packed tile index into zoom, x and y and place
 * them in a WMTS GetTile query. Zoom becomes the tile matrix, x the column and y the row. Every
 * built URL is logged at debug level.
 */
package com.nordevo.firereporter.utils;

import android.util.Log;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.MapTileIndex;

public class TiandituTileSourceFactory extends TileSourceFactory {
    private static final String TAG = "TiandituTileSourceFactory";

    /**
     * This override ignores the base URL list and always asks one provincial WMTS host. The list
     * only feeds the superclass. The name keys the tile cache, so it differs from ImgBaseMap's.
     */
    public static XYTileSource ImgBaseMapShandong = new XYTileSource("sd_img", 0, 18, 256, ".png", new String[]{
            "http://t0.tianditu.gov.cn/img_w/wmts?",
            "http://t1.tianditu.gov.cn/img_w/wmts?",
            "http://t2.tianditu.gov.cn/img_w/wmts?",
            "http://t3.tianditu.gov.cn/img_w/wmts?",
            "http://t4.tianditu.gov.cn/img_w/wmts?",
            "http://t5.tianditu.gov.cn/img_w/wmts?",
            "http://t6.tianditu.gov.cn/img_w/wmts?",
            "http://t7.tianditu.gov.cn/img_w/wmts?"}) {
        @Override
        public String getTileURLString(long pMapTileIndex) {
            // The packed index is split with MapTileIndex. For example zoom 3, x 5, y 2 ends in
            // TileMatrix=3&TileCol=5&TileRow=2.
            String url = "http://www.sdmap.gov.cn/tileservice/SdRasterPubMap?layer=SDRasterPubMap&style=default&tilematrixset=default028mm&Service=WMTS&Request=GetTile&Version=1.0.0&Format=image%2Fpng&TileMatrix="
                    + MapTileIndex.getZoom(pMapTileIndex)
                    + "&TileCol="
                    + MapTileIndex.getX(pMapTileIndex)
                    + "&TileRow=" + MapTileIndex.getY(pMapTileIndex);
            Log.d(TAG, "getTileURLString: "+ url);
            return url;
        }
    };
    /**
     * Satellite imagery source whose query string is appended to getBaseUrl(), one of the listed
     * hosts, each of which already ends in '?'.
     */
    public static XYTileSource ImgBaseMap = new XYTileSource("img_w", 0, 18, 256, ".png", new String[]{
            "http://t0.tianditu.gov.cn/img_w/wmts?",
            "http://t1.tianditu.gov.cn/img_w/wmts?",
            "http://t2.tianditu.gov.cn/img_w/wmts?",
            "http://t3.tianditu.gov.cn/img_w/wmts?",
            "http://t4.tianditu.gov.cn/img_w/wmts?",
            "http://t5.tianditu.gov.cn/img_w/wmts?",
            "http://t6.tianditu.gov.cn/img_w/wmts?",
            "http://t7.tianditu.gov.cn/img_w/wmts?"}) {
        @Override
        public String getTileURLString(long pMapTileIndex) {
            // Row comes before column in this query. Zoom 3, x 5, y 2 gives
            // TILEMATRIX=3&TILEROW=2&TILECOL=5.
            String url = getBaseUrl()
                    + "SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=img&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&tk=YOUR_TIANDITU_KEY&TILEMATRIX="
                    + MapTileIndex.getZoom(pMapTileIndex)
                    + "&TILEROW=" + MapTileIndex.getY(pMapTileIndex)
                    + "&TILECOL=" + MapTileIndex.getX(pMapTileIndex);
            Log.d(TAG, "getTileURLString: "+ url);
            return url;
        }
    };
    /**
     * Same request shape as ImgBaseMap but with LAYER=vec. The name vec_w keeps these tiles apart
     * from the imagery sources.
     */
    public static XYTileSource VectorBaseMap = new XYTileSource("vec_w", 0, 18, 256, ".png", new String[]{
            "http://t0.tianditu.gov.cn/vec_w/wmts?",
            "http://t1.tianditu.gov.cn/vec_w/wmts?",
            "http://t2.tianditu.gov.cn/vec_w/wmts?",
            "http://t3.tianditu.gov.cn/vec_w/wmts?",
            "http://t4.tianditu.gov.cn/vec_w/wmts?",
            "http://t5.tianditu.gov.cn/vec_w/wmts?",
            "http://t6.tianditu.gov.cn/vec_w/wmts?",
            "http://t7.tianditu.gov.cn/vec_w/wmts?"}) {
        @Override
        public String getTileURLString(long pMapTileIndex) {

            // The vec_w host list supplies the base URL, so these requests go to the vector hosts,
            // not the imagery ones.
            String url = getBaseUrl()
                    + "SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=vec&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&tk=YOUR_TIANDITU_KEY&TILEMATRIX="
                    + MapTileIndex.getZoom(pMapTileIndex)
                    + "&TILEROW=" + MapTileIndex.getY(pMapTileIndex)
                    + "&TILECOL=" + MapTileIndex.getX(pMapTileIndex);
            Log.d(TAG, "getTileURLString: "+ url);
            return url;
        }
    };
}
