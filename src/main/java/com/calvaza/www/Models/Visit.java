package com.calvaza.www.Models;

/**
 * Element type of the visit director list that ToStringAndStringTo stores as JSON. No member of
 * it is read yet. Not to be confused with VisitRequest.Visit, the body of a requested visit.
 */
public class Visit {
}
