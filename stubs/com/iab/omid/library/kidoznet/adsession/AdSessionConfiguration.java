// A stand-in for the ad-measurement SDK's session configuration: it keeps what it is given.
package com.iab.omid.library.kidoznet.adsession;

public final class AdSessionConfiguration {

    final CreativeType creativeType;
    final ImpressionType impressionType;
    final Owner impressionOwner;
    final Owner mediaEventsOwner;
    final boolean isolateVerificationScripts;

    private AdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType, Owner impressionOwner,
                                   Owner mediaEventsOwner, boolean isolateVerificationScripts) {
        this.creativeType = creativeType;
        this.impressionType = impressionType;
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
        this.isolateVerificationScripts = isolateVerificationScripts;
    }

    /**
     * Null arguments are kept as given here, whereas the OM SDK rejects them with an
     * IllegalArgumentException.
     */
    public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType,
                                                                      Owner impressionOwner, Owner mediaEventsOwner,
                                                                      boolean isolateVerificationScripts) {
        return new AdSessionConfiguration(creativeType, impressionType, impressionOwner, mediaEventsOwner, isolateVerificationScripts);
    }
}
