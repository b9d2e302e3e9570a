package com.calvaza.www.Models;

/**
 * The object ExpertsQuery holds under its experts key. No member of it is read yet.
 */
public class ExpertsQueryResponse {
}
