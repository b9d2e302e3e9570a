/*
 * Maps an area to the minimum number of visited stations it requires through a fixed step table,
 * and returns that minimum together with whether the visited count reaches it, packaged in a
 * mutable Quorum.
 */
package com.calvaza.www.Utils;

public class VisitCalculator {


    public static Quorum checkStationQuorum(float area, int stationVisited){
        int stationQuorum;
        // Bands are tested in ascending order with strict less-than, so an area on a boundary such
        // as 2.0 gets the next band (8, not 6); a NaN area fails every test and ends with a quorum
        // of 0.
        if(area < 1){
            stationQuorum = 5;
        }else if(area < 2){
            stationQuorum = 6;
        }else if(area < 3){
            stationQuorum = 8;
        }else if(area < 4){
            stationQuorum = 9;
        }else if(area < 8){
            stationQuorum = 12;
        }else if(area < 12){
            stationQuorum = 16;
        }else if(area < 22){
            stationQuorum = 22;
        }else if(area < 42){
            stationQuorum = 30;
        }else if(area < 62){
            stationQuorum = 40;
        }else if(area < 92){
            stationQuorum = 60;
        }else if(area < 122){
            stationQuorum = 80;
        }else{
            // Beyond the table the quorum grows linearly and truncates, e.g. area 150 gives 100.
            stationQuorum = (int)(area / 1.5);
        }

        // Reaching the quorum exactly counts as passed.
        return new Quorum(stationVisited >= stationQuorum, stationQuorum);
    }

    public static class Quorum {
        boolean isPassed;
        int stationQuorum;

        public Quorum(boolean isPassed, int stationQuorum) {
            this.isPassed = isPassed;
            this.stationQuorum = stationQuorum;
        }

        public boolean isPassed() {
            return isPassed;
        }

        public void setPassed(boolean passed) {
            isPassed = passed;
        }

        public int getStationQuorum() {
            return stationQuorum;
        }

        public void setStationQuorum(int stationQuorum) {
            this.stationQuorum = stationQuorum;
        }
    }
}
