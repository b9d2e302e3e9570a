package com.calvaza.www.Utils;

import com.calvaza.www.Models.UTM;

/**
 * WGS84 latitude/longitude to UTM by the transverse Mercator series of the USGS (Snyder, Map
 * Projections: A Working Manual, 1987, pp. 60-64), with the ellipsoid of UTMConstants. Zones are
 * the plain 6-degree ones; south of the equator the northing gets the 10,000,000 m false northing.
 */
public final class Deg2UTM {

    // Latitude bands of 8 degrees from 80 S; X covers 72-84 N.
    private static final String ZONE_LETTERS = "CDEFGHJKLMNPQRSTUVWX";

    public static UTM deg2UTM(double latitude, double longitude) {
        // Example: longitude 51.4 gives floor(231.4 / 6) + 1 = 39, with a central meridian of 51
        // degrees. Only -180 <= longitude < 180 yields zones 1-60.
        int zoneNumber = (int) Math.floor((longitude + 180) / 6) + 1;
        double centralMeridian = Math.toRadians((zoneNumber - 1) * 6 - 180 + 3);

        double a = UTMConstants.equatorialRadius;
        double e2 = UTMConstants.e * UTMConstants.e;
        double e4 = e2 * e2;
        double e6 = e4 * e2;
        double ep2 = UTMConstants.ePrimeSquared;
        double k0 = UTMConstants.k0;

        double phi = Math.toRadians(latitude);
        double sinPhi = Math.sin(phi);
        double cosPhi = Math.cos(phi);
        double tanPhi = Math.tan(phi);

        double N = a / Math.sqrt(1 - e2 * sinPhi * sinPhi);
        double T = tanPhi * tanPhi;
        double C = ep2 * cosPhi * cosPhi;
        // Longitude offset from the central meridian in radians, scaled by cos(phi).
        double A = cosPhi * (Math.toRadians(longitude) - centralMeridian);

        // meridian arc from the equator to phi
        double M = a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                - (35 * e6 / 3072) * Math.sin(6 * phi));

        // The 500,000 m false easting keeps eastings positive across the zone.
        double easting = k0 * N * (A
                + (1 - T + C) * Math.pow(A, 3) / 6
                + (5 - 18 * T + T * T + 72 * C - 58 * ep2) * Math.pow(A, 5) / 120)
                + 500000.0;

        double northing = k0 * (M + N * tanPhi * (A * A / 2
                + (5 - T + 9 * C + 4 * C * C) * Math.pow(A, 4) / 24
                + (61 - 58 * T + T * T + 600 * C - 330 * ep2) * Math.pow(A, 6) / 720));
        // Latitude exactly 0 counts as north and gets no false northing.
        if (latitude < 0) {
            northing += 10000000.0;
        }

        int band = (int) Math.floor((latitude + 80) / 8);
        band = Math.max(0, Math.min(ZONE_LETTERS.length() - 1, band));
        String zoneLetter = String.valueOf(ZONE_LETTERS.charAt(band));

        return new UTM(easting, northing, String.valueOf(zoneNumber), zoneLetter);
    }
}
