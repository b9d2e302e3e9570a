/*
 * Holds one expert visit that is still incomplete as a mutable bag of farm, farmer, product, map,
 * checklist and visit fields, each reached through a plain getter and setter. There is no
 * constructor with arguments and no logic. Every field keeps Java's default (0, false or null)
 * until a caller sets it, and no setter validates its input or checks it against other fields.
 * Map, plot, station and checklist data are held only as strings, so any parsing happens in code
 * that reads this object. Counters and flags such as completePlots, plotNumber and isPlotComplete
 * are stored independently of one another.
 */
package com.calvaza.www.Models;

public class ExpertIncompleteVisit {
    /**
     * Integer fields are stored and returned unchanged, with no range checks. Each reads 0 until
     * its setter runs, so a caller cannot tell "never set" from a real 0.
     */
    private int uid,pid,h,plotNumber,shape,stage;
    /**
     * Boolean flags default to false. For isPaid and isPlotComplete the getters reuse the field
     * name, while the setters drop the prefix (setPaid, setPlotComplete).
     */
    private boolean offlineVisit,isPaid,isPlotComplete;

    /**
     * Single-precision area: a value such as 12.3 is stored only approximately and may show extra
     * digits when widened to double.
     */
    private float farmArea;
    /**
     * These identifiers, names and geometry or checklist texts are opaque strings here. An empty
     * or malformed value passes through untouched, and no getter substitutes a default for null.
     */
    private String farmId,farmName,productPersianName,fieldPolygon,fieldCenter,checklistString;
    /**
     * Map lists are kept as single strings, not collections, so splitting them into entries is
     * left to the reader.
     */
    private String plotMapList,baseMapList;
    private String farmerId, farmerLastName,farmerFirstName, farmCity, farmerCode;
    /**
     * Plot, checklist-per-plot and station lists are each one serialized string. A change to their
     * format must be matched wherever they are written and parsed.
     */
    private String checklistPlotString,listOfPlotsString,listOfStationsString;
    private String voronoiPolygons;
    private String visitCode,visitId,filesFolderName,whatChecklist;
    private String type;
    /**
     * Nothing links this count to plotNumber or isPlotComplete. For example, setting it to 3 with
     * plotNumber 3 leaves isPlotComplete false until setPlotComplete(true) is called separately.
     */
    private int completePlots;


    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    public float getFarmArea() {
        return farmArea;
    }

    public void setFarmArea(float farmArea) {
        this.farmArea = farmArea;
    }

    public String getFieldPolygon() {
        return fieldPolygon;
    }

    public void setFieldPolygon(String fieldPolygon) {
        this.fieldPolygon = fieldPolygon;
    }

    public String getFieldCenter() {
        return fieldCenter;
    }

    public void setFieldCenter(String fieldCenter) {
        this.fieldCenter = fieldCenter;
    }

    public String getVoronoiPolygons() {
        return voronoiPolygons;
    }

    public void setVoronoiPolygons(String voronoiPolygons) {
        this.voronoiPolygons = voronoiPolygons;
    }

    public String getFarmerId() {
        return farmerId;
    }

    public void setFarmerId(String farmerId) {
        this.farmerId = farmerId;
    }

    public String getFarmerFirstName() {
        return farmerFirstName;
    }

    public void setFarmerFirstName(String farmerFirstName) {
        this.farmerFirstName = farmerFirstName;
    }

    public String getFarmerLastName() {
        return farmerLastName;
    }

    public void setFarmerLastName(String farmerLastName) {
        this.farmerLastName = farmerLastName;
    }

    public String getFarmerCode() {
        return farmerCode;
    }

    public void setFarmerCode(String farmerCode) {
        this.farmerCode = farmerCode;
    }

    public String getFarmCity() {
        return farmCity;
    }

    public void setFarmCity(String farmCity) {
        this.farmCity = farmCity;
    }

    public String getProductPersianName() {
        return productPersianName;
    }

    public void setProductPersianName(String productPersianName) {
        this.productPersianName = productPersianName;
    }
    /**
     * Returns the stored count as is; it is not recomputed from the plot list string.
     */
    public int getCompletePlots() {
        return completePlots;
    }

    public void setCompletePlots(int completePlots) {
        this.completePlots = completePlots;
    }

    public String getChecklistString() {
        return checklistString;
    }

    public void setChecklistString(String checklistString) {
        this.checklistString = checklistString;
    }

    public String getListOfPlotsString() {
        return listOfPlotsString;
    }
    public void setListOfPlotsString(String listOfPlotsString) {
        this.listOfPlotsString = listOfPlotsString;
    }
    public String getChecklistPlotString() {
        return checklistPlotString;
    }

    public void setChecklistPlotString(String checklistPlotString) {
        this.checklistPlotString = checklistPlotString;
    }

    public String getListOfStationsString() {
        return listOfStationsString;
    }

    public void setListOfStationsString(String listOfStationsString) {
        this.listOfStationsString = listOfStationsString;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getPlotNumber() {
        return plotNumber;
    }

    public void setPlotNumber(int plotNumber) {
        this.plotNumber = plotNumber;
    }

    public String getFilesFolderName() {
        return filesFolderName;
    }

    public void setFilesFolderName(String filesFolderName) {
        this.filesFolderName = filesFolderName;
    }

    /**
     * Reports only the flag last passed to setPlotComplete. It does not derive completion from
     * completePlots or plotNumber.
     */
    public boolean isPlotComplete() {
        return isPlotComplete;
    }

    public void setPlotComplete(boolean plotComplete) {
        isPlotComplete = plotComplete;
    }

    public String getVisitCode() {
        return visitCode;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    /**
     * Returns the stored paid flag, false unless setPaid(true) was called.
     */
    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    /**
     * Returns the offline flag as set; this class does nothing different for offline visits.
     */
    public boolean isOfflineVisit() {
        return offlineVisit;
    }

    public void setOfflineVisit(boolean offlineVisit) {
        this.offlineVisit = offlineVisit;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Free-form string with no allowed set of values enforced here.
     */
    public String getWhatChecklist() {
        return whatChecklist;
    }

    public void setWhatChecklist(String whatChecklist) {
        this.whatChecklist = whatChecklist;
    }

    public String getBaseMapList() {
        return baseMapList;
    }

    public void setBaseMapList(String baseMapList) {
        this.baseMapList = baseMapList;
    }

    public String getPlotMapList() {
        return plotMapList;
    }

    public void setPlotMapList(String plotMapList) {
        this.plotMapList = plotMapList;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    /**
     * Type is an unconstrained string; comparisons against it are done by callers.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
