// A stand-in for the ad-measurement SDK's partner: a name and a version.
package com.iab.omid.library.kidoznet.adsession;

public final class Partner {

    private final String name;
    private final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        return new Partner(name, version);
    }

    @Override
    public String toString() {
        return name + " " + version;
    }
}
