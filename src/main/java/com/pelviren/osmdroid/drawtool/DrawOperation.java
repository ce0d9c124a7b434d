/*
 * Holds one drawing on the map. It is either a single point element or a line or polygon group of
 * vertex elements, and the fixed draw type decides which. Callers set the element or group, then
 * call calculateDistance and calculateArea to refresh the cached values that getDistance and
 * getArea return. Those values are zero until first computed and keep their last result when
 * vertices change. cloneInstance copies only the part that matches the draw type, and
 * isMidPointHasFocus asks the elements whether any of their sub-points has focus.
 */
package com.pelviren.osmdroid.drawtool;

import com.pelviren.osmdroid.drawtool.elements.ElementAble;
import com.pelviren.osmdroid.drawtool.elements.ElementGroupAble;
import org.osmdroid.util.GeoPoint;

import java.util.List;

/**
 * 绘制操作管理
 */
public class DrawOperation {
    private final DrawType mDrawType;//操作绘制类型
    private ElementAble mElementAble;//绘制的点要素
    private ElementGroupAble mElementGroupAble;//绘制的线，面要素
    /**
     * Square meters, as returned by MeasureUtils.computeArea; zero unless the type is polygon with
     * at least three vertices.
     */
    private double mArea = 0;//绘制面时计算面积
    /**
     * Kilometers, summed from MeasureUtils.distance between consecutive vertices.
     */
    private double mDistance = 0;//绘制线和面时，计算总长度


    public DrawOperation(DrawType drawType) {
        mDrawType = drawType;
    }

    /**
     * Used only by cloneInstance; area and distance are not passed in, so the copy reports zero
     * for both until it is recalculated.
     */
    private DrawOperation(DrawType drawType, ElementAble elementAble, ElementGroupAble elementGroupAble) {
        mDrawType = drawType;
        mElementAble = elementAble;
        mElementGroupAble = elementGroupAble;
    }

    public DrawType getDrawType() {
        return mDrawType;
    }

    public ElementAble getElementAble() {
        return mElementAble;
    }

    public void setElementAble(ElementAble elementAble) {
        this.mElementAble = elementAble;
    }

    public ElementGroupAble getElementGroupAble() {
        return mElementGroupAble;
    }

    public void setElementGroupAble(ElementGroupAble elementGroupAble) {
        this.mElementGroupAble = elementGroupAble;
    }


    /**
     * clone Instance
     */
    public DrawOperation cloneInstance() {
        // A point copies only its element and a line or polygon only its group, so the part that
        // does not match the type is always null in the copy.
        if (DrawType.POINT == mDrawType) {
            return new DrawOperation(mDrawType, (mElementAble == null) ? null : mElementAble.cloneInstance(), null);
        } else if (DrawType.POLYLINE == mDrawType || DrawType.POLYGON == mDrawType) {
            return new DrawOperation(mDrawType, null, (mElementGroupAble == null) ? null : mElementGroupAble.cloneInstance());
        } else {
            // Any type other than point, polyline or polygon ends here with a RuntimeException.
            throw new RuntimeException("DrawType Error");
        }
    }

    /**
     * whether or not this element have midpoint which can be clicked
     */
    public boolean isMidPointHasFocus() {
        // A point with no element falls through to false; a line or polygon returns true as soon
        // as one child vertex reports sub-focus.
        if (DrawType.POINT == mDrawType && mElementAble != null) {
            return mElementAble.isSubFocus();
        } else if (DrawType.POLYLINE == mDrawType || DrawType.POLYGON == mDrawType) {
            if (mElementGroupAble != null) {
                for (ElementAble elementAble : mElementGroupAble.getChildren()) {
                    if (elementAble.isSubFocus()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * get Area
     */
    public double getArea() {
        return mArea;
    }

    /**
     * Get Distance
     */
    public double getDistance() {
        return mDistance;
    }

    /**
     * calculateArea
     */
    public void calculateArea() {
        mArea = 0;
        // Fewer than three vertices cannot enclose a region, so the area stays zero.
        if (DrawType.POLYGON == mDrawType && mElementGroupAble != null && mElementGroupAble.getChildren().size() >= 3) {
            List<GeoPoint> list = mElementGroupAble.getPoints();
            // Appends the first vertex to close the ring, because computeArea drops the final
            // point as a repeat of the first.
            list.add(list.get(0));
            mArea = MeasureUtils.computeArea(list);
        }
    }

    /**
     * calculateDistance
     */
    public void calculateDistance() {
        // Reset first so that any other type, or a null group, reports zero rather than a stale
        // total.
        mDistance = 0;
        if (DrawType.POLYLINE == mDrawType && mElementGroupAble != null) {
            // Sums each consecutive pair; with zero or one vertex the loop is skipped and the
            // length stays 0.
            for (int i = 1; i < mElementGroupAble.getChildren().size(); i++) {
                GeoPoint geoPoint1 = mElementGroupAble.getChildren().get(i - 1).getPosition();
                GeoPoint geoPoint2 = mElementGroupAble.getChildren().get(i).getPosition();
                mDistance += MeasureUtils.distance(geoPoint1.getLatitude(), geoPoint1.getLongitude(), geoPoint2.getLatitude(), geoPoint2.getLongitude());
            }
        } else if (DrawType.POLYGON == mDrawType && mElementGroupAble != null) {
            for (int i = 1; i < mElementGroupAble.getChildren().size(); i++) {
                GeoPoint geoPoint1 = mElementGroupAble.getChildren().get(i - 1).getPosition();
                GeoPoint geoPoint2 = mElementGroupAble.getChildren().get(i).getPosition();
                mDistance += MeasureUtils.distance(geoPoint1.getLatitude(), geoPoint1.getLongitude(), geoPoint2.getLatitude(), geoPoint2.getLongitude());
            }
            // Adds the closing edge from the last vertex back to the first: a triangle A, B, C
            // gives AB + BC + CA, while two vertices give only AB.
            if (mElementGroupAble.getChildren().size() >= 3) {
                mDistance += MeasureUtils.distance(mElementGroupAble.getChildren().get(0).getPosition().getLatitude(), mElementGroupAble.getChildren().get(0).getPosition().getLongitude()
                        , mElementGroupAble.getChildren().get(mElementGroupAble.getChildren().size() - 1).getPosition().getLatitude(), mElementGroupAble.getChildren().get(mElementGroupAble.getChildren().size() - 1).getPosition().getLongitude());
            }
        }
    }
}
