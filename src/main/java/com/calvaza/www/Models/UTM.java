/*
 * Holds a UTM position (easting, northing, zone number and zone letter) and derives latitude and
 * longitude from those values on each call. getLatitude turns the radian result of getRawLatitude
 * into degrees. getLongitude calls the same helper but reads only the sign of its result.
 */
package com.calvaza.www.Models;

import com.calvaza.www.Utils.UTMConstants;

public class UTM {
    private double easting;
    private double northing;
    private String zoneNumber;
    private String zoneLetter;


    public UTM(double easting, double northing, String zoneNumber, String zoneLetter) {
        this.easting = easting;
        this.northing = northing;
        this.zoneNumber = zoneNumber;
        this.zoneLetter = zoneLetter;
    }

    public double getEasting() {
        return easting;
    }

    public void setEasting(double easting) {
        this.easting = easting;
    }

    public double getNorthing() {
        return northing;
    }

    public void setNorthing(double northing) {
        this.northing = northing;
    }

    public String getZoneNumber() {
        return zoneNumber;
    }

    public void setZoneNumber(String zoneNumber) {
        this.zoneNumber = zoneNumber;
    }

    public String getZoneLetter() {
        return zoneLetter;
    }

    public void setZoneLetter(String zoneLetter) {
        this.zoneLetter = zoneLetter;
    }

    public double getLatitude() {
        return Math.toDegrees(getRawLatitude());
    }

    private double getRawLatitude() {
        // Seeds the latitude with atan(exp(northing / 0.9996 / 6378137)) * 2 - π/2. A northing of
        // 0 gives atan(1) * 2 - π/2 = π/4 * 2 - π/2 = 0.
        double latitudeSeed = Math.atan(Math.exp(northing / 0.9996 / 6.378137E06)) * 2 - Math.PI / 2;

        double A4 = Math.pow(297.75722014342756, 2);
        double A16 = Math.pow(297.75722014342756, 3);
        double A32 = Math.pow(297.75722014342756, 4);

        double J2 = -0.9999532375645912;
        double J4 = -0.9999532380018791;
        double J6 = -0.999953238584942;

        // Adds three sine terms, at 2, 4 and 6 times the seed, with alternating signs. At a seed
        // of 0 every sine is 0, so the latitude stays 0.
        double latitude = latitudeSeed -
                (J2 * Math.sin(2 * latitudeSeed)) +
                (J4 * Math.sin(4 * latitudeSeed)) -
                (J6 * Math.sin(6 * latitudeSeed));

        // meridian series correction applied to the intermediate latitude
        return (1.0 * latitude +
                UTMConstants.u1 * Math.sin(2 * latitude) +
                UTMConstants.u2 * Math.sin(4 * latitude) +
                UTMConstants.u3 * Math.sin(6 * latitude));
    }

    /**
     * Takes the offset of easting from 500000 and divides it by UTMConstants.scaleFactor() times
     * 0.9996. An easting of 500000 gives 0 before the sign step.
     */
    public double getLongitude() {
        double longitude = ((easting - 500000.0) / (UTMConstants.scaleFactor() * 0.9996));

        double latitude = getRawLatitude();

        // Only the sign of the raw latitude matters here. When it is negative, 180 is added to the
        // result.
        if (latitude < 0) {
            longitude = longitude + 180;
        }

        return longitude;
    }

}
