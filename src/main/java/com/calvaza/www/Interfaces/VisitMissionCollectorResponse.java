/*
 * Callback receiving the VisitMissions gathered by a mission collector.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.VisitMissions;

public interface VisitMissionCollectorResponse {
    void onVisitMissionCollectorResponse(VisitMissions visitMissions);
}
