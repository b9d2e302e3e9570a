package com.calvaza.www.Models;

/**
 * Response of the farmers list endpoint. It has the same envelope as CalvazaServerResponse, so
 * it only gives that shape its own name.
 */
public class AgroiranFarmerServerResponse extends CalvazaServerResponse {
}
