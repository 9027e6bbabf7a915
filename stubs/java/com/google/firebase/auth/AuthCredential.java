// Stand-in for Firebase Auth: proof of an identity at a provider (here the provider id and the phone number or e-mail the user gave).
package com.google.firebase.auth;

import java.io.Serializable;

public class AuthCredential implements Serializable {
    private final String provider;
    private final String identifier;

    public AuthCredential(String provider, String identifier) {
        this.provider = provider;
        this.identifier = identifier;
    }

    public String getProvider() {
        return provider;
    }

    String accountKey() {
        return provider + ":" + identifier;
    }

    String identifier() {
        return identifier;
    }
}
