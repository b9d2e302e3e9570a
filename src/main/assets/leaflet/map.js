// Shared by the app's field pages. Leaflet (leaflet.js and leaflet.css, from the npm package
// leaflet 1.9.4) draws the maps, with no tile layer: the device has no network, so a map is a
// plain background with the field's shapes on it. Points are [lat, lng]. The app talks to the
// pages through window.Android.

// a Leaflet map in the element with this id, without tiles or attribution, on a default view
// until the app hands the page its field
function plainMap(id, options) {
    return L.map(id, L.extend({attributionControl: false, maxZoom: 20}, options)).setView([35.70, 51.40], 15);
}

// area in hectares and centre of a polygon of [lat, lng] points (plane approximation)
function areaAndCenter(points) {
    var lat0 = points[0][0], k = Math.cos(lat0 * Math.PI / 180), m = 111320, a = 0, cx = 0, cy = 0;
    for (var i = 0; i < points.length; i++) {
        var p = points[i], q = points[(i + 1) % points.length];
        var x1 = p[1] * k * m, y1 = p[0] * m, x2 = q[1] * k * m, y2 = q[0] * m, c = x1 * y2 - x2 * y1;
        a += c; cx += (x1 + x2) * c; cy += (y1 + y2) * c;
    }
    if (a === 0) return {hectares: 0, center: points[0]};
    return {hectares: Math.abs(a / 2) / 10000, center: [cy / (3 * a) / m, cx / (3 * a) / (k * m)]};
}

// the app passes '' (nothing saved) or 'null' for a missing value
function parseJson(text, fallback) {
    try { return (text ? JSON.parse(text) : null) || fallback; } catch (e) { return fallback; }
}
