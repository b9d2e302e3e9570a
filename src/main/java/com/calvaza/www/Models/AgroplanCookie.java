package com.calvaza.www.Models;

/**
 * Holder for the Agroplan cookie types. Only the nested UserData is referred to, as a Gson target
 * in ToStringAndStringTo.
 */
public class AgroplanCookie {

    /**
     * The user data kept in the Agroplan cookie. No member of it is read yet.
     */
    public static class UserData {
    }
}
