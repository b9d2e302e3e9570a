package com.calvaza.www.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PointInPolygonTest {

    private static List<Double> latLng(double lat, double lng) {
        return Arrays.asList(lat, lng);
    }

    /** The lab request refuses a station outside the field: vertices are [lat, lng], the point is (lng, lat). */
    @Test
    public void stationInsideAnLShapedFieldOnlyWhereTheFieldIs() {
        List<List<Double>> field = Arrays.asList(
                latLng(35.0, 51.0), latLng(35.0, 51.2), latLng(35.1, 51.2),
                latLng(35.1, 51.1), latLng(35.2, 51.1), latLng(35.2, 51.0));

        // Each point is (lng, lat). This one lies in the western arm, 51.0 to 51.1 E, which
        // reaches up to 35.2 N.
        assertTrue(PointInPolygon.isPointInPolygon(51.05, 35.15, field));
        assertTrue(PointInPolygon.isPointInPolygon(51.15, 35.05, field));
        // the notch of the L, and beyond the field
        assertFalse(PointInPolygon.isPointInPolygon(51.15, 35.15, field));
        assertFalse(PointInPolygon.isPointInPolygon(50.9, 35.05, field));
        // swapping lat and lng misses the field
        assertFalse(PointInPolygon.isPointInPolygon(35.05, 51.05, field));
    }
}
