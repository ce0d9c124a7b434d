package com.nordevo.firereporter.manager;

import java.util.List;

/**
 * GeoJSON FeatureCollection of boundary outlines (parsed by Gson, so field names are the GeoJSON
 * keys). Each geometry is a MultiPolygon: [polygon][ring][point][lon, lat].
 */
public class VectorBoundaryResponse {

    private List<FeaturesBean> features;

    public List<FeaturesBean> getFeatures() {
        return features;
    }

    public static class FeaturesBean {

        private GeometryBean geometry;

        public GeometryBean getGeometry() {
            return geometry;
        }
    }

    public static class GeometryBean {

        private List<List<List<List<Double>>>> coordinates;

        public List<List<List<List<Double>>>> getCoordinates() {
            return coordinates;
        }
    }
}
