package com.calvaza.www.Utils;

import static com.calvaza.www.Utils.Deg2UTM.deg2UTM;
import static org.junit.Assert.assertEquals;

import com.calvaza.www.Models.UTM;

import org.junit.Test;

public class Deg2UTMTest {

    /**
     * Reference values computed separately with Krueger's n-series for the transverse Mercator
     * (Karney 2011, "Transverse Mercator with an accuracy of a few nanometers", eqs. 7, 9 and 35;
     * WGS84, k0 = 0.9996, 6-degree zones), a different method from the one Deg2UTM uses.
     */
    @Test
    public void projectsKnownPointsWithZoneAndBand() {
        // Tehran, 35.6892 N 51.3890 E: zone 39, band S
        UTM tehran = deg2UTM(35.6892, 51.3890);
        assertEquals("39", tehran.getZoneNumber());
        assertEquals("S", tehran.getZoneLetter());
        // A 0.01 delta lets the two projection methods differ by up to one centimetre.
        assertEquals(535196.782, tehran.getEasting(), 0.01);
        assertEquals(3949546.789, tehran.getNorthing(), 0.01);

        // Shiraz, 29.5918 N 52.5837 E: band R below 32 N
        UTM shiraz = deg2UTM(29.5918, 52.5837);
        assertEquals("39", shiraz.getZoneNumber());
        assertEquals("R", shiraz.getZoneLetter());
        assertEquals(653375.520, shiraz.getEasting(), 0.01);
        assertEquals(3274601.804, shiraz.getNorthing(), 0.01);

        // Sydney, 33.8688 S 151.2093 E: southern hemisphere adds the 10,000,000 m false northing
        UTM sydney = deg2UTM(-33.8688, 151.2093);
        // Zone = floor((lng + 180) / 6) + 1: (151.2093 + 180) / 6 = 55.2, so 56; Tehran gives
        // 38.56, so 39.
        assertEquals("56", sydney.getZoneNumber());
        assertEquals("H", sydney.getZoneLetter());
        assertEquals(334368.634, sydney.getEasting(), 0.01);
        assertEquals(6250948.345, sydney.getNorthing(), 0.01);
    }
}
