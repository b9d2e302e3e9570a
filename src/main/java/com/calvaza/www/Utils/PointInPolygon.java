/*
 * Even-odd ray-casting test of a point against a polygon given as [lat, lng] vertex pairs; an
 * empty list gives false.
 */
package com.calvaza.www.Utils;

import java.util.List;

public class PointInPolygon {

    public static boolean isPointInPolygon(double lng, double lat, List<List<Double>> polygon) {
        // Variable to store the result
        boolean ret = false;

        // Total number of points in the polygon
        int n = polygon.size();
        // a starts at the last vertex and trails b, so the closing edge from last to first is
        // tested too.
        int a = n - 1;
        for (int b = 0; b < n; b++) {
            List<Double> xy_i = polygon.get(b);
            List<Double> xy_j = polygon.get(a);

            double lat_i = xy_i.get(0);
            double lng_i = xy_i.get(1);
            double lat_j = xy_j.get(0);
            double lng_j = xy_j.get(1);
            // Counts edges that straddle the point's latitude and lie at a greater lng there; an
            // odd count leaves ret true.
            if (
                    (lat_i > lat != lat_j > lat)
                            &&
                            (lng < (lng_j - lng_i) * (lat - lat_i) / (lat_j - lat_i) + lng_i)
            ) {
                ret = !ret;
            }
            a = b;
        }

        // Return the result
        return ret;
    }
}
