package com.calvaza.www.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VisitCalculatorTest {

    /** A visit can finish only once the field's area band asks for no more stations than were visited. */
    @Test
    public void quorumFollowsTheAreaBands() {
        assertEquals(5, VisitCalculator.checkStationQuorum(0.5f, 0).getStationQuorum());
        assertEquals(6, VisitCalculator.checkStationQuorum(1f, 0).getStationQuorum());
        assertEquals(12, VisitCalculator.checkStationQuorum(7.9f, 0).getStationQuorum());
        // An area of 121 still gets the band's 80. One more, 122 / 1.5 = 81.3, truncates to 81,
        // and 150 / 1.5 = 100.
        assertEquals(80, VisitCalculator.checkStationQuorum(121f, 0).getStationQuorum());
        // past the last band: area / 1.5, truncated
        assertEquals(81, VisitCalculator.checkStationQuorum(122f, 0).getStationQuorum());
        assertEquals(100, VisitCalculator.checkStationQuorum(150f, 0).getStationQuorum());
    }

    @Test
    public void passedOnlyWithEnoughStations() {
        // An area of 2.5 asks for 8 stations: 7 falls short and 8 passes.
        assertFalse(VisitCalculator.checkStationQuorum(2.5f, 7).isPassed());
        assertTrue(VisitCalculator.checkStationQuorum(2.5f, 8).isPassed());
    }
}
