/*
 * Callback receiving the Voronoi polygons as a single string.
 */
package com.calvaza.www.Interfaces;

public interface VoronoiPolygonsResponse {
    void onVoronoiPolygonsResponse(String polygons);
}
