/*
 * Holds the reference ellipsoid's shape constants and the meridian arc series coefficients for UTM
 * work; derived fields are computed once at class initialisation from the literal f and n.
 */
package com.calvaza.www.Utils;

public final class UTMConstants {

    public final static double equatorialRadius = 6378137.0;
    public final static double polarRadius = 6356752.314;
    // flattening
    public final static double f = 0.0033528106647474805;
    // first eccentricity
    public final static double e = Math.sqrt(2 * f - Math.pow(f, 2));
    /**
     * Second eccentricity squared, e²/(1−e²), derived from e rather than from the radii.
     */
    public final static double ePrimeSquared = (e * e) / (1 - e * e);
    // third flattening
    public final static double n = 0.0016792204056685965;
    // meridian arc series coefficients
    public final static double u0 = 1.0;
    public final static double u1 = (n / 2 - (Math.pow(n, 2) * (2.0 / 3)) + (Math.pow(n, 3) * (5.0 / 16)));
    public final static double u2 = (Math.pow(n, 2) * (1.0 / 48)) + (Math.pow(n, 3) * (1.0 / 15));
    public final static double u3 = Math.pow(n, 3) * (17.0 / 480);
    // central meridian scale factor
    public final static double k0=0.9996;
    public static final double scaleFactor(){
        // Recomputed on every call; multiplies 1/√(1−e²) by (1+n) and by k0.
        return Math.pow(1 - Math.pow(e, 2), -0.5) * (1 + n) * k0;
    }
}
