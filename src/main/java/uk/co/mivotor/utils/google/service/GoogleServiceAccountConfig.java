package uk.co.mivotor.utils.google.service;

import java.io.Serializable;

/**
 * The settings kept for one Google account of one Google service.
 */
public interface GoogleServiceAccountConfig extends Serializable {

    String getAccountUserName();
}
