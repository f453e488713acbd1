package uk.co.mivotor.utils.utils;

/**
 * Where the user's email address is kept.
 */
public interface UserEmailDataAccess {

    String getUserEmail();

    void setUserEmail(String email);
}
