package com.pelnorex.pelnorex.config;

/**
 * Endpoint URLs read outside the models' own base URLs. A %s takes "?" plus the query string.
 */
public class Feeds {
    public static final String URL_AGREEMENT_MEMBER = "https://api.example/rcAgreement/v1/Agreements%s";
    /** POST {"client": key} answers {"access_token": ...}. */
    public static final String URL_OAUTH_TOKEN = "https://api.example/oauth/token";
}
