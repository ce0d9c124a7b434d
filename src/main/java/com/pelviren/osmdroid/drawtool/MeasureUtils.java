/*
 * Measures on a sphere from latitude and longitude in degrees. distance gives the great-circle
 * length in kilometers using the haversine formula. computeArea gives the area enclosed by a
 * closed ring in square meters, taken from its spherical excess. DrawOperation feeds vertex
 * positions into both.
 */
package com.pelviren.osmdroid.drawtool;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MeasureUtils {
    // Mean radius of Earth (in kilometers).
    private static final double EARTH_RADIUS = 6371.0;
    private static final String MapUnits = "DEGREES";

    /**
     * 根据经纬度算出两点间距离 返回值单位为KM
     *
     * @param lat1 纬度1
     * @param lon1 经度1
     * @param lat2 纬度2
     * @param lon2 经度2
     * @return 距离，单位KM
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double radLat1 = ConvertDegreesToRadians(lat1);
        double radLon1 = ConvertDegreesToRadians(lon1);
        double radLat2 = ConvertDegreesToRadians(lat2);
        double radLon2 = ConvertDegreesToRadians(lon2);
        // a and b are the latitude and longitude differences in radians; the absolute value does
        // not change the result because HaverSin squares a sine.
        double a = Math.abs(radLat1 - radLat2);
        double b = Math.abs(radLon1 - radLon2);
        double x = Math.cos(radLat1) * Math.cos(radLat2) * HaverSin(b);
        double y = HaverSin(a);
        // Example: (0, 0) to (0, 1) gives b ≈ 0.017453, HaverSin(b) ≈ 7.615e-5 and a square root
        // of ≈ 0.0087266, so the result is 2 × 6371 × 0.0087266 ≈ 111.19 km.
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(x + y));
    }

    /**
     * Returns sin²(theta / 2), the haversine of an angle in radians.
     */
    public static double HaverSin(double theta) {
        double v = Math.sin(theta / 2);
        return v * v;
    }

    /**
     * 计算多边形面积的公式
     *
     * @param cover 首尾相接的多边形顶点
     * @return 面积，单位平方米
     */
    public static double computeArea(List<GeoPoint> cover) {
        double total = 0;
        double lowX = 0;
        double lowY = 0;
        double midX = 0;
        double midY = 0;
        double highX = 0;
        double highY = 0;
        double startAngle = 0;
        double endAngle = 0;
        double x = 0;
        double y = 0;
        double z = 0;
        double lowXd = 0;
        double lowYd = 0;
        double lowYdd = 0;
        double highXd = 0;
        double highYd = 0;
        double highZd = 0;
        double div1 = 0;
        double div2 = 0;
        double areader = 0;
        double s = 0;
        double a = 0;
        double b = 0;
        double c = 0;
        double PI = Math.PI;
        ArrayList<Double> listLon = new ArrayList<>();
        ArrayList<Double> listLat = new ArrayList<>();
        // the last point repeats the first one and is skipped
        for (int i = 0; i < cover.size() - 1; i++) {
            listLat.add(cover.get(i).getLatitude());
            listLon.add(cover.get(i).getLongitude());
        }
        // num counts distinct vertices; a ring with fewer than three returns 0.
        int num = listLon.size();
        if (num > 2) {
            // Each pass takes vertex i with its previous and next neighbors, wrapping at both
            // ends, so every vertex gets an angle.
            for (int i = 0; i < num; i++) {
                if (i == 0) {
                    lowX = listLon.get(num - 1) * PI / 180.0D;
                    lowY = listLat.get(num - 1) * PI / 180.0D;

                    midX = listLon.get(0) * PI / 180.0D;
                    midY = listLat.get(0) * PI / 180.0D;

                    highX = listLon.get(1) * PI / 180.0D;
                    highY = listLat.get(1) * PI / 180.0D;
                } else if (i == num - 1) {
                    lowX = listLon.get(num - 2) * PI / 180.0D;
                    lowY = listLat.get(num - 2) * PI / 180.0D;

                    midX = listLon.get(num - 1) * PI / 180.0D;
                    midY = listLat.get(num - 1) * PI / 180.0D;

                    highX = listLon.get(0) * PI / 180.0D;
                    highY = listLat.get(0) * PI / 180.0D;
                } else {
                    lowX = listLon.get(i - 1) * PI / 180.0D;
                    lowY = listLat.get(i - 1) * PI / 180.0D;

                    midX = listLon.get(i) * PI / 180.0D;
                    midY = listLat.get(i) * PI / 180.0D;

                    highX = listLon.get(i + 1) * PI / 180.0D;
                    highY = listLat.get(i + 1) * PI / 180.0D;
                }
                // Turns the middle vertex and its two neighbors into unit vectors from the
                // sphere's center.
                x = Math.cos(midY) * Math.cos(midX);
                y = Math.cos(midY) * Math.sin(midX);
                z = Math.sin(midY);

                lowXd = Math.cos(lowY) * Math.cos(lowX);
                lowYd = Math.cos(lowY) * Math.sin(lowX);
                lowYdd = Math.sin(lowY);

                highXd = Math.cos(highY) * Math.cos(highX);
                highYd = Math.cos(highY) * Math.sin(highX);
                highZd = Math.sin(highY);

                // Scales the neighbor vector so that its dot product with the middle vector equals
                // |mid|² (here 1), then subtracts mid; the result points toward the neighbor
                // within the plane tangent at the middle vertex.
                div1 = x * x + y * y + z * z;
                div2 = x * lowXd + y * lowYd + z * lowYdd;
                areader = div1 / div2;
                lowXd = areader * lowXd - x;
                lowYd = areader * lowYd - y;
                lowYdd = areader * lowYdd - z;

                div1 = x * x + y * y + z * z;
                div2 = x * highXd + y * highYd + z * highZd;
                areader = div1 / div2;
                highXd = areader * highXd - x;
                highYd = areader * highYd - y;
                highZd = areader * highZd - z;

                // The angle between the two tangent directions is the polygon's angle at this
                // vertex, in the range 0 to π after acos.
                s = lowXd * highXd + lowYd * highYd + lowYdd * highZd;
                a = s / (
                        Math.sqrt(lowXd * lowXd + lowYd * lowYd + lowYdd * lowYdd)
                                * Math.sqrt(highXd * highXd + highYd * highYd + highZd * highZd)
                );
                a = Math.acos(a);

                // The numerator is one component of the cross product high × low, which is
                // parallel to mid. Dividing by the matching mid coordinate gives its signed length
                // and so the turning direction. When x and y are both zero the vertex is a pole
                // and z is ±1.
                if (x != 0.0D) {
                    z = (highYd * lowYdd - highZd * lowYd) / x;
                } else if (y != 0.0D) {
                    z = -(lowYdd * highXd - highZd * lowXd) / y;
                } else {
                    z = (highXd * lowYd - highYd * lowXd) / z;
                }
                // startAngle and b gather the angles that turn one way, and endAngle and c gather
                // those that turn the other way.
                if (z > 0.0D) {
                    startAngle += a;
                    b++;
                } else {
                    endAngle += a;
                    c++;
                }
            }
            // The bucket with the larger sum is taken as the interior angles, and each angle in
            // the other bucket is replaced by 2π minus it. For example, sums 5.0 and 1.2 with c =
            // 1 give 5.0 + 2π − 1.2 ≈ 10.08.
            if (startAngle > endAngle) {
                startAngle += c * 2 * PI - endAngle;
            } else {
                startAngle = b * 2 * PI - startAngle + endAngle;
            }
            //椭球基准值 6378000.0m
            total = (startAngle - (num - 2) * PI) * 6378000.0D * 6378000.0D;
        }
        return total;
    }

    /**
     * Multiplies by π/180, so 180 becomes π.
     */
    public static double ConvertDegreesToRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }
}
